/*
 * Sends one request synchronously to the URL in SdkInfo as a UTF-8 JSON POST and reduces the whole
 * exchange to a boolean. It returns true only when the HTTP status is 200 and the body parses into
 * a Response whose own code is 200. Every failure, including exceptions, is logged and returned as
 * false rather than thrown, so the caller decides whether to retry. The retry flag only changes
 * the log label.
 */
package com.obnorex.merge.http;

import com.obnorex.merge.http.message.Request;
import com.obnorex.merge.http.message.Response;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class RequestSender {

    /**
     * In milliseconds, used for both connect and read: a dead server costs up to 10 000 ms to
     * connect, plus up to 10 000 ms for each stalled read.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final boolean retry;

    public RequestSender(boolean retry) {
        this.retry = retry;
    }

    // POSTs the request's json to the server; true when the answer parsed with code 200
    public boolean send(Request request) {
        String name = "request " + request.getActionId() + (retry ? " (retry)" : "");
        HttpURLConnection connection = null;
        try {
            byte[] body = request.buildJson().getBytes(StandardCharsets.UTF_8);
            LogInfo.info("send " + name + " to " + SdkInfo.serverUrl);
            connection = (HttpURLConnection) new URL(SdkInfo.serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Fixed-length mode sends the byte count as Content-Length. That count must be the
            // UTF-8 byte length, not the string length, or the write fails.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
            int httpCode = connection.getResponseCode();
            // A non-200 status is treated as failure before the body is read, so an error body is
            // never parsed.
            if (httpCode != HttpURLConnection.HTTP_OK) {
                LogInfo.error(name + " failed: http " + httpCode);
                return false;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            String content = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            Response response = Response.parse(content);
            // A null from Response.parse marks a body that is not a valid answer; the raw content
            // goes into the log.
            if (response == null) {
                LogInfo.error(name + " failed: unparsable answer " + content);
                return false;
            }
            if (response.getCode() != 200) {
                LogInfo.error(name + " failed: answer " + response.getActionId() + " code " + response.getCode());
                return false;
            }
            LogInfo.info(name + " done: answer " + response.getActionId());
            return true;
        } catch (Exception e) {
            LogInfo.error(name + " failed: " + e);
            return false;
        } finally {
            // The connection is released on every path: success, non-200 status, bad answer or
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
