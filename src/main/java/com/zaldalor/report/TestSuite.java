/*
 * Groups test cases under a suite with its own start, end and elapsed time. Cases are created
 * through startTestCase, or through addTestCase for TestNG results, and stored by their unique id.
 * endTestCase completes a case and stores it again. endTestSuite stamps the suite's end and
 * computes its duration.
 */
package com.zaldalor.report;

import com.zaldalor.report.util.DateUtility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.testng.ITestResult;

public class TestSuite {

	@JsonProperty
	private String testSuiteId = java.util.UUID.randomUUID().toString();

	@JsonProperty
	private String suiteName;

	@JsonProperty
	private Date startTime;

	@JsonProperty
	private Date endTime;
	
	@JsonProperty
	private long totalExecutionTime;
	
	@JsonProperty
	Map<String, TestCase> testCasesMap =  new HashMap<>();
	

	TestSuite(String name){
		this.suiteName = name;
		this.startTime = new Date();
		this.testSuiteId = java.util.UUID.randomUUID().toString();
	}

	public void endTestCase(TestCase testCase) {
		testCasesMap.put(testCase.getUniqueId(), testCase.endTestCase(testCase));
	}

	public TestCase startTestCase(String name) {
		TestCase testCase = new TestCase(name);
		testCasesMap.put(testCase.getUniqueId(), testCase);
		return testCase;
	}
	
	public TestCase startTestCase(String name,String id) {
		TestCase testCase = new TestCase(name, id);
		testCasesMap.put(testCase.getUniqueId(), testCase);
		return testCase;
	}
	

	/**
	 * Builds a finished case from raw TestNG data: the status code becomes text, and the
	 * epoch-millisecond start and end become Dates.
	 */
	TestCase addTestCase(String name, String id, int status, long start, long endtime, String exceptionMessage) {

		TestCase testCase = new TestCase(name, id);
		testCase.setStatus(getTestNgStatus(status));
		testCase.setExceptionLog(exceptionMessage);
		testCase.setStartTime(DateUtility.convertMilisecondToDate(start));
		testCase.setEndTime(DateUtility.convertMilisecondToDate(endtime));
		testCase.setComplete(true);
		testCasesMap.put(testCase.getUniqueId(), testCase);
		return testCase;
	}
	
	/**
	 * Maps TestNG's ITestResult SUCCESS, FAILURE and SKIP to text; any other code yields NONE.
	 */
	String getTestNgStatus(int statusNo) {
		
		String status = "NONE";
		switch (statusNo){
		case ITestResult.SUCCESS : status = "PASS";
			break;
		case ITestResult.FAILURE : status = "FAILED";
		break;
		case ITestResult.SKIP : status = "SKIPPED";
		break;
			
		}
		return status;

	}

	/**
	 * Returns this so AGSTestReports can end the suite and store it in one call.
	 */
	TestSuite endTestSuite(){
		this.endTime = new Date();
		this.totalExecutionTime = DateUtility.getDateTimeDiffInSec(this.startTime, this.endTime);
		return this;
	}

	/**
	 * Ends a suite built from TestNG results with the span of one of its test runs: the earliest
	 * start and the latest end across runs are kept, and the duration is computed from them.
	 */
	void addRunTime(Date start, Date end) {
		if (start.before(this.startTime)) {
			this.startTime = start;
		}
		if (this.endTime == null || end.after(this.endTime)) {
			this.endTime = end;
		}
		this.totalExecutionTime = DateUtility.getDateTimeDiffInSec(this.startTime, this.endTime);
	}

	String getTestSuiteId() {
		return testSuiteId;
	}

	void setTestSuiteId(String testSuiteId) {
		this.testSuiteId = testSuiteId;
	}

	String getSuiteName() {
		return suiteName;
	}

	void setSuiteName(String name) {
		this.suiteName = name;
	}
	
	public long getTotalExecutionTime() {
		return totalExecutionTime;
	}

}
