package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.UserGroup;

import java.util.List;

/**
 * Content of the "userGroups" request: the groups of favourite numbers.
 */
public interface UserGroupsResponse {

	List<? extends UserGroup> getUserGroups();
}
