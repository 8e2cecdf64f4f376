package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.FieldError;

import java.util.List;

/**
 * Content of a bad-request answer (644): one error per refused form field.
 */
public interface BadRequestResponse {

	List<? extends FieldError> getFieldErrorList();
}
