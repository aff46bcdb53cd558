/*
 * Holds one test case's result for JSON upload: name, status text, exception text, step logs,
 * timestamps and a completion flag. Cases begin with status SKIP and incomplete. TestSuite creates
 * them, sets their status and times, and marks them complete through endTestCase, or at once for
 * TestNG results.
 */
package com.zaldalor.report;

import com.zaldalor.report.constant.TestCaseStatus;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestCase {
  
	
	@JsonProperty
	private String name;

	@JsonProperty
	private String status;

	@JsonProperty
	private String exceptionLog;

	@JsonProperty
	private List<String> performStepsLog;

	@JsonProperty
	private String stepsLog;

	@JsonProperty
	private boolean complete;

	@JsonProperty
	private String id;
	
	@JsonProperty
	private Date endTime;
	
	@JsonProperty
	private Date startTime;
	
	/**
	 * Key under which TestSuite stores the case, generated per instance so cases with equal names
	 * or ids do not overwrite each other in the map.
	 */
	@JsonProperty
	private String uniqueId = java.util.UUID.randomUUID().toString();
	
	

	TestCase(String name){
		this.name = name;
		status = TestCaseStatus.SKIP.name();
		complete = false;
		this.startTime = new Date();
		this.uniqueId = java.util.UUID.randomUUID().toString();
	}
	
	
	/**
	 * Records the current time as the start, like the single-argument constructor; addTestCase
	 * replaces it afterwards through setStartTime.
	 */
	TestCase(String name, String id){
		this.name = name;
		status = TestCaseStatus.SKIP.name();
		complete = false;
		this.startTime = new Date();
		this.id = id;
		this.uniqueId = java.util.UUID.randomUUID().toString();
	}
	

	

	public String getStepsLog() {
		return stepsLog;
	}

	/**
	 * stepsLog keeps only the latest step, while each call also appends it to performStepsLog,
	 * creating that list on first use; calls with A then B leave stepsLog as B and the list as [A,
	 * B].
	 */
	public void setStepsLog(String stepsLog) {
		this.stepsLog = stepsLog;
		if (this.performStepsLog == null) {
			this.performStepsLog = new ArrayList<>();
		}
		this.performStepsLog.add(stepsLog);
	}
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	

	public void setStatus(String status) {
		this.status = status;
	}

	

	public String getExceptionLog() {
		return exceptionLog;
	}

	public void setExceptionLog(String exceptionLog) {
		this.exceptionLog = exceptionLog;
	}

	public List<String> getPerformStepsLog() {
		return performStepsLog;
	}

	public void setPerformStepsLog(List<String> performStepsLog) {
		this.performStepsLog = performStepsLog;
	}

	boolean isComplete() {
		return complete;
	}

	void setComplete(boolean complete) {
		this.complete = complete;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	String getUniqueId() {
		return uniqueId;
	}

	
	public Date getEndTime() {
		return endTime;
	}
	
	void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	
	public Date getStartTime() {
		return startTime;
	}

	
	/**
	 * Acts on the argument rather than on this; TestSuite passes the case itself, which is marked
	 * complete and stamped with the current time as its end.
	 */
	TestCase endTestCase(TestCase testCase) {
		testCase.setComplete(true);
		testCase.setEndTime(new Date());
		return testCase;
	}
}
