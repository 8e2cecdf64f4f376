package com.orange.eden.data.parser;

import com.orange.eden.data.model.EdenResponse;

/**
 * Defines a parser layer with parse and parseError methods.
 * Classes like GsonParser implement this interface.
 */
public interface IParser {

	/**
	 * parseError gets the HTTP status code along with the error body.
	 */
	public EdenResponse parse (final String json, String method);
	public EdenResponse parseError (final String json, int HttpResponseCode);
}
