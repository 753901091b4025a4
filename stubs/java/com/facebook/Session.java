// Stand-in for the Facebook SDK's Session, which no registry serves. There is no network: a
// session opens only for the user handed to setSignInUser (by a test or the start); otherwise
// opening reports CLOSED_LOGIN_FAILED with the error a closed session gives. Asked permissions
// are granted at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session sActive;
	private static GraphUser sUser;
	private static String sToken;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private GraphUser user;
	private String token;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/** The user (and token) the next sign-in opens a session for; null makes sign-in fail. */
	public static void setSignInUser(GraphUser user, String accessToken) {
		sUser = user;
		sToken = accessToken;
	}

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	public static Session getActiveSession() {
		return sActive;
	}

	public static void setActiveSession(Session session) {
		sActive = session;
	}

	/**
	 * The activity and allowLoginUI are ignored here; the SDK may show its login screen.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(callback);
		sActive = session;
		if (sUser == null) {
			callback.call(session, SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Session: an attempt was made to open a session that has no user."));
		} else {
			session.user = sUser;
			session.token = sToken;
			callback.call(session, SessionState.OPENED, null);
		}
		return session;
	}

	GraphUser getUser() {
		return user;
	}

	public boolean isOpened() {
		return user != null;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public String getAccessToken() {
		return token;
	}

	/**
	 * Always false here; the SDK uses this to handle its login screen's result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	private void grant(NewPermissionsRequest request) {
		if (!isOpened())
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		permissions.addAll(request.permissions);
		callback.call(this, SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public void closeAndClearTokenInformation() {
		user = null;
		token = null;
		permissions.clear();
	}
}
