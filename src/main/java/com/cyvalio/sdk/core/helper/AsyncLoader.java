package com.cyvalio.sdk.core.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the SDK's request tasks: a step before (on the calling thread), the work on a
 * background thread, and the result handed to the main thread.
 * <p>
 * The tasks of the SDK name the steps in several forms; each form is a hook here, and each
 * forwards to the next until a task overrides one:
 * before: onPreExecute, onStart, onPrepare; work: doInBackground, doRequest, request,
 * loadInBackground; after: onPostExecute, onResult, onLoaded, onComplete. execute() and start()
 * both run the task; cancel() keeps the result from being handed on and calls onCancelled instead.
 */
public abstract class AsyncLoader<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncLoader-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile boolean cancelled = false;

    /**
     * The activity the task works for; null when it has none.
     */
    public Activity getActivity() {
        return null;
    }

    public void onPreExecute() {
        onStart();
    }

    public void onStart() {
        onPrepare();
    }

    public void onPrepare() {
    }

    public T doInBackground() {
        return doRequest();
    }

    public T doRequest() {
        return request();
    }

    public T request() {
        return loadInBackground();
    }

    public T loadInBackground() {
        return null;
    }

    public void onPostExecute(T result) {
        onResult(result);
    }

    public void onResult(T result) {
        onLoaded(result);
    }

    public void onLoaded(T result) {
        onComplete(result);
    }

    public void onComplete(T result) {
    }

    public void onCancelled() {
    }

    public void execute() {
        onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final T finalResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        });
    }

    public void start() {
        execute();
    }

    public void cancel() {
        cancelled = true;
    }
}
