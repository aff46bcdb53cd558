/*
 * Checks, without any server, the helpers the report jobs use: elapsed time between two dates in
 * seconds and in minutes, the mapping of TestNG result codes to status text, and filling numbered
 * placeholders in a property value.
 */
package com.zaldalor.report;

import static org.testng.Assert.assertEquals;

import com.zaldalor.report.util.AppUtility;
import com.zaldalor.report.util.DateUtility;

import java.util.Date;
import java.util.Properties;

import org.testng.ITestResult;
import org.testng.annotations.Test;

/** The rules the report jobs rest on: elapsed times, TestNG status codes and URL templates. */
public class ReportRulesTest {

	@Test
	public void elapsedTimeCountsWholeSecondsAndMinutes() {
		Date start = new Date(0);
		// 125,000 ms from the epoch is 125 seconds.
		assertEquals(DateUtility.getDateTimeDiffInSec(start, new Date(125_000)), 125);
		// 75 × 60,000 ms = 4,500,000 ms, which is 75 minutes.
		assertEquals(DateUtility.getDateTimeDiffInMin(start, new Date(75 * 60_000)), 75);
	}

	@Test
	public void testNgStatusCodesBecomeText() {
		TestSuite suite = new TestSuite("codes");
		assertEquals(suite.getTestNgStatus(ITestResult.SUCCESS), "PASS");
		assertEquals(suite.getTestNgStatus(ITestResult.FAILURE), "FAILED");
		assertEquals(suite.getTestNgStatus(ITestResult.SKIP), "SKIPPED");
		// STARTED has no status of its own and maps to NONE.
		assertEquals(suite.getTestNgStatus(ITestResult.STARTED), "NONE");
	}

	@Test
	public void propertyPlaceholdersAreFilled() {
		Properties prop = new Properties();
		prop.setProperty("url", "http://localhost/license/{0}/{1}/{2}");
		// Only two values are given, so {0} and {1} are filled and {2} stays as written.
		assertEquals(AppUtility.getProperty(prop, "url", new String[] { "p", "s" }), "http://localhost/license/p/s/{2}");
	}
}
