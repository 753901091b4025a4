/*
 * Drives the back key through one journey: open the side menu on home, open an occasion's screen
 * with its filter drawer and a search text, then back out one step at a time. Each back is a key
 * down and up followed by one idle pass, and drawers move only through slide. A dialog check
 * compares with the latest dialog from before the back, so the same dialog means no exit question
 * was asked.
 */
package com.cyterix.gifting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;
import com.cyterix.gifting.ui.fragments.NewPulseFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The back key closes an open side menu, filter drawer or search before it leaves a screen; on the
// occasions (home) it asks whether to exit, and exits.
@RunWith(RobolectricTestRunner.class)
public class BackAndExitTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
	}

	private void back() throws Exception {
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A condition that holds at once: waitFor idles the main looper once and returns, letting
		// the key's effects run.
		app.waitFor(() -> true);
	}

	// Runs a drawer's slide: Robolectric draws no frames, and a drawer moves as it is drawn.
	private static void slide(DrawerLayout drawer) {
		for (int i = 0; i < 40; i++) {
			// computeScroll advances the drawer's motion; 40 steps of 20 ms of looper time give it
			// about 800 ms to finish.
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void backClosesTheMenuDrawerAndSearchFirstThenAsksToExit() throws Exception {
		app = new AppRun(true);
		app.launch();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday"));
		DrawerLayout menu = (DrawerLayout) app.activity.findViewById(R.id.main_drawer);
		// The toolbar's left image opens the side menu.
		app.activity.findViewById(R.id.toolbar_img_left).performClick();
		slide(menu);
		assertTrue(menu.isDrawerOpen(GravityCompat.START));
		Dialog before = ShadowDialog.getLatestDialog();
		back();
		slide(menu);
		assertFalse(menu.isDrawerOpen(GravityCompat.START));
		assertSame(before, ShadowDialog.getLatestDialog()); // no exit question

		ListView occasions = (ListView) app.activity.findViewById(R.id.occasions_list);
		// Clicking the first row opens that occasion's screen, which the test expects to list
		// Picture book.
		occasions.performItemClick(occasions.getChildAt(0), 0, 0);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment && app.screen().contains("Picture book"));
		DrawerLayout filters = (DrawerLayout) app.activity.findViewById(R.id.drawerLayout);
		filters.openDrawer(GravityCompat.END); // the filter panel opens by a swipe
		slide(filters);
		assertTrue(filters.isDrawerOpen(GravityCompat.END));
		back();
		slide(filters);
		assertFalse(filters.isDrawerOpen(GravityCompat.END));
		EditText search = app.activity.getSearchEdittext();
		search.setText("book");
		// Back with text in the search box clears the text and stays on the same screen.
		back();
		assertEquals("", search.getText().toString());
		assertTrue(app.activity.getCurrentFragment() instanceof NewPulseFragment);
		// With search empty and the drawers shut, back returns to the occasions.
		back();
		assertTrue(app.activity.getCurrentFragment() instanceof NewCatalogFragment);

		// On home, back asks whether to exit; the shown message ends with a newline.
		back();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(app.activity.getString(R.string.do_you_really_want_to_exit) + "\n",
				((TextView) exit.findViewById(R.id.message_text_dialog_two)).getText().toString());
		// The first button of the two-button dialog confirms, which finishes the activity.
		exit.findViewById(R.id.first_button_dialog_two).performClick();
		assertTrue(app.activity.isFinishing());
	}
}
