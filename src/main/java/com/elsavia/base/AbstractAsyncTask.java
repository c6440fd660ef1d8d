package com.elsavia.base;

import android.os.Handler;
import android.os.Looper;

/**
 * onPreExecute on the caller's thread, doInBackground on a new thread, onPostExecute on the main
 * looper with its result.
 */
public abstract class AbstractAsyncTask<T> {

    public abstract void onPreExecute();

    public abstract T doInBackground();

    public abstract void onPostExecute(T result);

    public void execute() {
        onPreExecute();
        // Each execute starts a new thread. Calling execute twice runs the whole cycle twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                // A null result is still posted. If doInBackground throws, the thread ends and
                // onPostExecute never runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }
}
