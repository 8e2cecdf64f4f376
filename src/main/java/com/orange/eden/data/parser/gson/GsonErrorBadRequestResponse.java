/*
 * Holds the per-field error list of a bad-request reply and exposes it through the
 * BadRequestResponse getter.
 */
package com.orange.eden.data.parser.gson;

import com.orange.eden.Response;
import com.orange.eden.data.model.BadRequestResponse;
import com.orange.eden.data.parser.gson.get.GsonFieldError;

import java.util.List;

/**
 * BadRequestResponse implementation.
 */
public class GsonErrorBadRequestResponse extends Response implements BadRequestResponse {

	private List<GsonFieldError> fieldErrorList;

	@Override
	public List<GsonFieldError> getFieldErrorList() {
		return fieldErrorList;
	}

	/**
	 * Protected, so only this package or subclasses can fill the list; until then
	 * getFieldErrorList returns null.
	 */
	protected void setFieldErrorlist (List <GsonFieldError> fieldErrorList) {
		this.fieldErrorList = fieldErrorList;
	}

}
