// Stand-in for xUtils (not served by any registry): headers and body of a request sent by HttpUtils_2.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/**
	 * Declares UnsupportedEncodingException because every caller builds the entity with
	 * StringEntity(String, "utf-8") inside a try that catches it (the httpcore of that time threw
	 * it from that constructor; httpcore 4.4 does not, and javac rejects a catch of a checked
	 * exception nothing throws).
	 */
	public void setBodyEntity(HttpEntity bodyEntity) throws UnsupportedEncodingException {
		this.bodyEntity = bodyEntity;
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
