/*
 * Reply of the licence and report service: AppUtility maps every body {"statusCode":…,"message":…}
 * to this and treats a statusCode other than 200 as a refusal.
 */
package com.zaldalor.report.util;

public class RestApiResp {

	private int statusCode;

	private String message;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
