// Stand-in for the Facebook SDK's HttpMethod, which no registry serves.
package com.facebook;

public enum HttpMethod {
	/**
	 * Only POST here; the SDK's enum also has GET and DELETE.
	 */
	POST
}
