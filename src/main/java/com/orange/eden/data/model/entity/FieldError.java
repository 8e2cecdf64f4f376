package com.orange.eden.data.model.entity;

/**
 * The error on one form field of a refused request.
 */
public interface FieldError {

	String getFieldname();

	String getMessage();
}
