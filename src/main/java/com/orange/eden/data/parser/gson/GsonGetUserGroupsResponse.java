/*
 * Gson model for a user groups reply. The constructor sets method "userGroups", and the array of
 * that name fills a list exposed through the UserGroup interface.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.UserGroupsResponse;
import com.orange.eden.data.model.entity.UserGroup;
import com.orange.eden.data.parser.gson.get.GsonUserGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * UserGroupsResponse implementation.
 */
public class GsonGetUserGroupsResponse extends Response implements UserGroupsResponse {

	/**
	 * Empty by default, so getUserGroups returns an empty list when "userGroups" is absent.
	 */
	@SerializedName("userGroups")
	@Expose
	private List<GsonUserGroups> userGroups = new ArrayList<GsonUserGroups>();

	public GsonGetUserGroupsResponse() {
		this.setMethod("userGroups");
	}

	@Override
	public List<? extends UserGroup> getUserGroups() {
		return userGroups;
	}

}
