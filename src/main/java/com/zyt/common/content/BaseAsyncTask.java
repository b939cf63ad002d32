package com.zyt.common.content;

import android.os.AsyncTask;

/** An AsyncTask whose result goes to onTaskResult on the main thread. */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

    public final BaseAsyncTask start(Object... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }

    @Override
    protected abstract Object doInBackground(Object[] params);

    @Override
    protected final void onPostExecute(Object result) {
        onTaskResult(result);
    }

    protected void onTaskResult(Object result) {
    }
}
