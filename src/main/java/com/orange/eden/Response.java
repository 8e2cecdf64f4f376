package com.orange.eden;

import com.orange.eden.data.model.EdenResponse;

/**
 * The result of one server request, handed to the screens: the request name, the status (0 = success),
 * the parsed content, the messages and the raw body, and when it was received.
 * The parsed Gson classes extend it too; its fields carry no Gson annotation, so the parser never reads them.
 */
public class Response implements EdenResponse {

	private String method;
	private int status;
	private EdenResponse content;
	private String ackMessage;
	private String errorMessage;
	private String errorMessageDetail;
	private String stringResponse;
	private long timestamp;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 0 when the request succeeded, else the error code.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public EdenResponse getContent() {
		return content;
	}

	public void setContent(EdenResponse content) {
		this.content = content;
	}

	public String getAckMessage() {
		return ackMessage;
	}

	public void setAckMessage(String ackMessage) {
		this.ackMessage = ackMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessageDetail() {
		return errorMessageDetail;
	}

	public void setErrorMessageDetail(String errorMessageDetail) {
		this.errorMessageDetail = errorMessageDetail;
	}

	/**
	 * The body as received.
	 */
	public String getStringResponse() {
		return stringResponse;
	}

	public void setStringResponse(String stringResponse) {
		this.stringResponse = stringResponse;
	}

	/**
	 * When the answer was received, in milliseconds since the epoch.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
