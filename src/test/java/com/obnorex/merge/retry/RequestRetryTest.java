/*
 * Checks how retry() moves retryCount: a send after init leaves it at 5, a send that cannot reach
 * SdkInfo.serverUrl lowers it by one for both RequestRetry and SdkRequestRetry, and a count of 0
 * stays at 0.
 */
package com.obnorex.merge.retry;

import static org.junit.Assert.assertEquals;

import com.obnorex.merge.SdkTestBase;
import com.obnorex.merge.http.message.RedPacketRequest;
import com.obnorex.merge.util.SdkInfo;

import org.junit.Test;

public class RequestRetryTest extends SdkTestBase {

    @Test
    public void aFailedSendCountsDownItsRetries() throws Exception {
        init("GDT");
        RequestRetry sent = new RequestRetry(new RedPacketRequest());
        sent.retry();
        assertEquals(5, sent.retryCount);

        // Port 1 on localhost normally refuses connections, so every send from here on fails.
        SdkInfo.serverUrl = "http://localhost:1/";
        RequestRetry failed = new RequestRetry(new RedPacketRequest());
        failed.retry();
        assertEquals(4, failed.retryCount);
        SdkRequestRetry failedToo = new SdkRequestRetry(new RedPacketRequest());
        failedToo.retry();
        assertEquals(4, failedToo.retryCount);
        failed.retryCount = 0;
        failed.retry();
        assertEquals(0, failed.retryCount);
    }
}
