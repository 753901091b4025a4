/*
 * Each test seeds the stored user through UserLogic before launch, launches a new AppRun, then
 * polls with waitFor until home and the expected stored user or dialog appear. storedEmailUser
 * creates an account over HTTP at the backend's CreateUser path and stores the reply with a chosen
 * password, so a wrong password makes the launch-time login fail. The Facebook result set through
 * Session.setSignInUser is static, so stop() clears it before closing the run. stored() and
 * dialogText() read back what the app saved and showed.
 */
package com.cyterix.gifting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.User;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// The sign-in the app does by itself at launch, for each kind of stored user, its failures, and the
// log out from the side menu that turns the user back into a device user.
@RunWith(RobolectricTestRunner.class)
public class SignInAtStartTest {
	/**
	 * Reassigned in mid-test by the tests that relaunch, so stop() always closes the run that is
	 * current.
	 */
	private AppRun app;

	@After
	public void stop() {
		// Without this a Facebook sign-in result set by one test would sign in the user of the
		// next test.
		Session.setSignInUser(null, null);
		app.stop();
	}

	// A user who joined on an earlier run: known to the backend, stored on the phone.
	private User storedEmailUser(String password) throws Exception {
		// The request goes straight to the backend, bypassing the app, so the account exists
		// before launch; the JSON reply maps to User and carries the new UserId.
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "CreateUser").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"UserName\":\"ann@example.com\",\"Password\":\"secret1\",\"FirstName\":\"Ann\"}".getBytes("UTF-8"));
		}
		User user = new ObjectMapper().readValue(c.getInputStream(), User.class);
		// The backend keeps secret1, so storing any other password here is what makes the launch
		// login fail.
		user.Password = password;
		UserLogic.getInstance().saveUser(user);
		return user;
	}

	/**
	 * After a failed login or log out getUser(true) may give null; an empty User is returned
	 * instead, so callers read fields such as UserId without a null check.
	 */
	private static User stored() {
		User user = UserLogic.getInstance().getUser(true);
		return user == null ? new User() : user;
	}

	private String dialogText() {
		// The newest message dialog that shows (home's loading dialog may lie over it).
		String text = "";
		// Walks every shown dialog in order and keeps the text of the last one still showing, so
		// the newest message wins; returns "" when none matches.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The message dialogs put their text under one of two view ids, so both are tried.
			TextView t = (TextView) d.findViewById(R.id.message_text_confirmation);
			if (t == null)
				t = (TextView) d.findViewById(R.id.message_text_dialog_two);
			if (d.isShowing() && t != null)
				text = t.getText().toString();
		}
		return text;
	}

	@Test
	public void aReturningEmailUserLogsInWithTheStoredCredentials() throws Exception {
		app = new AppRun(true);
		// The id comes from the CreateUser reply; matching it after launch shows the login reused
		// the stored account.
		int id = storedEmailUser("secret1").UserId;
		app.launch();
		app.waitFor(app::home);
		User user = UserLogic.getInstance().getUser(true);
		assertEquals(id, user.UserId);
		assertEquals(User.UserType.regular, user.getUserType());
	}

	@Test
	public void aFailedLoginShowsG54OverHomeAndAnOldAppTheMandatoryUpdate() throws Exception {
		app = new AppRun(true);
		storedEmailUser("wrong-password");
		app.launch();
		// Home and the failure dialog are waited for together, since the dialog can appear after
		// home does.
		app.waitFor(() -> app.home() && dialogText().startsWith("We couldn't log you in"));
		// After the failed login no user with an id is left, so stored() gives the empty User.
		assertEquals(0, stored().UserId);
		app.stop();

		// Second run: the backend demands a minimum version the app is below, so launch ends at
		// the mandatory-update dialog.
		app = new AppRun(true);
		app.backend.minVersion = "99";
		app.launch();
		app.waitFor(() -> dialogText().equals(app.activity.getString(R.string.mandatory_update_err)));
		// OK must start an ACTION_VIEW intent and finish the activity, so the old app cannot go
		// on.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app.activity).getNextStartedActivity().getAction());
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void aStoredFacebookUserSignsInThroughFacebookOrBecomesADeviceUser() throws Exception {
		app = new AppRun(true);
		// The session will hand back this GraphUser and token; the stored user's FacebookId makes
		// launch take the Facebook path.
		Session.setSignInUser(new GraphUser() {}, "fb-token-1");
		User fb = new User();
		// Id 1 is a marker: the wait below needs a stored id above 1, meaning the user returned
		// after the Facebook sign-in replaced this one.
		fb.UserId = 1;
		fb.UserName = "fb";
		fb.FacebookId = "12345";
		UserLogic.getInstance().saveUser(fb);
		app.launch();
		app.waitFor(() -> app.home() && stored().UserId > 1);
		assertEquals(User.UserType.facebook, stored().getUserType());
		app.stop();

		app = new AppRun(true);
		// Same stored Facebook user but no sign-in result, so launch falls back to a new local
		// (device) user.
		Session.setSignInUser(null, null);
		UserLogic.getInstance().saveUser(fb);
		app.launch();
		app.waitFor(() -> app.home() && stored().getUserType() == User.UserType.local);
	}

	@Test
	public void loggingOutFromTheSideMenuMakesANewDeviceUser() throws Exception {
		app = new AppRun(true);
		int id = storedEmailUser("secret1").UserId;
		app.launch();
		app.waitFor(app::home);
		// Log out sits in the side menu and is visible only to a signed-in user; it must go GONE
		// once a device user replaces them.
		View logOut = app.activity.findViewById(R.id.log_out_menu_button);
		assertEquals(View.VISIBLE, logOut.getVisibility());
		logOut.performClick();
		assertEquals("Are you sure?", dialogText());
		// The dialog's first button goes on with the log out, as the wait below requires.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_button_dialog_two).performClick();
		app.waitFor(() -> app.home() && stored().getUserType() == User.UserType.local);
		// The new device user gets a new id instead of the logged-out user's.
		assertFalse(id == stored().UserId);
		assertEquals(View.GONE, logOut.getVisibility());
	}
}
