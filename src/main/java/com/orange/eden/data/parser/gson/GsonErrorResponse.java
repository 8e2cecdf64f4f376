/*
 * Gson model of an error reply body. Four JSON string keys map onto private fields, and the
 * getters return them unchanged, or null when a key is absent.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.ErrorContent;

/**
 * This is the model class for a Error response.
 */
public class GsonErrorResponse extends Response implements ErrorContent {

	@SerializedName("displayMessage")
	@Expose
	private String displayMessage;

	@SerializedName("displayTitle")
	@Expose
	private String displayTitle;

	@SerializedName("technicalDescription")
	@Expose
	private String technicalDescription;

	@SerializedName("code")
	@Expose
	private String code;

	@Override
	public String getDisplayMessage() {
		return displayMessage;
	}

	@Override
	public String getDisplayTitle() {
		return displayTitle;
	}

	@Override
	public String getCode(){
		return code;
	}

	public String getTechnicalDescription() {
		return technicalDescription;
	}
}
