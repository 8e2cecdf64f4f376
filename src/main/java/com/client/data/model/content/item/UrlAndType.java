package com.client.data.model.content.item;

/**
 * A link and its type.
 */
public interface UrlAndType {

	int getType();

	String getUrl();
}
