/*
 * Subclasses implement retry(); each start() call runs it once on a new plain Thread.
 */
package com.obnorex.merge.retry;

public abstract class RetryTask {

    protected abstract void retry();

    // runs retry() off the main thread
    public final void start() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                retry();
            }
        }).start();
    }
}
