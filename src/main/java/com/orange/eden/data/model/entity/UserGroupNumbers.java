package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * The numbers of one group.
 */
public interface UserGroupNumbers {

	String getId();

	List<? extends UserGroupNumber> getNumbers();
}
