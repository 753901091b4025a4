/*
 * Copies the contacts once and shows only the subset picked by the last filter run. Filtering
 * scans the full copy on the Filter's worker thread, then publishResults swaps in the new subset
 * and notifies the list. Until a filter has published, the subset is empty and no rows show. Each
 * row shows the name over a detail line, with the phone number preferred to the email.
 */
package com.cyterix.gifting.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.network.items.ContactItem;

import java.util.ArrayList;

/**
 * The recipient suggestions of the gift screen: the contacts (the stored ones when none are
 * given) whose name, phone number or email contains the typed text, ignoring case.
 */
public class ContactsAdapter extends BaseAdapter implements Filterable {

	private final ArrayList<ContactItem> allContacts = new ArrayList<ContactItem>();
	private ArrayList<ContactItem> selectedContacts = new ArrayList<ContactItem>();
	private final LayoutInflater inflater;

	public ContactsAdapter(Context context, ArrayList<ContactItem> contacts) {
		// A null list falls back to the locally stored contacts. If that is also null, the adapter
		// starts empty.
		if (contacts == null)
			contacts = ContactsLogic.getInstance().getDBContacts(context);
		if (contacts != null)
			allContacts.addAll(contacts);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The contacts matching the last filtered text.
	 */
	public ArrayList<ContactItem> getSelectedContacts() {
		return selectedContacts;
	}

	@Override
	public int getCount() {
		return selectedContacts.size();
	}

	@Override
	public ContactItem getItem(int position) {
		return selectedContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		ContactItem item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(detail(item));
		return convertView;
	}

	/**
	 * The phone number wins over the email, and with neither the result is an empty string. The
	 * chosen Field's value can still be null, which the filter guards against.
	 */
	private static String detail(ContactItem item) {
		if (item.getPhoneNumber() != null)
			return item.getPhoneNumber().value;
		return item.getEmail() != null ? item.getEmail().value : "";
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<ContactItem> found = new ArrayList<ContactItem>();
				// A null constraint matches nothing. A blank one matches every contact, since any
				// string contains the empty string.
				if (constraint != null) {
					String text = constraint.toString().trim().toLowerCase();
					for (ContactItem item : allContacts) {
						String name = item.getName() == null ? "" : item.getName();
						String detail = detail(item) == null ? "" : detail(item);
						// The email is tested on its own because detail returns it only when there
						// is no phone number. This lets part of an email still find a contact that
						// also has a phone.
						String email = item.getEmail() == null || item.getEmail().value == null ? "" : item.getEmail().value;
						if (name.toLowerCase().contains(text) || detail.toLowerCase().contains(text)
								|| email.toLowerCase().contains(text))
							found.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The list is replaced rather than edited, so getSelectedContacts returns the
				// result of the latest publish.
				selectedContacts = (ArrayList<ContactItem>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// A chosen suggestion puts the contact's name into the text box.
				return ((ContactItem) resultValue).getName();
			}
		};
	}
}
