/*
 * Launches the app through AppRun and waits for it to settle, once with the backend running and
 * once with it stopped. The @After method stops the activity and servers, so each test starts from
 * the state AppRun's constructor sets up.
 */
package com.cyterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The app started from the manifest's launcher intent, as the host starts it.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aNewInstallRegistersADeviceUserLoadsTheTextsAndShowsTheOccasions() throws Exception {
		app = new AppRun(true);
		app.launch();
		// All three must hold together: the catalog screen shown, its occasions drawn, and server
		// text B38 loaded, so both sign-in and the texts load have finished.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment
				&& app.screen().contains("Birthday") && MessagesLogic.getInstance().getMessages().get("B38") != null);
		User user = UserLogic.getInstance().getUser(true);
		assertTrue(user.UserId != 0);
		assertEquals(User.UserType.local, user.getUserType());
		assertTrue(app.screen().contains("Wedding"));
	}

	@Test
	public void withTheServerDownTheNoInternetDialogShows() throws Exception {
		app = new AppRun(false);
		app.launch();
		// With the backend stopped, the first dialog that shows is expected to be the no-internet
		// message.
		app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.activity.getString(R.string.system_message_no_internet_connection),
				((TextView) dialog.findViewById(R.id.message_text_confirmation)).getText().toString());
	}
}
