/*
 * Posts runnables to the main looper after a delay. cancel removes pending posts of that same
 * Runnable instance, so callers must keep the reference.
 */
package com.zyt.common;

import android.os.Handler;
import android.os.Looper;

/** Delayed runs on the main thread. */
public class TaskScheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
