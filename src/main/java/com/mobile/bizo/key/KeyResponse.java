/*
 * Holds one key check's outcome: finished flag, success flag, user message and result.
 */
package com.mobile.bizo.key;

public class KeyResponse {
	private boolean completed;
	private boolean success;
	private String message;
	
	/**
	 * Declared as Object, but KeyVerifyTask sets it to a KeyError each time it builds a response.
	 * KeyActivity casts it on failure and compares it with equals on success.
	 */
	private Object result;

	public KeyResponse(boolean completed, boolean success, String message) {
		this.completed = completed;
		this.success = success;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
	public Object getResult() {
		return result;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(Object result) {
		this.result = result;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
