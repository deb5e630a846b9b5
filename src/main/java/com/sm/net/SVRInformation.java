/*
 * A mutable holder with no logic of its own: one parser fills it through the setters, and readers
 * get the values back unchanged. Until a setter runs, success is false and every other field is
 * null, so an unfilled instance reads as a failure.
 */
package com.sm.net;

/**
 * One reply of the form-post API: {success, error, result}. jsonObject is the raw result, result what
 * APIAnalysis made of it.
 */
public class SVRInformation {
	private boolean success;
	private String errorCode;
	private String errorMessage;
	private Object jsonObject;
	private Object result;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(Object jsonObject) {
		this.jsonObject = jsonObject;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
