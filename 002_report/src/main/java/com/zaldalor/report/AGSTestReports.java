package com.zaldalor.report;

import com.zaldalor.report.exception.InvalidLicense;
import com.zaldalor.report.util.AppUtility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AGSTestReports {

	@JsonProperty
	String name;
	@JsonProperty
	private String reportId = UUID.randomUUID().toString();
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
	Map<String, TestClass> testClasses = new HashMap<>();

	/**
	 * The license is checked last, after every field is set. A reply whose status is not 200
	 * aborts construction with InvalidLicense.
	 */
	public AGSTestReports(String name,String projectKey, String secretkey) throws InvalidLicense {
		this.name = name;
		this.startTime = new Date();
		this.secretkey = secretkey;
		this.projectKey = projectKey;
		// This replaces the id made by the field initializer, so each report gets a fresh random
		// id.
		this.reportId = UUID.randomUUID().toString();
		AppUtility.validateLicense(projectKey, secretkey);
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public TestClass startTestClass(String className) {
		return new TestClass(className);
	}

	public void endTestClass(TestClass testClass) {
		// Ending a class stamps its end time before storing it. Classes are keyed by their id, so
		// ending the same class twice keeps only one entry.
		testClasses.put(testClass.getTestClassId(), testClass.endTestClass());
	}

	public void endTestReport() throws InvalidLicense {
		// Posts the whole report, with its ended classes, as JSON.
		AppUtility.addReport(this);
	}
}
