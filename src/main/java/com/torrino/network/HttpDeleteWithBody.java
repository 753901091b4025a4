package com.torrino.network;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

// A DELETE request that carries a body, which HttpDelete does not allow.
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "DELETE";

	public HttpDeleteWithBody(final String uri) {
		super();
		// A malformed uri throws IllegalArgumentException here, when the request is built.
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		// The request goes out as DELETE, with any entity that was set.
		return METHOD_NAME;
	}
}
