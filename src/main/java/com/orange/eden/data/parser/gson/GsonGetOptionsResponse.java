/*
 * Wraps a list of options as OptionsContent; unlike its sibling models, its constructor takes the
 * list and sets no method name.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.OptionsContent;
import com.orange.eden.data.model.entity.Option;
import com.orange.eden.data.parser.gson.get.GsonOption;

import java.util.List;

/**
 * OptionsContent implementation.
 */
public class GsonGetOptionsResponse extends Response implements OptionsContent {

	@SerializedName("options")
	@Expose
	private List<GsonOption> options;

	/**
	 * Stores the list by reference, not as a copy, so later changes to it show through getOptions.
	 */
	public GsonGetOptionsResponse(List<GsonOption> options) {
		this.options = options;
	}

	@Override
	public List<? extends Option> getOptions() {
		return this.options;
	}
}
