package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.Option;

import java.util.List;

/**
 * Content of the "options" request: the options offered to the customer.
 */
public interface OptionsContent {

	List<? extends Option> getOptions();
}
