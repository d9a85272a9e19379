/*
 * Makes a fresh client per request with connect and read timeouts in milliseconds;
 * UtilityTask.post passes 15000 for both and shuts the client's connection manager down
 * afterwards.
 */
package com.mx.talbetia.lord.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Builds the HTTP client of one request. */
public class MyHttpclient {
	public HttpClient getHttpClient(int connectTimeout, int soTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		return new DefaultHttpClient(params);
	}
}
