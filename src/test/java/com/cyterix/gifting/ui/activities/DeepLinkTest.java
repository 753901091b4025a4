package com.cyterix.gifting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.cyterix.AppRun;
import com.cyterix.gifting.ui.fragments.ProductDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Links of the manifest's "cyterix" scheme open the product they name, whether they start the app
// or reach it while it runs; a malformed link changes nothing, and one that starts the app leaves
// it on its first screen.
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
	}

	private static Intent link(String path) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("cyterix://open/" + path));
	}

	private void open(String path, String product) throws Exception {
		// Pausing before newIntent and resuming after follows the lifecycle Android uses when a
		// link reaches a running activity.
		app.controller.pause().newIntent(link(path)).resume();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment && app.screen().contains(product));
	}

	@Test
	public void aLinkOpensTheProductItNames() throws Exception {
		app = new AppRun(true);
		Intent first = link("type=3&id=SCARF-1");
		// Resolving through the package manager checks the manifest's intent filter, not the
		// activity's own code.
		ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(first, 0).activityInfo;
		assertEquals(CyterixMainActivity.class.getName(), handler.name);
		app.launch(first);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment && app.screen().contains("Silk scarf"));
		open("type=1&id=102", "Cook book");
		open("type=4&id=104", "Soft bear");
		open("type=6&id=107", "Gift card");

		Fragment shown = app.activity.getCurrentFragment();
		int screens = app.activity.getSupportFragmentManager().getBackStackEntryCount();
		// A type with no value, an empty type, and a non-numeric id for type 1.
		for (String bad : new String[] {"type", "type=&id=5", "type=1&id=abc"}) {
			app.controller.pause().newIntent(link(bad)).resume();
			// One idle pass lets any handling run before the checks.
			app.waitFor(() -> true);
			assertSame(shown, app.activity.getCurrentFragment());
			assertEquals(screens, app.activity.getSupportFragmentManager().getBackStackEntryCount());
		}
	}

	@Test
	public void aMalformedLinkThatStartsTheAppLeavesItOnItsFirstScreen() throws Exception {
		app = new AppRun(true);
		app.launch(link("type=1&id=abc"));
		// home waits for the occasions screen with Birthday in it.
		app.waitFor(app::home);
	}
}
