/*
 * start() launches and waits for home; on() waits until the current fragment has the given class
 * and a view, which view() and type() need, since they look up ids in the current fragment. The
 * first test joins, then logs in again from the Join screen's login link, first with a wrong
 * password and then the right one. The second test checks the form's own checks, its password
 * toggle and the hand-over of the typed address to the forgot-password screen.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Logging in by e-mail: a user who joined logs in again, and what the login form refuses.
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
	private AppRun app;

	@Before
	public void start() throws Exception {
		app = new AppRun(true);
		app.launch();
		app.waitFor(app::home);
	}

	@After
	public void stop() {
		app.stop();
	}

	private View view(int id) {
		return app.activity.getCurrentFragment().getView().findViewById(id);
	}

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	private void on(Class<?> screen) throws Exception {
		app.waitFor(() -> screen.isInstance(app.activity.getCurrentFragment()) && app.activity.getCurrentFragment().getView() != null);
	}

	@Test
	public void aJoinedUserLogsInAgainAndAWrongPasswordShowsTheServersError() throws Exception {
		app.activity.openJoinScreen();
		on(JoinFragment.class);
		type(R.id.edittext_name, "Ann");
		type(R.id.email_address, "ann@example.com");
		type(R.id.password, "secret1");
		view(R.id.join_button).performClick();
		// Waits for a regular stored user, not just home, so the id read next belongs to the
		// joined account.
		app.waitFor(() -> app.home() && UserLogic.getInstance().getUser(true).getUserType() == User.UserType.regular);
		int id = UserLogic.getInstance().getUser(true).UserId;

		app.activity.openJoinScreen();
		on(JoinFragment.class);
		// The Join screen's login link leads to the login screen.
		view(R.id.login_but).performClick();
		on(LoginFragment.class);
		type(R.id.username_edittext, "ann@example.com");
		type(R.id.password_edittext, "wrong12");
		// The login screen's submit button shares the join_button id.
		view(R.id.join_button).performClick();
		// The backend refuses the password and the screen shows its error in txt_error.
		app.waitFor(() -> view(R.id.txt_error).getVisibility() == View.VISIBLE);
		assertEquals("Wrong e-mail or password, please try again.", ((TextView) view(R.id.txt_error)).getText().toString());

		type(R.id.password_edittext, "secret1");
		view(R.id.join_button).performClick();
		app.waitFor(app::home);
		assertEquals(id, UserLogic.getInstance().getUser(true).UserId);
		// After the good login the stored user keeps the id from join and the password typed here.
		assertEquals("secret1", UserLogic.getInstance().getUser(true).Password);
	}

	@Test
	public void theFormNeedsBothFieldsRefusesABadEmailAndCarriesItToForgotPassword() throws Exception {
		app.activity.openLoginFragment();
		on(LoginFragment.class);
		type(R.id.username_edittext, "ann@");
		// With only the e-mail filled the button stays off; it turns on once the password has
		// text, before the address is checked.
		assertFalse(view(R.id.join_button).isEnabled());
		type(R.id.password_edittext, "secret1");
		assertTrue(view(R.id.join_button).isEnabled());
		view(R.id.join_button).performClick();
		// The bad address is refused on tap, and the button goes off again.
		assertEquals("This can't be a correct e-mail.", ((TextView) view(R.id.txt_error)).getText().toString());
		assertFalse(view(R.id.join_button).isEnabled());

		// The password starts readable; show_password switches it to masked.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((TextView) view(R.id.password_edittext)).getInputType());
		view(R.id.show_password).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((TextView) view(R.id.password_edittext)).getInputType());

		type(R.id.username_edittext, "ann@example.com");
		// The address typed here must reach the forgot-password screen's e-mail field.
		view(R.id.forgot_password).performClick();
		on(ForgotPasswordFragment.class);
		assertEquals("ann@example.com", ((TextView) view(R.id.email_address)).getText().toString());
	}
}
