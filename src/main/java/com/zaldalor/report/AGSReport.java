/*
 * Builds a report from finished TestNG suites and uploads it. The constructor stamps the start
 * time and checks the license with the server. finishSuit then turns every ISuite into a TestSuite
 * holding one TestCase per passed, failed or skipped result. It computes the elapsed time and
 * posts the whole object, whose @JsonProperty fields form the JSON body.
 */
package com.zaldalor.report;

import com.zaldalor.report.exception.InvalidLicense;
import com.zaldalor.report.util.AppUtility;
import com.zaldalor.report.util.DateUtility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.ISuite;
import org.testng.ISuiteResult;
import org.testng.ITestContext;
import org.testng.ITestResult;

public class AGSReport {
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

    /**
     * Suites keyed by their generated testSuiteId, so two suites with the same name stay separate
     * entries.
     */
    @JsonProperty
    Map<String, TestSuite> testSuitMap = new HashMap<>();

    /**
     * Throws InvalidLicense when the license service replies with a status other than 200, so no
     * report object is obtained for a rejected key pair.
     */
    public AGSReport(String name, String projectKey, String secretkey) throws InvalidLicense {
        this.name = name;
        this.startTime = new Date();
        this.secretkey = secretkey;
        this.projectKey = projectKey;
        this.reportId = java.util.UUID.randomUUID().toString();
        AppUtility.validateLicense(projectKey, secretkey);
    }


    TestSuite addTestSuite(String testSuiteName) {
        TestSuite testSuite = new TestSuite(testSuiteName);
        testSuitMap.put(testSuite.getTestSuiteId(), testSuite);
        return testSuite;

    }

    TestSuite updateTestSuite(TestSuite testSuite) {
        testSuitMap.put(testSuite.getTestSuiteId(),testSuite);
        return testSuite;

    }


    /**
     * Call once, after TestNG has run; endTime is stamped on entry, so the time spent converting
     * suites here falls outside the measured span.
     */
    public void finishSuit(List<ISuite> suites) throws InvalidLicense {
        this.endTime = new Date();
        for (ISuite suite : suites) {
            TestSuite testSuite = addTestSuite(suite.getName());

            Map<String, ISuiteResult> suiteResults = suite.getResults();

            for (ISuiteResult sr : suiteResults.values()) {
                ITestContext context = sr.getTestContext();
                testSuite.addRunTime(context.getStartDate(), context.getEndDate());
                for (ITestResult tc : context.getPassedTests().getAllResults()) {
                    // Passed results carry an empty exception log; the TestNG result name becomes
                    // the case name and the test name becomes its id.
                    testSuite.addTestCase(tc.getName(), tc.getTestName(), tc.getStatus(), tc.getStartMillis(), tc.getEndMillis(), "");
                }
                for (ITestResult tc : context.getFailedTests().getAllResults()) {
                    // Failed and skipped results keep the throwable's message, or an empty string
                    // when TestNG recorded none.
                    testSuite.addTestCase(tc.getName(), tc.getTestName(), tc.getStatus(), tc.getStartMillis(), tc.getEndMillis(), tc.getThrowable() == null ? "" : tc.getThrowable().getMessage());
                }
                for (ITestResult tc : context.getSkippedTests().getAllResults()) {
                    testSuite.addTestCase(tc.getName(), tc.getTestName(), tc.getStatus(), tc.getStartMillis(), tc.getEndMillis(), tc.getThrowable() == null ? "" : tc.getThrowable().getMessage());
                }

            }
            updateTestSuite(testSuite);
        }
        this.totalExecutionTime = DateUtility.getDateTimeDiffInSec(this.startTime, this.endTime);
        AppUtility.addReport(this);

    }


}
