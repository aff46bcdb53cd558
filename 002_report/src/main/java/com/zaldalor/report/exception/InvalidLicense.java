package com.zaldalor.report.exception;

public class InvalidLicense extends Exception {
	int code;
	String message;

	/**
	 * Both the code and the message are kept. Callers here always pass 404, whatever status the
	 * service reported.
	 */
	public InvalidLicense(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}
}
