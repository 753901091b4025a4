/*
 * start() launches a new AppRun and waits for home, so each test begins as a device user; stop()
 * clears the static Facebook sign-in result. join() fills name, e-mail and password, taps Join and
 * waits until the screen has changed or the error line shows, returning the error text, or "" when
 * the join went through. menu() reads the side menu's own fragment while view() reads the current
 * screen's fragment.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.User;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Joining from the side menu, by e-mail or with Facebook, and what the join form refuses.
@RunWith(RobolectricTestRunner.class)
public class JoinFragmentTest {
	private AppRun app;

	@Before
	public void start() throws Exception {
		app = new AppRun(true);
		app.launch();
		app.waitFor(app::home);
	}

	@After
	public void stop() {
		Session.setSignInUser(null, null);
		app.stop();
	}

	private static User stored() {
		User user = UserLogic.getInstance().getUser(true);
		return user == null ? new User() : user;
	}

	/**
	 * The side menu sits in its own frame apart from the current fragment, so its views are
	 * reached through the fragment manager.
	 */
	private View menu() {
		return app.activity.getSupportFragmentManager().findFragmentById(R.id.side_menu_frame).getView();
	}

	private View view(int id) {
		return app.activity.getCurrentFragment().getView().findViewById(id);
	}

	private String join(String name, String email, String password) throws Exception {
		((TextView) view(R.id.edittext_name)).setText(name);
		((TextView) view(R.id.email_address)).setText(email);
		((TextView) view(R.id.password)).setText(password);
		view(R.id.join_button).performClick();
		// Either outcome ends the wait: leaving JoinFragment means the join went through, a
		// visible error means it was refused.
		app.waitFor(() -> !(app.activity.getCurrentFragment() instanceof JoinFragment) || view(R.id.text_error).getVisibility() == View.VISIBLE);
		return app.activity.getCurrentFragment() instanceof JoinFragment ? ((TextView) view(R.id.text_error)).getText().toString() : "";
	}

	private void openJoin() throws Exception {
		app.activity.openJoinScreen();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof JoinFragment && app.activity.getCurrentFragment().getView() != null);
	}

	@Test
	public void aNewUserJoinsFromTheSideMenuAndTheMenuShowsThem() throws Exception {
		// A device user has no log-out button.
		assertEquals(View.GONE, menu().findViewById(R.id.log_out_menu_button).getVisibility());
		menu().findViewById(R.id.join_button).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof JoinFragment && app.activity.getCurrentFragment().getView() != null);
		join("Ann", "ann@example.com", "secret1");
		app.waitFor(app::home);
		assertEquals(User.UserType.regular, stored().getUserType());
		assertEquals("ann@example.com", stored().UserName);
		assertEquals(View.VISIBLE, menu().findViewById(R.id.log_out_menu_button).getVisibility());
		// The profile name begins with the first name given on join.
		assertTrue(((TextView) menu().findViewById(R.id.profileName)).getText().toString().startsWith("Ann"));
	}

	@Test
	public void theFormRefusesABadEmailAShortPasswordAndAnExistingUserAndLinksTheTerms() throws Exception {
		openJoin();
		// With all fields empty the Join button starts disabled.
		assertFalse(view(R.id.join_button).isEnabled());
		// The address is checked before the password.
		assertEquals("This can't be a correct e-mail.", join("Ann", "ann@", "secret1"));
		// abc12 has five characters, one fewer than the six the message asks for.
		assertEquals("Password must be at least 6 characters long.", join("Ann", "ann@example.com", "abc12"));
		view(R.id.show_password).performClick();
		assertEquals(144, ((TextView) view(R.id.password)).getInputType());
		// This join succeeds and leaves for home; reopening Join with the same address then gets
		// the already-registered error.
		join("Ann", "ann@example.com", "secret1");
		app.waitFor(app::home);
		openJoin();
		assertEquals("This e-mail is already registered.", join("Ann", "ann@example.com", "other12"));

		TextView terms = (TextView) view(R.id.terms_and_conditions_text);
		((Spanned) terms.getText()).getSpans(0, 45, ClickableSpan.class)[0].onClick(terms);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof WebViewFragment);
		assertTrue(app.activity.getCurrentFragment().getArguments().getString("url_link").endsWith("page/terms"));
	}

	@Test
	public void facebookSignsInTheUserHandedToTheSignInElseStaysOnJoin() throws Exception {
		openJoin();
		view(R.id.facebook_login).performClick();
		// The always-true wait ends at once; the checks after it show that with no Facebook result
		// set the tap leaves the user on Join as a device user.
		app.waitFor(() -> true);
		assertTrue(app.activity.getCurrentFragment() instanceof JoinFragment);
		assertEquals(User.UserType.local, stored().getUserType());

		// Now the session hands back a user and token, so the same tap signs in a Facebook user,
		// goes home and shows log out.
		Session.setSignInUser(new GraphUser() {}, "fb-token-2");
		view(R.id.facebook_login).performClick();
		app.waitFor(() -> app.home() && stored().getUserType() == User.UserType.facebook);
		assertEquals(View.VISIBLE, menu().findViewById(R.id.log_out_menu_button).getVisibility());
	}
}
