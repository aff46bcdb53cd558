package com.zaldalor.report.constant;

/***
 * Enum for all the test Status
 */
public enum TestCaseStatus {
	/**
	 * NONE is declared first, so its ordinal is 0.
	 */
	NONE, PASS, FAILED, SKIP
}
