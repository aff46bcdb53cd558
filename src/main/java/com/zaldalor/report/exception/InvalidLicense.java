/*
 * Checked exception with a numeric code and message, raised when the license or upload service
 * rejects a request.
 */
package com.zaldalor.report.exception;

public class InvalidLicense extends Exception{
	
	
	
	private static final long serialVersionUID = 1L;
	int code;
	String message;

	public InvalidLicense(int code, String message) {

		super(message);
		this.code = code;
		this.message = message;
	}
}
