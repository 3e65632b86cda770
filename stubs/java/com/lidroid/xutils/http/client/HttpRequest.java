// Stand-in for xUtils (not served by any registry): the request-method holder used by HttpUtils_2.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * This stub has only POST; xUtils' HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
