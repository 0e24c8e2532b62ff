// Small working replacement for xUtils 2 (not served here): the members the app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
