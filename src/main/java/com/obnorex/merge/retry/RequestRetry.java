/*
 * Sends a request and, after each failure, resends it 60 seconds later on a new Timer until a send
 * succeeds or the count runs out.
 */
package com.obnorex.merge.retry;

import com.obnorex.merge.http.RequestSender;
import com.obnorex.merge.http.message.Request;

import java.util.Timer;
import java.util.TimerTask;

public final class RequestRetry extends RetryTask {
    public Request request = null;
    public int retryCount = 5;

    public RequestRetry(Request request) {
        this.request = request;
        this.retryCount = 5;// 重试5次
    }

    @Override
    protected final void retry() {
        // The sender flag is false only on the first attempt; starting at 5, failures at counts 5
        // down to 0 allow at most six sends.
        if (!new RequestSender(this.retryCount != 5).send(this.request) && this.retryCount > 0) {
            this.retryCount--;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    RequestRetry.this.retry();
                }
            }, 60 * 1000);
        }
    }
}
