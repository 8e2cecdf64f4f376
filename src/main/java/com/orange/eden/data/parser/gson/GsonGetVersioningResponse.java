/*
 * Gson model for a versioning reply. The constructor sets method "versioning", and the "id" and
 * "state" strings are returned as parsed.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.VersioningResponse;

/**
 * VersioningResponse implementation.
 */
public class GsonGetVersioningResponse extends Response implements VersioningResponse {

	/**
	 * Both strings stay null if their keys are missing from the reply.
	 */
	@SerializedName("id")
	@Expose
	private String id;

	@SerializedName("state")
	@Expose
	private String state;

	public GsonGetVersioningResponse() {
		this.setMethod("versioning");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getState() {
		return state;
	}

}
