// Small working replacement for xUtils 2 (not served here): the members the app calls.
// send hands the request on to loopj's client (served), whose answers come on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class HttpUtils {
	private final AsyncHttpClient client = new AsyncHttpClient();

	public HttpUtils() {
	}

	/** With the given timeout in milliseconds. */
	public HttpUtils(int timeout) {
		client.setTimeout(timeout);
	}

	/** The answer comes as text: the callers ask for a String. */
	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess(new ResponseInfo<T>((T) responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callBack.onFailure(new HttpException(statusCode, throwable), responseString);
			}
		};
		if (method == HttpRequest.HttpMethod.GET) {
			client.get(url, params == null ? null : params.getBody(), handler);
		} else {
			client.post(url, params == null ? null : params.getBody(), handler);
		}
	}
}
