// Stand-in for the Facebook SDK's Response, which no registry serves: the stand-in's requests
// carry no Graph object, only an error when they could not be answered.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return null;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
