/*
 * Sends a request and, after each failure, schedules a resend 60 seconds later on a new Timer
 * until a send succeeds or retries run out.
 */
package com.obnorex.merge.retry;

import com.obnorex.merge.http.RequestSender;
import com.obnorex.merge.http.message.Request;

import java.util.Timer;
import java.util.TimerTask;

public final class SdkRequestRetry extends RetryTask {
    public Request request = null;
    public int retryCount = 5;

    public SdkRequestRetry(Request request) {
        this.request = request;
        this.retryCount = 5;// 重试5次
    }

    @Override
    protected final void retry() {
        // The sender flag is false only on the first attempt; the count goes from 5 down to 0, so
        // at most six sends happen.
        if (!new RequestSender(retryCount != 5).send(request) && retryCount > 0) {
            retryCount--;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    SdkRequestRetry.this.retry();
                }
            }, 60 * 1000);
        }
    }
}
