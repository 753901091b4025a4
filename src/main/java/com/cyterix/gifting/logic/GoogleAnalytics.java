/*
 * Keeps one lazily created instance that forwards activity start and stop calls and custom events
 * to EasyTracker, all gated by a flag that is on by default. The start and stop methods record the
 * activity they are given in a static field, and sendEvent takes its tracker from that field, so
 * events depend on an earlier start or stop call. Exceptions from the tracker are caught and only
 * logged in debug builds.
 */
package com.cyterix.gifting.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.cyterix.gifting.CyterixApplication;
import com.cyterix.gifting.ui.activities.base.BaseCyterixActivity;

public class GoogleAnalytics {

	private static GoogleAnalytics _instance;
	/**
	 * Static and overwritten by every start and stop call, so it always holds the activity seen
	 * most recently.
	 */
	private static Activity _activity;
	/**
	 * When false, the start, stop and event methods do nothing.
	 */
	private boolean ActivateGoogleAnalytics = true;

	public static GoogleAnalytics getInstance() {
		if (_instance == null)
			_instance = new GoogleAnalytics();
		return _instance;
	}

	public void startGoogleAnalyticsActivity(BaseCyterixActivity ctx) {
		try {
			if (ActivateGoogleAnalytics) {
				_activity = ctx;
				EasyTracker.getInstance(ctx).activityStart(ctx);
				if (CyterixApplication.isDebug())
					Log.d("analytics", "start " + ctx.getLocalClassName());
			}
		} catch (Exception ex) {
			if (CyterixApplication.isDebug())
				Log.d("analytics", "Faild to startGoogleAnalyticsActivity");
		}
	}

	/**
	 * Same body as the BaseCyterixActivity overload; this one is chosen when the argument's static
	 * type is a plain Activity.
	 */
	public void startGoogleAnalyticsActivity(Activity ctx) {
		try {
			if (ActivateGoogleAnalytics) {
				_activity = ctx;
				EasyTracker.getInstance(ctx).activityStart(ctx);
				if (CyterixApplication.isDebug())
					Log.d("analytics", "start " + ctx.getLocalClassName());
			}
		} catch (Exception ex) {
			if (CyterixApplication.isDebug())
				Log.d("analytics", "Faild to startGoogleAnalyticsActivity");
		}
	}

	public void stopGoogleAnalyticsActivity(BaseCyterixActivity ctx) {
		try {

			if (ActivateGoogleAnalytics) {
				// Stopping also records the activity, so an event sent after a stop still uses it.
				_activity = ctx;
				EasyTracker.getInstance(ctx).activityStop(ctx);
				if (CyterixApplication.isDebug())
					Log.d("analytics", "stop " + ctx.getLocalClassName());
			}
		} catch (Exception ex) {
			if (CyterixApplication.isDebug())
				Log.d("analytics", "Faild to stopGoogleAnalyticsActivity");
		}
	}

	public void stopGoogleAnalyticsActivity(Activity ctx) {
		try {

			if (ActivateGoogleAnalytics) {
				_activity = ctx;
				EasyTracker.getInstance(ctx).activityStop(ctx);

				if (CyterixApplication.isDebug())
					Log.d("analytics", "stop " + ctx.getLocalClassName());
			}
		} catch (Exception ex) {
			if (CyterixApplication.isDebug())
				Log.d("analytics", "Faild to stopGoogleAnalyticsActivity");
		}
	}

	/**
	 * Only affects calls made after it; activities already started are not stopped.
	 */
	public void setActivateGoogleAnalytics(boolean activate) {
		ActivateGoogleAnalytics = activate;
	}

	public void setContext(Context context) {
	}

	public void setContextBaseCyterixContext(BaseCyterixActivity context) {
	}

	public void sendEvent(String category, String action, String label) {
		if (ActivateGoogleAnalytics) {
			try {

				// The event carries no numeric value, and the tracker comes from the activity
				// stored by the last start or stop call.
				EasyTracker.getInstance(_activity).send(
					    MapBuilder
					    .createEvent(category, action, label,
					    		null)
					    .build()
					            
				);

				if (CyterixApplication.isDebug())
					Log.d("analytics", "Category: " + category + " Action: "
							+ action + " label: " + label);
			} catch (Exception e) {
				if (CyterixApplication.isDebug())
					Log.d("analytics", "Faild to send event");
			}
		}
	}

}
