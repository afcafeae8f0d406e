package br.com.lannevio.util;

import android.os.AsyncTask;

public final class AsynctaskHelper {

    /** Runs the task on the thread pool, so that tasks don't wait for each other. */
    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
