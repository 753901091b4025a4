// Stand-in for the Facebook SDK's WebDialog, which no registry serves. There is no network to
// load the dialog's page from, so show() completes at once with an error.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void setCancelable(boolean cancelable) {
	}

	/**
	 * This stub shows nothing and reports an error at once, whereas the Facebook SDK first
	 * displays the dialog page.
	 */
	public void show() {
		if (listener != null)
			listener.onComplete(new Bundle(), new FacebookException("No connection to Facebook."));
	}

	public abstract static class Builder<T extends Builder<?>> {
		private OnCompleteListener listener;

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session) {
		}

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		/**
		 * These setters ignore their value; the Facebook SDK adds it to the dialog's parameters.
		 */
		public FeedDialogBuilder setName(String name) {
			return this;
		}

		public FeedDialogBuilder setCaption(String caption) {
			return this;
		}

		public FeedDialogBuilder setDescription(String description) {
			return this;
		}

		public FeedDialogBuilder setLink(String link) {
			return this;
		}

		public FeedDialogBuilder setTo(String id) {
			return this;
		}
	}
}
