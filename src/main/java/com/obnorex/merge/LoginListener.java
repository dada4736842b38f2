/*
 * Receives the outcome of SdkManager.login, which stores the listener in AdManager before sending
 * the login request.
 */
package com.obnorex.merge;

public interface LoginListener {

    void onComplete(boolean success);
}
