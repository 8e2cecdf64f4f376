package com.orange.eden.data.model;

/**
 * Content of an error answer: a functional code (such as "MYO-1") and the texts to show.
 */
public interface ErrorContent {

	String getCode();

	String getDisplayMessage();

	String getDisplayTitle();
}
