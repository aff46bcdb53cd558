/*
 * Checks each way the library sends a report, against the ReportServer in stubs, which is started
 * once on the port of the add.report URL and collects every report body it accepts in a static
 * list. Before each test that list is emptied. Each upload test then drives AGSTestReports or
 * AGSReport with the licence check switched off and parses the one body received with Jackson.
 * Only licenseIsRefused runs the real licence check, which the server always refuses.
 */
package com.zaldalor.report;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.zaldalor.report.constant.TestCaseStatus;
import com.zaldalor.report.exception.InvalidLicense;
import com.zaldalor.report.util.AppUtility;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.testng.IReporter;
import org.testng.ISuite;
import org.testng.TestNG;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;
import org.testng.xml.XmlSuite;

import stubs.ReportServer;

/**
 * Each job of the library against the service stand-in, started on the port config.properties
 * names. The stand-in refuses every licence, so report jobs run behind the licence check.
 */
public class ReportJobsTest {

	private HttpServer server;

	@BeforeClass
	public void startStandIn() throws IOException {
		// Only the port of the add.report URL is used, so the server listens where the library
		// will post its reports.
		server = ReportServer.start(URI.create(AppUtility.getProperty(AppUtility.getProperty(), "add.report")).getPort());
	}

	/**
	 * alwaysRun frees the port even when an earlier configuration method or test has failed.
	 */
	@AfterClass(alwaysRun = true)
	public void stopStandIn() {
		server.stop(0);
	}

	@BeforeMethod
	public void forgetReports() {
		// The list is static and shared by all tests, so clearing it makes receivedReport's count
		// of one hold for the current test only.
		ReportServer.reports.clear();
	}

	/** validateLicense returns at once; every other AppUtility method runs for real. */
	private static MockedStatic<AppUtility> behindLicenseCheck() {
		// The default answer runs for each static call on AppUtility: validateLicense is skipped
		// and returns null, and any other method runs as written. Mockito keeps a static mock to
		// the thread that created it, until the returned object is closed.
		return Mockito.mockStatic(AppUtility.class,
				invocation -> invocation.getMethod().getName().equals("validateLicense") ? null : invocation.callRealMethod());
	}

	private static JsonNode receivedReport() throws IOException {
		// Exactly one accepted body must have arrived before it is parsed.
		assertEquals(ReportServer.reports.size(), 1);
		return new ObjectMapper().readTree(ReportServer.reports.get(0));
	}

	private static Map<String, JsonNode> byName(JsonNode cases) {
		Map<String, JsonNode> byName = new HashMap<>();
		// elements() gives the values of an object as well as the items of an array, so this
		// serves both testCasesMap and testCases. A repeated name keeps the last case.
		cases.elements().forEachRemaining(testCase -> byName.put(testCase.get("name").asText(), testCase));
		return byName;
	}

	@Test
	public void licenseIsRefused() {
		// With no mock, the constructor asks /license, whose 403 reply message becomes the
		// exception message.
		InvalidLicense byHand = expectThrows(InvalidLicense.class, () -> new AGSTestReports("nightly", "project", "secret"));
		assertEquals(byHand.getMessage(), "License refused: the stand-in service accepts no license key");
		InvalidLicense fromSuites = expectThrows(InvalidLicense.class, () -> new AGSReport("nightly", "project", "secret"));
		assertEquals(fromSuites.getMessage(), byHand.getMessage());
		// A project name with a space fails with a different message, of which only the start is
		// checked.
		InvalidLicense spaced = expectThrows(InvalidLicense.class, () -> new AGSTestReports("nightly", "my project", "secret"));
		assertTrue(spaced.getMessage().startsWith("Illegal character"), spaced.getMessage());
	}

	@Test
	public void handBuiltReportIsUploaded() throws Exception {
		try (MockedStatic<AppUtility> license = behindLicenseCheck()) {
			AGSTestReports report = new AGSTestReports("nightly", "project", "secret");
			// One suite is started here, so the single element of testSuitMap read below is this
			// suite.
			TestSuite suite = report.startTestSuite("login");
			TestCase passed = suite.startTestCase("valid user");
			passed.setStepsLog("open page");
			// A second call adds to the log, so performStepsLog holds both steps in order.
			passed.setStepsLog("sign in");
			passed.setStatus(TestCaseStatus.PASS.name());
			suite.endTestCase(passed);
			TestCase failed = suite.startTestCase("wrong password", "TC-2");
			failed.setStatus(TestCaseStatus.FAILED.name());
			failed.setExceptionLog("no error shown");
			suite.endTestCase(failed);
			report.endTestSuite(suite);
			report.endTestReport();
		}
		JsonNode suite = receivedReport().get("testSuitMap").elements().next();
		assertEquals(suite.get("suiteName").asText(), "login");
		Map<String, JsonNode> cases = byName(suite.get("testCasesMap"));
		assertEquals(cases.get("valid user").get("status").asText(), "PASS");
		assertEquals(cases.get("valid user").get("performStepsLog").toString(), "[\"open page\",\"sign in\"]");
		assertEquals(cases.get("wrong password").get("status").asText(), "FAILED");
		assertEquals(cases.get("wrong password").get("exceptionLog").asText(), "no error shown");
		// The start time is checked to be present and not null; its value is not compared.
		assertTrue(cases.get("wrong password").hasNonNull("startTime"));
	}

	@Test
	public void classReportIsUploaded() throws Exception {
		try (MockedStatic<AppUtility> license = behindLicenseCheck()) {
			AGSTestReports report = new AGSTestReports("nightly", "project", "secret");
			TestClass testClass = report.startTestClass("LoginTests");
			TestCase testCase = testClass.startTestCase("valid user");
			testCase.setStatus(TestCaseStatus.PASS.name());
			testClass.endTestCase(testCase);
			report.endTestClass(testClass);
			report.endTestReport();
		}
		assertTrue(receivedReport().hasNonNull("endTime"));
		// receivedReport parses the body again and repeats the count check.
		JsonNode testClass = receivedReport().get("testClasses").elements().next();
		assertEquals(testClass.get("name").asText(), "LoginTests");
		assertEquals(byName(testClass.get("testCases")).get("valid user").get("status").asText(), "PASS");
	}

	/** The reporter a user of the library writes. */
	public static class UploadingReporter implements IReporter {
		@Override
		public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
			try {
				new AGSReport("testng run", "project", "secret").finishSuit(suites);
			} catch (InvalidLicense e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void testNgSuitesAreUploaded() throws Exception {
		try (MockedStatic<AppUtility> license = behindLicenseCheck()) {
			// False turns off TestNG's default listeners, so the run writes no report files of its
			// own.
			TestNG testNg = new TestNG(false);
			testNg.setTestClasses(new Class[] { SampleRun.class });
			testNg.addListener(new UploadingReporter());
			// The reporter runs inside run(), so its licence check falls under the static mock
			// opened above.
			testNg.run();
		}
		JsonNode suite = receivedReport().get("testSuitMap").elements().next();
		Map<String, JsonNode> cases = byName(suite.get("testCasesMap"));
		for (JsonNode testCase : cases.values()) {
			assertTrue(testCase.get("complete").asBoolean());
			// The start and end times of each case must fall within those of its suite.
			assertTrue(suite.get("startTime").asLong() <= testCase.get("startTime").asLong());
			assertTrue(testCase.get("endTime").asLong() <= suite.get("endTime").asLong());
		}
		assertEquals(cases.get("passes").get("status").asText(), "PASS");
		assertEquals(cases.get("fails").get("status").asText(), "FAILED");
		// The failure log is the message of the AssertionError thrown by SampleRun.fails.
		assertEquals(cases.get("fails").get("exceptionLog").asText(), "expected 2 but was 3");
		assertEquals(cases.get("skips").get("status").asText(), "SKIPPED");
	}

	@Test
	public void reportWithoutNameIsRefused() throws Exception {
		try (MockedStatic<AppUtility> license = behindLicenseCheck()) {
			// An empty report name passes the constructor and is only refused when the server
			// reads the upload.
			AGSTestReports report = new AGSTestReports("", "project", "secret");
			// The server answers an unnamed report with statusCode 400 in the body, and the
			// library turns that refusal into an InvalidLicense.
			InvalidLicense refused = expectThrows(InvalidLicense.class, report::endTestReport);
			assertEquals(refused.getMessage(), "Report refused: the report has no name");
		}
	}
}
