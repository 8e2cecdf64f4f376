package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * Extra data of an option: a type and named values.
 */
public interface MetaData {

	String getType();

	List<? extends AccountDetail> getValues();
}
