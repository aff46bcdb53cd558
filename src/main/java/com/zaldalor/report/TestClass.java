/*
 * Records one test class for a JSON report: the constructor stamps the start time, startTestCase
 * only creates cases, endTestCase stores each finished case, and endTestClass stamps the end and
 * elapsed time.
 */
package com.zaldalor.report;

import com.zaldalor.report.util.DateUtility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TestClass {

	@JsonProperty
	private String TestClassId = UUID.randomUUID().toString();

	@JsonProperty
	private String name;

	@JsonProperty
	private Date startTime;

	@JsonProperty
	private Date endTime;

	@JsonProperty
	private long totalExecutionTime;

	@JsonProperty
	Map<String, TestCase> testCases = new HashMap<>();

	TestClass(String name) {
		this.name = name;
		this.startTime = new Date();
		TestClassId = UUID.randomUUID().toString();
	}

	public void endTestCase(TestCase testCase) {
		// Only ended cases are kept, as whatever the case's endTestCase returns; a repeated unique
		// id overwrites the earlier entry.
		testCases.put(testCase.getUniqueId(), testCase.endTestCase(testCase));
	}

	public TestCase startTestCase(String name) {
		return new TestCase(name);
	}

	public TestCase startTestCase(String name, String id) {
		return new TestCase(name, id);
	}

	TestClass endTestClass() {
		this.endTime = new Date();
		// Calling endTestClass again restamps endTime and recomputes the total from the
		// constructor's startTime.
		totalExecutionTime = DateUtility.getDateTimeDiffInMin(startTime, endTime);
		return this;
	}

	public String getTestClassId() {
		return TestClassId;
	}

	public void setTestClassId(String testClassId) {
		TestClassId = testClassId;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public long getTotalExecutionTime() {
		return totalExecutionTime;
	}

}
