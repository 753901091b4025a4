/*
 * Runs the app under Robolectric, opens its side menu by tapping the toolbar's left image, and
 * checks what the menu shows and where its items lead. The signed-in test first creates an account
 * through the backend's CreateUser endpoint with a plain HttpURLConnection. It reads the reply
 * into a User and saves it through UserLogic before launch, and then expects the menu to show that
 * user. The other test saves no user. Each test builds its own AppRun, which stop() ends after the
 * test.
 */
package com.cyterix.gifting.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.fragments.NewBucketsFragment;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// The side menu: who is signed in, and its items (home, my gifts, help, sharing the app).
@RunWith(RobolectricTestRunner.class)
public class NewSideMenuTest {
	/**
	 * Each test assigns this as its first step, and stop() relies on it being set.
	 */
	private AppRun app;

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Searches the whole activity's view tree, so it finds menu views and other views alike;
	 * findViewById gives null when the id is not in the current layout.
	 */
	private View menu(int id) {
		return app.activity.findViewById(id);
	}

	/**
	 * Waits until the catalog fragment is current and the screen text contains Birthday before
	 * tapping. The menu is opened only once the first screen has drawn its content.
	 */
	private void launch() throws Exception {
		app.launch();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday"));
		menu(R.id.toolbar_img_left).performClick();
	}

	@Test
	public void aSignedInUserSeesTheirNameAndPicture() throws Exception {
		app = new AppRun(true);
		// Ann's account on the backend, with her picture, and the app's saved sign-in for it
		String picture = app.backend.baseUrl() + "img/ann.png";
		// setDoOutput(true) lets the JSON body be written to getOutputStream, and the later
		// getInputStream call sends the POST and returns the reply.
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "CreateUser").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"UserName\": \"ann@example.com\", \"Password\": \"secret1\", \"FirstName\": \"Ann\", "
					+ "\"LastName\": \"Lee\", \"ThumbnailURL\": \"" + picture + "\"}").getBytes());
		}
		// Jackson maps the reply onto User. Password is then set again so the saved sign-in holds
		// the password used at creation, whatever the reply carried.
		User ann = new ObjectMapper().readValue(c.getInputStream(), User.class);
		ann.Password = "secret1";
		UserLogic.getInstance().saveUser(ann);

		// Launch comes after saveUser, so the app starts with Ann's sign-in already saved.
		launch();
		assertEquals("Ann Lee", ((TextView) menu(R.id.profileName)).getText().toString());
		assertEquals(View.VISIBLE, menu(R.id.user_logged).getVisibility());
		assertEquals(View.GONE, menu(R.id.user_not_logged).getVisibility());
		// the picture is the one at the user's ThumbnailURL, in place of the default icon; the menu
		// loads it again when the app comes back
		app.waitFor(() -> ((ImageView) menu(R.id.profileImage)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) menu(R.id.profileImage)).getDrawable()).getBitmap().getWidth() == 4,
				() -> {
					// The check passes once the profile image holds a bitmap 4 pixels wide, the
					// width this test expects for the image at picture, rather than the default
					// icon.
					app.comeBack();
					return null;
				});
	}

	@Test
	public void aDeviceUserIsOfferedToJoinAndTheItemsOpenTheirPlaces() throws Exception {
		app = new AppRun(true);
		launch();
		assertEquals(View.VISIBLE, menu(R.id.user_not_logged).getVisibility());
		assertEquals(View.GONE, menu(R.id.user_logged).getVisibility());

		// The wait after choosing an occasion also requires exactly one back-stack entry, so
		// reaching the catalog by some other route would not pass.
		menu(R.id.my_gifts_menu_button).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewBucketsFragment);
		menu(R.id.choose_occasion_menu_button).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment
				&& app.activity.getSupportFragmentManager().getBackStackEntryCount() == 1);

		// Registers an activity that accepts plain-text ACTION_SEND, so a send target exists. The
		// started share intent is then expected to name this component.
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(mail, send);
		menu(R.id.share_get_gift_menu_button).performClick();
		// getLatestDialog gives the most recently shown dialog. Its first button leads to an alert
		// dialog list, and item 0 of that list is clicked.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Tell your friends about the app?", ((TextView) ask.findViewById(R.id.message_text_dialog_two)).getText().toString());
		ask.findViewById(R.id.first_button_dialog_two).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// getNextStartedActivity removes each intent from the queue as it returns it, so the help
		// intent read below is the next one started after the share.
		Intent shared = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(mail, shared.getComponent());
		assertEquals("Send a gift by e-mail or text with this app.", shared.getStringExtra(Intent.EXTRA_TEXT));

		menu(R.id.chat_menu_button).performClick();
		Intent help = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// Both asserts hold only if ONLINE_HELP_URL equals the backend's base URL followed by
		// page/help.
		assertEquals(CyterixMainActivity.ONLINE_HELP_URL, help.getDataString());
		assertEquals(app.backend.baseUrl() + "page/help", help.getDataString());
	}
}
