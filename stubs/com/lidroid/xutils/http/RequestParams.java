// Small working replacement for xUtils 2 (not served here): the members the app calls.
// The body of a request: form fields, and files, which make it multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;

public class RequestParams {
	private final com.loopj.android.http.RequestParams body = new com.loopj.android.http.RequestParams();

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		try {
			body.put(name, file);
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public com.loopj.android.http.RequestParams getBody() {
		return body;
	}
}
