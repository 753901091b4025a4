// Stand-in for the Facebook SDK's Request, which no registry serves. Nothing goes out: "me"
// answers with the open session's user, every other request with an error, at once.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Callback callback;
	private GraphUserCallback userCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * This stub ignores parameters and httpMethod, whereas the Facebook SDK sends both with the
	 * Graph request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, null, null);
		request.userCallback = callback;
		return request;
	}

	/**
	 * Here the callbacks run before this method returns; the Facebook SDK runs the request in the
	 * background.
	 */
	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	public static RequestAsyncTask executeBatchAsync(RequestBatch batch) {
		RequestAsyncTask task = new RequestAsyncTask(batch);
		task.execute();
		return task;
	}

	void run() {
		GraphUser user = session != null && session.isOpened() && "me".equals(graphPath) ? session.getUser() : null;
		Response response = new Response(user != null ? null : new FacebookRequestError("No connection to Facebook."));
		if (userCallback != null)
			userCallback.onCompleted(user, response);
		if (callback != null)
			callback.onCompleted(response);
	}
}
