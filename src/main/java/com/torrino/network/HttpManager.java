/*
 * Opens a URL connection, applies the given request headers, and returns the response stream for
 * the caller to read and close.
 */
package com.torrino.network;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public  class HttpManager  {

	private final static String LOG_TAG = "HttpManager";
	public HttpManager() {
		
	}
	
		
	public  InputStream getInputStream(String urlStr, Map<String,String>headers ) {
		InputStream data = null;
		URLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = url.openConnection();
			
			for (Map.Entry<String, String> header :headers.entrySet()) {
				Log.i(LOG_TAG,  "Header: "+header.getKey()+" : " +header.getValue());
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			data = conn.getInputStream();
			
		} catch (Exception e) {
			// Any failure, including a null headers map, is printed here and leaves the method
			// returning null.
			System.out.println(e);
		}

		
		return data;
	}


	

	
}
