package com.orange.eden.data.model;

/**
 * Content of the "versioning" request: the state of the installed version and the id (a link) that goes with it.
 */
public interface VersioningResponse {

	String getId();

	String getState();
}
