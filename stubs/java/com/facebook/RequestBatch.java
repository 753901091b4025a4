// Stand-in for the Facebook SDK's RequestBatch, which no registry serves: requests run one after
// another, then the batch callbacks.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	final List<Request> requests = new ArrayList<Request>();
	final List<Callback> callbacks = new ArrayList<Callback>();

	public interface Callback {
		void onBatchCompleted(RequestBatch batch);
	}

	public boolean add(Request request) {
		return requests.add(request);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}
}
