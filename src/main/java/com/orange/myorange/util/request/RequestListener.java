package com.orange.myorange.util.request;

import com.orange.eden.Response;

/**
 * Screen side of a RequestTask: answers are delivered on the main thread while the screen is shown.
 */
public interface RequestListener {

	/** False while the screen is gone: answers are then dropped. */
	boolean isShown();

	/** A successful answer, from the cache or from the server. */
	boolean onRequestSuccess(Response response, boolean fromCache);

	/**
	 * An error answer (status 528: no network). Returning false lets the task show its default
	 * error on the screen's StatusView.
	 */
	boolean onRequestError(int status, Response response, boolean fromCache);
}
