/*
 * Singleton that holds contact data for the UI: a contact item and two message strings set by
 * other code, plus an in-memory contact list that can be saved to the local database and restored
 * from it. The list is serialized with ObjectSerializer and stored as the "DBContacts" push
 * parameter, and getDBContacts reloads it only when the in-memory list is null or empty.
 */
package com.cyterix.gifting.logic;

import android.content.Context;

import com.cyterix.db.DB;
import com.cyterix.gifting.network.items.ContactItem;
import com.cyterix.gifting.util.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;

public class ContactsLogic extends BaseLogic {
	private static ContactsLogic _instance;

	private ContactItem contactItem;
	private String msgToShow;

	public String getMsgToShow() {
		return msgToShow;
	}

	public void setMsgToShow(String msgToShow) {
		this.msgToShow = msgToShow;
	}

	public String getTextToshow() {
		return TextToshow;
	}

	public void setTextToshow(String textToshow) {
		TextToshow = textToshow;
	}

	private String TextToshow;

	public ContactItem getContactItem() {
		return contactItem;
	}

	public void setContactItem(ContactItem contactItem) {
		this.contactItem = contactItem;
	}

	public static ContactsLogic getInstance() {
		if (_instance == null)
			_instance = new ContactsLogic();
		return _instance;
	}

	public void setDbContacts(Context ctx) {
		try {
			// Out-of-memory and I/O errors are caught and ignored, so the caller gets no sign that
			// nothing was saved.
			String contactsString = ObjectSerializer.serialize(contacts);
			DB.getDataBase(ctx).addPushParameter("DBContacts",
					contactsString);
		} catch (OutOfMemoryError e) {
		} catch (IOException e) {
		}
	}

	public void clearContactsDB(Context ctx) {
		try {
			// getContacts creates an empty list when none exists, so clear has a list to act on;
			// any exception is ignored so that the database step below still runs.
			getInstance().getContacts().clear();
		} catch (Exception e) {
		}
		DB.getDataBase(ctx).removePushParameters();
	}

	public ArrayList<ContactItem> getDBContacts(Context ctx) {
		if (contacts == null || contacts.size() == 0) {
			try {
				String c = DB.getDataBase(ctx).getPushParameter("DBContacts");
				// Missing or empty stored text leaves contacts as it was, which may be null; an
				// I/O error while deserializing is printed, and the earlier value is returned.
				if (c != null && !c.isEmpty()) {
					contacts = (ArrayList<ContactItem>) ObjectSerializer
							.deserialize(DB.getDataBase(ctx).getPushParameter(
									"DBContacts"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return contacts;
	}

	private ArrayList<ContactItem> contacts;

	public ArrayList<ContactItem> getContacts() {
		if (contacts == null)
			contacts = new ArrayList<ContactItem>();
		return contacts;
	}
}
