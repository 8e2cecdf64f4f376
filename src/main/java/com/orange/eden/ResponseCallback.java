package com.orange.eden;

/**
 * Result of a server request sent through ApiRequestManager. Both methods run on the main thread:
 * onRequestStart before the call goes out, onResponse with its result.
 */
public interface ResponseCallback {

	void onRequestStart();

	void onResponse(String requestName, Response response);
}
