/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;

/**
 * Computes the answer of one request name from the state of the account it is about.
 */
interface Handler {

	/**
	 * @return the JSON body of the HTTP 200 answer
	 * @throws ApiError for a functional error (HTTP 641/642/643) or field errors (HTTP 644)
	 */
	JsonElement handle(Call call) throws ApiError;
}
