/*
 * start() launches the app and waits for the catalog and for message B38 to be loaded. open()
 * reaches the reset screen through the activity with a typed address in a Bundle, the way the
 * login screen hands it over. view() looks ids up in whichever fragment is current, so it follows
 * each screen change. send() types an address, taps send and returns the error line once it shows.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.network.items.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

// Asking for a password-reset e-mail: sent for a known e-mail, refused for a bad or unknown one.
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {
	private AppRun app;

	@Before
	public void start() throws Exception {
		app = new AppRun(true);
		app.launch();
		// B38 must be in MessagesLogic before the second test compares the screen's explanation
		// text with it.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday")
				&& MessagesLogic.getInstance().getMessages().get("B38") != null);
	}

	@After
	public void stop() {
		app.stop();
	}

	private View view(int id) {
		return app.activity.getCurrentFragment().getView().findViewById(id);
	}

	private void open(String email) throws Exception {
		Bundle typed = new Bundle();
		// The reset screen pre-fills its e-mail field from this key.
		typed.putString("username_edittext", email);
		app.activity.openForgotPassordScreen(typed);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ForgotPasswordFragment && app.activity.getCurrentFragment().getView() != null);
	}

	private String send(String email) throws Exception {
		((TextView) view(R.id.email_address)).setText(email);
		view(R.id.txt_send_forgot_password).performClick();
		// Returns only once the error line is visible, so it fits refused addresses, not
		// successful sends.
		app.waitFor(() -> view(R.id.text_email_notvalid).getVisibility() == View.VISIBLE);
		return ((TextView) view(R.id.text_email_notvalid)).getText().toString();
	}

	@Test
	public void itOpensBeforeTheTextsAreInSendsTheResetAndLinksBackToLogin() throws Exception {
		// Joins first so that the backend knows the address the reset is asked for.
		app.activity.openJoinScreen();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof JoinFragment && app.activity.getCurrentFragment().getView() != null);
		((TextView) view(R.id.edittext_name)).setText("Ann");
		((TextView) view(R.id.email_address)).setText("ann@example.com");
		((TextView) view(R.id.password)).setText("secret1");
		view(R.id.join_button).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment);

		// With the loaded messages cleared, the screen must still open and send, as the test name
		// says.
		MessagesLogic.getInstance().setMessages(new ArrayList<Message>());
		open("ann@example.com");
		view(R.id.txt_send_forgot_password).performClick();
		app.waitFor(() -> view(R.id.layout_succes_password).getVisibility() == View.VISIBLE);

		TextView login = (TextView) view(R.id.txt_loggin);
		((Spanned) login.getText()).getSpans(0, 7, ClickableSpan.class)[0].onClick(login);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof LoginFragment);
	}

	@Test
	public void aBadEmailIsRefusedAndAnUnknownOneAnswered() throws Exception {
		// With an empty address the screen shows B38's content as its explanation.
		open("");
		assertEquals(MessagesLogic.getInstance().getMessages().get("B38").MessageContent,
				((TextView) view(R.id.text_forgot_password)).getText().toString());
		assertEquals("This can't be a correct e-mail.", send("ann@"));
		assertEquals("We don't know this e-mail.", send("nobody@example.com"));
	}
}
