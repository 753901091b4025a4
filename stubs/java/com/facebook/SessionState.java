// Stand-in for the Facebook SDK's SessionState (see Session): the states the stand-in reports.
package com.facebook;

public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED
}
