// Stand-in for the Facebook SDK's RequestAsyncTask, which no registry serves: execute() runs the
// requests at once on the calling thread (there is no network to wait for).
package com.facebook;

public class RequestAsyncTask {
	private final RequestBatch batch;

	public RequestAsyncTask(Request request) {
		batch = new RequestBatch();
		batch.add(request);
	}

	RequestAsyncTask(RequestBatch batch) {
		this.batch = batch;
	}

	public RequestAsyncTask execute() {
		for (Request request : batch.requests)
			request.run();
		for (RequestBatch.Callback callback : batch.callbacks)
			callback.onBatchCompleted(batch);
		return this;
	}
}
