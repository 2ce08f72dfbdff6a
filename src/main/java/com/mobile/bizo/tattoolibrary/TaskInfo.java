/*
 * Mutable holder for a task's state in callbacks: whether it can be cancelled, whether its
 * progress is indeterminate, a message and a result object. The constructor sets the first three
 * values, and the result stays null until setResult is called.
 */
package com.mobile.bizo.tattoolibrary;

public class TaskInfo {
	private boolean cancelable;
	private boolean indeterminate;
	private String message;
	private Object result;

	public TaskInfo(boolean cancelable, boolean indeterminate, String message) {
		this.cancelable = cancelable;
		this.indeterminate = indeterminate;
		this.message = message;
	}

	public boolean isCancelable() {
		return cancelable;
	}
	
	public boolean isIndeterminate() {
		return indeterminate;
	}
	
	public String getMessage() {
		return message;
	}
	
	public Object getResult() {
		return result;
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setResult(Object result) {
		this.result = result;
	}
	
	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}
}
