/*
 * Drives the occasion's gift-ideas grid the way a new user reaches it: launch, wait for the
 * catalog, then click an occasion in the list. The helpers share one AppRun. shown() reads the
 * grid's adapter items, and logs() fetches the backend's tracking records, taking the last one as
 * the newest. The tests cover the plain grid and the no-result layout for an empty occasion. They
 * also cover search and its clearing, store, age, gender and budget filters, and the tracking
 * records that opening a result and pressing Done produce. @After also cleans LogicStack so one
 * test's screen flow does not leak into the next.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.network.items.PulseItem;
import com.cyterix.gifting.ui.adapters.PulseAdapterNew;
import com.cyterix.gifting.util.RangeBar;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// The occasion's gift ideas as a new user reaches them from the home screen.
@RunWith(RobolectricTestRunner.class)
public class NewPulseFragmentTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
		LogicStack.getInstance().clean(); // a fresh process holds no screen flow either
	}

	/**
	 * Waits for both kinds of outcome, an adapter on the grid or the no-result layout showing, so
	 * it works for full and empty occasions alike. The txt_done and isFinishing checks keep it
	 * from reading a screen that is still being built or torn down.
	 */
	private void openOccasion(int position) throws Exception {
		((ListView) app.activity.findViewById(R.id.occasions_list)).performItemClick(null, position, 0);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment
				&& app.activity.findViewById(R.id.txt_done) != null && !app.activity.isFinishing()
				&& (grid().getAdapter() != null || app.activity.findViewById(R.id.noresult_layout).getVisibility() == View.VISIBLE));
	}

	private void launchAndOpen(int position) throws Exception {
		app = new AppRun(true);
		app.launch();
		// Waiting for "Birthday" on screen means the occasions list has data, so clicking a
		// position does not fall on an empty list.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday"));
		openOccasion(position);
	}

	private RecyclerView grid() {
		return (RecyclerView) app.activity.findViewById(R.id.list_view);
	}

	// The titles the grid shows, or none when the no-result layout is up.
	private List<String> shown() {
		List<String> titles = new ArrayList<>();
		// When the no-result layout replaces the grid, the grid is not visible and the adapter is
		// not read, so the list comes back empty.
		if (grid().getVisibility() == View.VISIBLE)
			for (PulseItem item : ((PulseAdapterNew) grid().getAdapter()).getproductItems())
				titles.add(item.getProductName());
		return titles;
	}

	/**
	 * The container's child at index is a chip row, and the click goes to the chip view inside it.
	 */
	private void tapChip(int layoutId, int chipId, int index) {
		((ViewGroup) app.activity.findViewById(layoutId)).getChildAt(index).findViewById(chipId).performClick();
	}

	private void tapStore(int index) { // index 0 is the "All Stores" header, which takes its own taps
		ListView stores = (ListView) app.activity.findViewById(R.id.listView_stores);
		// Builds the row fresh from the adapter, so tapping works whether or not the list has been
		// laid out.
		View row = stores.getAdapter().getView(index, null, stores);
		if (index == 0)
			row.performClick();
		else
			stores.performItemClick(row, index, 0);
	}

	@Test
	public void anOccasionShowsItsGiftIdeasAndAnEmptyOneTheNoResultLayout() throws Exception {
		launchAndOpen(0);
		// Occasion 0 has five ideas; the filter tests below narrow this same list.
		assertEquals("[Picture book, Cook book, Building blocks, Silk scarf, Gift card]", shown().toString());
		assertEquals(View.GONE, app.activity.findViewById(R.id.noresult_layout).getVisibility());
		app.activity.findViewById(R.id.choose_occasion_menu_button).performClick(); // the side menu's occasions
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Graduation"));
		// Opening the occasions from the side menu leaves exactly one back-stack entry.
		assertEquals(1, app.activity.getSupportFragmentManager().getBackStackEntryCount());
		// Occasion 3 has no ideas, so the grid is hidden and the no-result layout is shown
		// instead.
		openOccasion(3);
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.noresult_layout).getVisibility());
		assertEquals(View.GONE, grid().getVisibility());
	}

	@Test
	public void searchShowsItsResultsAndClearingRestoresTheOccasion() throws Exception {
		launchAndOpen(1); // an occasion opened and closed first leaves nothing on the search box
		app.activity.onBackPressed();
		app.waitFor(() -> app.home());
		openOccasion(0);
		BuyLogic.getInstance().setDemoGiftAlreadySent(true); // no demo offer timer
		EditText search = app.activity.getSearchEdittext();
		search.setText("book");
		// Sending IME_ACTION_SEARCH is what starts the search; typing alone does not, so the wait
		// below is for the action's results.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.waitFor(() -> shown().size() == 3);
		assertEquals("[Picture book, Cook book, Gift card]", shown().toString());
		// A RecyclerView creates view holders only after measure and layout. Without these two
		// calls, findViewHolderForAdapterPosition returns null.
		grid().measure(0, 0);
		grid().layout(0, 0, 1080, 1920);
		grid().findViewHolderForAdapterPosition(1).itemView.performClick(); // a result opens with the search tracked
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment
				&& "Cook book".equals(((TextView) app.activity.findViewById(R.id.txt_product_name)).getText().toString())
				&& logs().size() > 0 && logs().get(logs().size() - 1).path("EventCode").asInt() == 4);
		JsonNode tap = logs().get(logs().size() - 1);
		// Source 4 with the search term marks an open from search results. The browsing open in
		// ProductDetailsFragmentTest records source 3.
		assertEquals(4, tap.get("ItemSource").asInt());
		assertEquals("book", tap.get("SearchTerm").asText());
		app.activity.onBackPressed(); // back to the same results
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment && grid() != null && shown().size() == 3);
		assertEquals("book", app.activity.getSearchEdittext().getText().toString());
		// Clearing by the search icon empties the box and brings back all five of the occasion's
		// ideas.
		app.activity.findViewById(R.id.icon_search).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(5, shown().size());
	}

	@Test
	public void storeAgeGenderAndBudgetNarrowTheGridAndDoneSendsTheFilters() throws Exception {
		launchAndOpen(0);
		tapStore(1); // Book Corner: Picture book, Cook book, Gift card
		tapChip(R.id.layout_age_contenair, R.id.text_age_item, 0); // 0 - 12
		tapChip(R.id.layout_gender_contenair, R.id.text_gender_item, 1); // Him
		((RangeBar) app.activity.findViewById(R.id.rangebar1)).setIndexes(1, 3); // $25 - $100
		app.activity.findViewById(R.id.txt_done).performClick();
		assertEquals("[Gift card]", shown().toString());
		// Event 30 is Done's record. Its SearchTerm joins gender, age and both budget ends, and
		// carries no store, even though a store was chosen.
		app.waitFor(() -> logs().size() > 0 && logs().get(logs().size() - 1).path("EventCode").asInt() == 30);
		assertEquals("gender=Him,age=0-12,budget-min=25,budget-max=100", logs().get(logs().size() - 1).get("SearchTerm").asText());
	}

	// The rules: stores add up, tags must all hold, the budget keeps its ends, none left shows no result.
	@Test
	public void filterRules() throws Exception {
		launchAndOpen(0);
		// The result lists Home and Table's item before Toy Town's, following the order in which
		// the stores were tapped rather than the list order.
		tapStore(3); // Home and Table, then Toy Town: grouped in the order chosen
		tapStore(2);
		app.activity.findViewById(R.id.filter_btn).performClick();
		assertEquals("[Silk scarf, Building blocks]", shown().toString());
		// The header row clears the store choice, so the stores stop narrowing the grid.
		tapStore(0); // All Stores
		tapChip(R.id.layout_gender_contenair, R.id.text_gender_item, 0); // Her and Him
		tapChip(R.id.layout_gender_contenair, R.id.text_gender_item, 1);
		app.activity.findViewById(R.id.filter_btn).performClick();
		assertEquals("[Picture book, Cook book, Gift card]", shown().toString());
		((RangeBar) app.activity.findViewById(R.id.rangebar1)).setIndexes(1, 2); // $25 - $50
		app.activity.findViewById(R.id.filter_btn).performClick();
		assertEquals("[Cook book, Gift card]", shown().toString());
		// With two age chips chosen only Gift card remains, which is what the overview's "tags
		// must all hold" rule predicts.
		tapChip(R.id.layout_age_contenair, R.id.text_age_item, 2); // 21 +
		tapChip(R.id.layout_age_contenair, R.id.text_age_item, 0); // 0 - 12
		app.activity.findViewById(R.id.filter_btn).performClick();
		assertEquals("[Gift card]", shown().toString());
		// Tapping both gender chips again turns them off. Budget indexes 0 to 0 then leave no item
		// in range, so the no-result layout shows.
		tapChip(R.id.layout_gender_contenair, R.id.text_gender_item, 0);
		tapChip(R.id.layout_gender_contenair, R.id.text_gender_item, 1);
		((RangeBar) app.activity.findViewById(R.id.rangebar1)).setIndexes(0, 0);
		app.activity.findViewById(R.id.filter_btn).performClick();
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.noresult_layout).getVisibility());
	}

	/**
	 * Fetches every tracking record with an HTTP GET on each call. Callers treat the last element
	 * as the newest record.
	 */
	private List<JsonNode> logs() throws Exception {
		List<JsonNode> out = new ArrayList<>();
		new ObjectMapper().readTree(new URL(app.backend.baseUrl() + "CreateListProductLog")).forEach(out::add);
		return out;
	}
}
