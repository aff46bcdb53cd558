package com.zaldalor.report;

import org.testng.SkipException;
import org.testng.annotations.Test;

/** A small TestNG class that ReportJobsTest.testNgSuitesAreUploaded runs and reports on. */
public class SampleRun {

	@Test
	public void passes() {
	}

	@Test
	public void fails() {
		throw new AssertionError("expected 2 but was 3");
	}

	@Test
	public void skips() {
		throw new SkipException("no browser");
	}
}
