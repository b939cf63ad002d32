/*
 * Background task that writes the activity's edited user to the content provider and reports the
 * outcome. doInBackground updates the row at USER_URI with "0" appended, using the user's content
 * values. The result is that user only if at least one row changed, and null otherwise.
 * onTaskResult then passes a user to the activity and refreshes the ProfileFragment tagged
 * "ProfileFragment", or shows an update-failed toast for null.
 */
package com.jalrevex.math.ui;

import android.net.Uri;
import android.widget.Toast;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.User;
import com.jalrevex.math.widget.ToastUtil;
import com.zyt.common.content.BaseAsyncTask;

class UpdateProfileTask extends BaseAsyncTask
{

    final ProfileActivity activity;

    UpdateProfileTask(ProfileActivity activity)
    {
        this.activity = activity;
    }

    protected User updateUser(Void voids[])
    {
        // A null editedUser and an update of zero rows both give null, which handleUpdateResult
        // treats as failure.
        return activity.editedUser == null || activity.getContentResolver().update(Uri.withAppendedPath(HistoryContract.USER_URI, "0"), activity.editedUser.toContentValues(), null, null) <= 0 ? null : activity.editedUser;
    }

    protected void handleUpdateResult(User user)
    {
        if(user != null)
        {
            activity.onUserUpdated(user);
            // The lookup by tag returns null when no profile fragment is attached, and only the
            // refresh is skipped in that case.
            ProfileFragment profileFragment = (ProfileFragment)activity.getSupportFragmentManager().findFragmentByTag("ProfileFragment");
            if(profileFragment != null)
                profileFragment.refreshView();
        } else
        {
            ToastUtil.makeText(activity.getActivityContext(), R.string.update_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onTaskResult(Object obj)
    {
        handleUpdateResult((User)obj);
    }

    @Override
    protected Object doInBackground(Object objects[])
    {
        return updateUser((Void[])objects);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        activity.updateTask = null;
    }
}
