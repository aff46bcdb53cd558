/*
 * Talks to the remote service whose URLs come from config.properties on the classpath.
 * validateLicense fills the license URL template with the project and secret keys and sends a GET.
 * Both addReport overloads POST a report as JSON to the add.report URL. Each reply is read as
 * RestApiResp, and a status field other than 200 becomes InvalidLicense with code 404 and the
 * server's message.
 */
package com.zaldalor.report.util;

import com.zaldalor.report.AGSReport;
import com.zaldalor.report.AGSTestReports;
import com.zaldalor.report.exception.InvalidLicense;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class AppUtility {

	private static final Logger log = Logger.getLogger(AppUtility.class.getName());

	/**
	 * Builds a new client on every call whose only converter is Jackson, accepting any media type
	 * so a JSON reply labelled with another content type still maps to RestApiResp.
	 */
	public static RestTemplate getRestTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
		converter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
		messageConverters.add(converter);
		restTemplate.setMessageConverters(messageConverters);
		return restTemplate;
	}

	/**
	 * Reads config.properties afresh on every call; when the file is missing or unreadable the
	 * error is printed and null is returned.
	 */
	public static Properties getProperty() {
		try (InputStream input = AppUtility.class.getClassLoader().getResourceAsStream("config.properties")) {

			Properties prop = new Properties();
			if (input == null) {
				System.out.println("Sorry, unable to find config.properties");
				throw new IOException();
			}

			prop.load(input);
			return prop;

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	public static void validateLicense(String projectKey, String secretkey) throws InvalidLicense {
		URI uri;
		try {
			Properties properties = AppUtility.getProperty();
			// Placeholder {0} receives projectKey and {1} receives secretkey.
			String baseUrl = AppUtility.getProperty(properties, "license.key", new String[] { projectKey, secretkey });
			uri = new URI(baseUrl);
			RestApiResp apiResp = AppUtility.getRestTemplate().getForObject(uri, RestApiResp.class);
			// The status checked is the field in the response body, not the HTTP status line.
			if (apiResp.getStatusCode() != 200) {
				throw new InvalidLicense(404, apiResp.getMessage());
			}
		} catch (URISyntaxException e) {
			throw new InvalidLicense(404, e.getMessage());
		}

	}

	public static void addReport(AGSTestReports report) throws InvalidLicense {
		log.info("report input json" + report.toString());
		URI uri;
		try {
			Properties properties = AppUtility.getProperty();
			String baseUrl = AppUtility.getProperty(properties, "add.report");
			uri = new URI(baseUrl);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
			HttpEntity<AGSTestReports> request = new HttpEntity<>(report, headers);
			RestApiResp restTemplateResp = AppUtility.getRestTemplate().postForObject(uri, request, RestApiResp.class);
			if (restTemplateResp.getStatusCode() != 200) {
				throw new InvalidLicense(404, restTemplateResp.getMessage());
			}
		} catch (URISyntaxException e) {
			log.info("API url is not cconfigured correctly");
			e.printStackTrace();
			throw new InvalidLicense(404, e.getMessage());
		}
	}

	/**
	 * Sends the same request as the AGSTestReports overload, for reports built from TestNG suites.
	 */
	public static void addReport(AGSReport report) throws InvalidLicense {
		log.info("report input json" + report.toString());
		URI uri;
		try {
			Properties properties = AppUtility.getProperty();
			String baseUrl = AppUtility.getProperty(properties, "add.report");
			uri = new URI(baseUrl);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
			HttpEntity<AGSReport> request = new HttpEntity<>(report, headers);
			RestApiResp restTemplateResp = AppUtility.getRestTemplate().postForObject(uri, request, RestApiResp.class);
			if (restTemplateResp.getStatusCode() != 200) {
				throw new InvalidLicense(404, restTemplateResp.getMessage());
			}
		} catch (URISyntaxException e) {
			log.info("API url is not cconfigured correctly");
			e.printStackTrace();
			throw new InvalidLicense(404, e.getMessage());
		}
	}

	/**
	 * A key absent from prop, or a null prop, ends in a NullPointerException.
	 */
	public static String getProperty(Properties prop, String key) {
		return prop.get(key).toString();

	}

	public static String getProperty(Properties prop, String key, String[] args) {
		String propVal = prop.get(key).toString();
		// Replaces each {i} with args[i] in turn: the template p/{0}/{1} with args a and b becomes
		// p/a/b. Placeholders with no matching argument stay as written.
		for (int i = 0; i < args.length; i++) {
			propVal = propVal.replace("{" + i + "}", args[i]);
		}
		return propVal;

	}
}
