/*
 * Callbacks every API listener gets: one before a request starts, one with an error text.
 */
package com.jalraro.commnet.api;

public interface BaseApiResultListener {
    public void onApiPreCall();
    public void onApiResultError(String errorMessage);
}
