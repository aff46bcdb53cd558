package com.zaldalor.report.util;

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

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class AppUtility {
	public static RestTemplate getRestTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
		MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
		// Accepting every media type lets a JSON body be read even when the server labels it
		// otherwise.
		converter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
		messageConverters.add(converter);
		restTemplate.setMessageConverters(messageConverters);
		return restTemplate;
	}

	/***
	 * Method which is used to get the property file data;
	 * 
	 * @return Property File Data
	 */
	public static Properties getProperty() {
		try {
			// The file is read from the classpath on every call. If it is missing, a message is
			// printed and null is returned.
			InputStream input = AppUtility.class.getClassLoader().getResourceAsStream("config.properties");
			Properties prop = new Properties();
			if (input == null) {
				System.out.println("Sorry, unable to find config.properties");
				throw new IOException();
			}
			// load a properties file from class path, inside static method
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
			// The license.key value has placeholders: {0} becomes the project key and {1} the
			// secret key.
			String baseUrl = AppUtility.getProperty(properties, "license.key", new String[] { projectKey, secretkey });
			uri = new URI(baseUrl);
			RestApiResp apiResp = AppUtility.getRestTemplate().getForObject(uri, RestApiResp.class);
			// The status is read from the response body, not from the HTTP status line. Anything
			// other than 200 is rejected.
			if (apiResp.getStatusCode() != 200) {
				throw new InvalidLicense(404, apiResp.getMessage());
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public static void addReport(AGSTestReports report) throws InvalidLicense {
		System.out.println("report" + report.toString());
		try {
			Properties properties = AppUtility.getProperty();
			String baseUrl = AppUtility.getProperty(properties, "add.report");
			URI uri = new URI(baseUrl);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
			// The report is written through its @JsonProperty fields, so the project key and
			// secret key are sent too.
			HttpEntity<AGSTestReports> request = new HttpEntity<>(report, headers);
			RestApiResp restTemplateResp = AppUtility.getRestTemplate().postForObject(uri, request, RestApiResp.class);
			if (restTemplateResp.getStatusCode() != 200) {
				throw new InvalidLicense(404, restTemplateResp.getMessage());
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public static String getProperty(Properties prop, String key) {
		// The key must be present in the properties.
		return prop.get(key).toString();
	}

	// Replaces the {0}, {1}, ... placeholders of the property value with args
	public static String getProperty(Properties prop, String key, String[] args) {
		String propVal = prop.get(key).toString();
		for (int i = 0; i < args.length; i++) {
			// For example, "a/{0}/{1}" with args {"p","s"} gives "a/p/s". Extra args are ignored,
			// and unused placeholders stay as they are.
			propVal = propVal.replace("{" + i + "}", args[i]);
		}
		return propVal;
	}

}
