/*
 * Runnable that shows a long toast asking the user to try again after a failed compression, using
 * the owning task's host for the context and the message text.
 */
package com.jalrevex.math.ui;

import android.widget.Toast;

import com.education.j.senior.R;
import com.jalrevex.math.widget.ToastUtil;

class CompressFailedRunnable
    implements Runnable
{

    final CompressTask owner;

    CompressFailedRunnable(CompressTask task)
    {
        owner = task;
    }

    @Override
    public void run()
    {
        ToastUtil.makeText(owner.host.getActivityContext(), owner.host.getString(R.string.compressed_failed_and_try_again), Toast.LENGTH_LONG).show();
    }
}
