/*
 * Sets up the toolbar for the home screen, then fills a plain list with the names of the events
 * cached in CatalogLogic. When none are cached, it shows a progress dialog and requests them.
 * onNetDataDone stores the answer in CatalogLogic and fills the list, so later visits use the
 * cache without a request. Tapping row n opens the pulse screen for event n with its name, id and
 * background image.
 */
package com.cyterix.gifting.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyterix.R;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.network.items.EventsList;
import com.cyterix.gifting.network.items.EventsListObject;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;

/**
 * The home screen: the occasions (events) to choose gifts for. Tapping one opens its pulse.
 */
public class NewCatalogFragment extends BaseCyterixFragment {
	public static int SCREEN_NAME_RES = R.string.label_catalog;

	private ListView occasions_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_catalog_fragment, container, false);
		CyterixMainActivity activity = (CyterixMainActivity) getActivity();
		activity.setToolbarTitle(getString(R.string.label_catalog));
		// The padding puts the list below the purple toolbar instead of under it.
		activity.changeFrameContentPadding(true);
		activity.setToolbarBackgroundColor(R.color.purple_new);
		activity.setToolbarTitleColor(android.R.color.white);
		// Passing false, false makes the left image open the side menu.
		activity.setToolBarImgLeftOnclick(false, false);

		occasions_list = (ListView) view.findViewById(R.id.occasions_list);
		occasions_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A row position is also an index into the cached events, because showOccasions
				// adds one row per event in list order.
				EventsListObject event = CatalogLogic.getInstance().getEventsList().EventsList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("name", event.Name);
				bundle.putString("typeId", event.Id);
				bundle.putString("url_bg", event.BackgroundImage);
				((CyterixMainActivity) getActivity()).openNewPulseFragment(bundle);
			}
		});

		if (CatalogLogic.getInstance().getEventsList() != null) {
			showOccasions();
		} else {
			activity.showProgressDialog();
			CatalogLogic.getInstance().getEventListRequest(_handler);
		}
		return view;
	}

	private void showOccasions() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		for (EventsListObject event : CatalogLogic.getInstance().getEventsList().EventsList) {
			adapter.add(event.Name);
		}
		occasions_list.setAdapter(adapter);
	}

	@Override
	public void onNetDataDone(Object obj, int operationKey) {
		// An answer that arrives after the fragment has left its activity is dropped without being
		// cached, so the next visit requests the list again.
		if (operationKey == Defines.OP_GET_EVENT_LIST && getActivity() != null) {
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
			CatalogLogic.getInstance().setEventsList((EventsList) obj);
			showOccasions();
		}
	}

	@Override
	public void onNetError(int reason, Object extraInfo, int operationKey) {
		// On failure only the dialog closes. The list stays empty and nothing is cached, so the
		// next visit requests again.
		if (getActivity() != null) {
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
		}
	}

	@Override
	public int getScreenNameRes() {
		return SCREEN_NAME_RES;
	}

	@Override
	protected void setSharing() {
	}

	@Override
	protected void setActionBarRightButton() {
	}

	@Override
	protected void setActionBarTitle() {
	}

	@Override
	protected void setFonts(View fragmentView) {
	}
}
