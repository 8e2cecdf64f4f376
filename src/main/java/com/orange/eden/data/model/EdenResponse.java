package com.orange.eden.data.model;

/**
 * Type of what the parser returns for a server answer: the parsed object of a request, or of an error body.
 * Screens cast it to the model interface of the request they made.
 */
public interface EdenResponse {
}
