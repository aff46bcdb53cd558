/*
 * Report that a caller builds by hand rather than from TestNG results. Constructing it checks the
 * license and stamps the start. Suites are opened with startTestSuite and each is closed with
 * endTestSuite. endTestReport is called once at the end to compute the elapsed time and upload the
 * report as JSON.
 */
package com.zaldalor.report;

import com.zaldalor.report.exception.InvalidLicense;
import com.zaldalor.report.util.AppUtility;
import com.zaldalor.report.util.DateUtility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AGSTestReports {
	
	@JsonProperty
	String name;

	@JsonProperty
	private String reportId = java.util.UUID.randomUUID().toString();
	
	@JsonProperty
	private Date startTime;
	
	@JsonProperty
	private Date endTime;

	@JsonProperty
	private long totalExecutionTime;
	
	@JsonProperty
	String projectKey;
	
	@JsonProperty
	String secretkey;

	@JsonProperty
	Map<String, TestSuite> testSuitMap =  new HashMap<>();

	@JsonProperty
	Map<String, TestClass> testClasses = new HashMap<>();
	

	public AGSTestReports(String name, String projectKey, String secretkey) throws InvalidLicense {
		this.name = name;
		this.startTime = new Date();
		this.secretkey = secretkey;
		this.projectKey = projectKey;
		this.reportId = java.util.UUID.randomUUID().toString();
		AppUtility.validateLicense(projectKey, secretkey);
	} 

	public String getReportId() {
		return reportId;
	}
	
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	
	public TestSuite startTestSuite(String testSuiteName) {
		
		TestSuite testSuite = new TestSuite(testSuiteName);
		testSuitMap.put(testSuite.getTestSuiteId(), testSuite);
		return testSuite;

	}

	/**
	 * Stamps the suite's end time and stores it again under its id, replacing the entry made by
	 * startTestSuite.
	 */
	public void endTestSuite(TestSuite testSuite) {
		testSuitMap.put(testSuite.getTestSuiteId(), testSuite.endTestSuite());

	}

	public TestClass startTestClass(String className) {
		return new TestClass(className);
	}

	public void endTestClass(TestClass testClass) {
		// Ending a class stamps its end time before storing it. Classes are keyed by their id, so
		// ending the same class twice keeps only one entry.
		testClasses.put(testClass.getTestClassId(), testClass.endTestClass());
	}

	/**
	 * Throws InvalidLicense if the upload service replies with a status other than 200.
	 */
	public void endTestReport() throws InvalidLicense {
		this.endTime = new Date();
		this.totalExecutionTime = DateUtility.getDateTimeDiffInSec(this.startTime, this.endTime);
		AppUtility.addReport(this);
	}
	
	public long getTotalExecutionTime() {
		return totalExecutionTime;
	}
	
}
