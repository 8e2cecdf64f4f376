package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * A group of favourite numbers: its price, free places, and the groups the line leads or belongs to.
 */
public interface UserGroup {

	String getLabel();

	List<? extends UserGroupNumbers> getMasterOf();

	List<? extends UserGroupNumbers> getMemberOf();

	int getNTotalAvailable();

	int getNTotalFree();

	String getOptionID();

	UserGroupPrice getPrice();
}
