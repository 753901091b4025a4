/*
 * Each test gets a fresh AppRun from the constructor and delivers pushes with
 * GCMRegistrar.deliverMessage, which records a started service; runService then builds
 * GCMIntentService with that intent and runs it so the notification is posted. push returns the
 * intent saved in the notification's PendingIntent, and either tap hands it to the running
 * activity as a new intent or launch starts the activity with it. wishOnBackend calls the backend
 * directly to sign in a second user and create a wish whose ids the pushes then carry.
 */
package com.cyterix.gifting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyterix.AppRun;
import com.cyterix.GCMIntentService;
import com.cyterix.gifting.logic.GCMIntentLogic;
import com.cyterix.gifting.ui.fragments.NewBucketsFragment;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;
import com.cyterix.gifting.ui.fragments.NewGiftStatusFragment;
import com.cyterix.gifting.ui.fragments.NewPulseFragment;
import com.cyterix.gifting.ui.fragments.ProductDetailsFragment;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// A push delivered through the push client reaches the app's service, which posts the notification;
// tapping it opens the screen its AlertType names, with the app running or started by the tap.
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AppRun app;
	private String friend;

	public PushNotificationTest() throws Exception {
		// Built in the constructor, so the servers and settings are in place before the test
		// method runs; JUnit makes a new instance for each test.
		app = new AppRun(true);
	}

	@After
	public void stop() {
		app.stop();
	}

	private void launch(Intent intent) throws Exception {
		app.launch(intent);
	}

	private void launch() throws Exception {
		launch(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday"));
	}

	private void runService() {
		// Takes the next intent recorded as a started service and runs one onStartCommand with it.
		Robolectric.buildService(GCMIntentService.class, shadowOf(ctx).getNextStartedService()).create().startCommand(0, 1);
	}

	// Delivers a push as the push server would and returns the intent its notification opens.
	private Intent push(String type, String id) throws Exception {
		// Clearing notifications and started services first means the wait below sees only this
		// push's notification and runService picks up only its intent.
		nm.cancelAll();
		shadowOf(ctx).clearStartedServices();
		Bundle data = new Bundle();
		data.putString("AlertId", "5");
		data.putString("AlertType", type);
		data.putString("Id", id);
		data.putString("ListProductId", id);
		data.putString("FriendUserId", friend);
		data.putString("Message", "Open me");
		GCMRegistrar.deliverMessage(ctx, data);
		runService();
		app.waitFor(() -> shadowOf(nm).getNotification(GCMIntentLogic.CYTERIX_INBOX_NOTIFICATION_ID) != null);
		Notification shown = shadowOf(nm).getNotification(GCMIntentLogic.CYTERIX_INBOX_NOTIFICATION_ID);
		// The notification's content intent is a PendingIntent; its saved intent is what a tap
		// would deliver.
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	private void tap(Intent opened, Class<?> screen, String shows) throws Exception {
		// Delivered as a new intent to the running activity, as a tap on the notification is while
		// the app is open.
		app.controller.pause().newIntent(opened).resume();
		app.waitFor(() -> screen.isInstance(app.activity.getCurrentFragment()) && app.screen().contains(shows));
	}

	// A wish the backend knows (made by a Facebook user, who is then the device user's friend there).
	private String wishOnBackend() throws Exception {
		// Login type 2 answers with a user id, kept in friend so later pushes send it as
		// FriendUserId.
		friend = call("GET", "Login?type=2", null).get("UserId").asText();
		return call("POST", "CreateListProduct", "{\"ProductId\": 101}").get("ListProductId").asText();
	}

	private JsonNode call(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		// The token is Base64url-encoded into a Basic Authorization header.
		c.setRequestProperty("Authorization", "Basic " + Base64.getUrlEncoder().encodeToString("friend-token".getBytes()));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for an error status, so a failing backend call fails the test
		// here.
		return new ObjectMapper().readTree(c.getInputStream());
	}

	@Test
	public void theRegistrationIsSentAndAPushNotificationOpensMyGifts() throws Exception {
		launch();
		// Runs the service the launch started, then waits for the gcm log line confirming the
		// registration token reached the backend.
		runService();
		app.waitFor(() -> ShadowLog.getLogsForTag("gcm").stream().anyMatch(l -> l.msg.equals("Token sent successfully")));

		Intent opened = push("2", "7");
		assertEquals(CyterixMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("PUSHNOTIFICATION", opened.getAction());
		assertEquals("2", opened.getStringExtra("AlertType"));
		assertEquals("7", opened.getStringExtra("ListProductId"));
		// An empty text matches any screen, so only the fragment type is checked.
		tap(opened, NewBucketsFragment.class, "");
	}

	@Test
	public void whileRunningAPushOpensTheGiftStatusTheProductOrTheOccasion() throws Exception {
		String wish = wishOnBackend();
		launch();
		// The wish made on the backend is for product 101, so both its gift status and product
		// 101's page show Picture book.
		tap(push("8", wish), NewGiftStatusFragment.class, "Picture book");
		tap(push("11", "101"), ProductDetailsFragment.class, "Picture book");
		tap(push("12", "1"), NewPulseFragment.class, "Birthday");
	}

	@Test
	public void aPushThatStartsTheAppActsAfterSignIn() throws Exception {
		String wish = wishOnBackend();
		// The push's intent starts the activity itself, so the gift status screen must follow the
		// app's own start-up.
		launch(push("8", wish));
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewGiftStatusFragment && app.screen().contains("Picture book"));
		// Destroying the activity makes the next push start a new one instead of reaching the
		// running one.
		app.controller.pause().stop().destroy();
		launch(push("3", "0"));
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewBucketsFragment);
	}
}
