/*
 * Opens the FAQ from the side menu and checks the web fragment's title and loaded URL. It then
 * simulates a link followed inside the page, with the history entries pushed by hand. A back press
 * must then go back once inside the web view while the WebViewFragment stays on screen. opens
 * waits for the fragment's view before reading it, and webView looks the view up through the
 * current fragment.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// The FAQ (from the side menu) opens as a web page under its title; back steps through the pages
// followed inside before it leaves.
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
	}

	private void opens(String title, String url) throws Exception {
		// The fragment's view must exist before webView() is used, because webView() calls
		// findViewById on it.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof WebViewFragment
				&& app.activity.getCurrentFragment().getView() != null);
		assertEquals(title, ((TextView) app.activity.findViewById(R.id.toolbar_title)).getText().toString());
		assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
	}

	private WebView webView() {
		return (WebView) app.activity.getCurrentFragment().getView().findViewById(R.id.web_view_gift);
	}

	@Test
	public void faqOpensUnderItsTitleAndBackWalksThePages() throws Exception {
		app = new AppRun(true);
		app.launch();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday"));
		String base = app.backend.baseUrl();

		app.activity.findViewById(R.id.faq__test_menu_button).performClick();
		opens("FAQ", CyterixMainActivity.FAQ_LINK);
		// FAQ_LINK is built on the test backend's base URL, at page/faq.
		assertEquals(base + "page/faq", CyterixMainActivity.FAQ_LINK);
		// a link followed inside the page, as the web view does it
		ShadowWebView page = shadowOf(webView());
		// The shadow web view is given both history entries around the client's override call, so
		// that canGoBack has a page to return to.
		page.pushEntryToHistory(base + "page/faq");
		page.getWebViewClient().shouldOverrideUrlLoading(webView(), base + "page/faq-2");
		page.pushEntryToHistory(base + "page/faq-2");
		app.activity.onBackPressed();
		app.waitFor(() -> true);
		// Back went back once inside the web view, and the current page is the first FAQ page
		// again.
		assertEquals(1, page.getGoBackInvocations());
		assertEquals(base + "page/faq", webView().getOriginalUrl());
		// The exact class is compared, so the fragment was neither replaced nor left.
		assertEquals(WebViewFragment.class, app.activity.getCurrentFragment().getClass());
	}
}
