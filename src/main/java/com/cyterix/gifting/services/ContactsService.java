/*
 * Runs on its own thread and reads phone and email rows from Android's contacts provider into
 * ContactItem objects. These items are appended to ContactsLogic's list, saved with setDbContacts,
 * and announced with a FINISH_LOADING_CONTACTS broadcast. getInstance keeps one instance, and
 * buildContacts clears it after the broadcast, so the next getInstance makes a new Thread; a
 * finished Thread cannot be started again. The static alreadyRunning flag makes run skip the build
 * while a build is marked as running. The UiCallback methods repeat the save-and-broadcast step
 * when a network result or error arrives.
 */
package com.cyterix.gifting.services;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.cyterix.db.DB;
import com.cyterix.gifting.CyterixApplication;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.network.UiCallback;
import com.cyterix.gifting.network.items.ContactItem;
import com.cyterix.gifting.network.items.Field;
import com.cyterix.gifting.util.Defines;

import java.util.ArrayList;

public class ContactsService extends Thread implements UiCallback{

	/**
	 * Kept until a build or onNetDataDone broadcasts; onNetError leaves it set.
	 */
	private static ContactsService _instance;
	private Context _context;
	
	/**
	 * The broadcast action sent when loading ends, whether it succeeded or failed.
	 */
	public static String FINISH_LOADING_CONTACTS = "FINISH_LOADING_CONTACTS";
	
	/**
	 * Columns are looked up by name with getColumnIndex, so the order here does not matter.
	 */
	private final static String[] PROJECTION_EMAIL = {
			ContactsContract.CommonDataKinds.Email.CONTACT_ID,
			ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Email.DATA };

	// A Projection that we want to receive from the Contacts Provider
	private final static String[] PROJECTION_PHONE = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER };

    /**
     * Set at the start of buildContacts and cleared at its end and in both network callbacks.
     */
    private static boolean alreadyRunning = false;
    /**
     * Replaced by a new list on each build; onNetDataDone reads the latest one.
     */
    private static ArrayList<ContactItem> contacts;
    
    private ContextWrapper contactRes;
    
    @Override
	public void run() {
    	if(!alreadyRunning){
    		buildContacts();
    	}
		// Thread.run only calls a Runnable given to the Thread constructor; the constructor here
		// passes none, so this returns at once.
		super.run();
	}
    
    
    /**
	 * @return the alreadyRunning
	 */
	public static boolean getIfThreadRunning() {
		return alreadyRunning;
	}

    /**
     * Only the context from the call that creates the instance is kept; later contexts are ignored
     * until _instance is reset.
     */
    public static ContactsService getInstance(Context context){
    	if(_instance == null){
    		_instance = new ContactsService(context);
    	}
    	
		return _instance;
    }
    
    private ContactsService(Context context){
    	this._context = context;
    }
    
    private void buildContacts(){
    	alreadyRunning = true;
    	// The stored contacts are cleared before reading, so until setDbContacts runs below the
    	// database holds none.
    	ContactsLogic.getInstance().clearContactsDB(_context);
		
	    // The loop runs two passes, phones when j is 0 and emails when j is 1. Each cursor row
	    // becomes its own item, so a contact with two numbers and one email yields three items.
	    contacts = new ArrayList<ContactItem>();
	    
	    contactRes = new ContextWrapper(_context);
			
		//iterate through emails and phones contacts
		for(int j=0; j<2; j++){
			//if iteration = 0, phone contacts
			if(j==0){
				// query may return null. The cursor is then neither read nor closed and the build
				// goes on with the next pass.
				Cursor crs = getInternalPhoneContacts();

				try{
					int contactIdIdx = crs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
					int nameIdx = crs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int dataIdx = crs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					while(crs.moveToNext()){
						// A row that throws is skipped, and the remaining rows are still read.
						try{
							ContactItem item = new ContactItem();
							item.setContactType(ContactItem.ContactType.phone);
							item.setID(crs.getString(contactIdIdx));
							item.setName(crs.getString(nameIdx));
							Field field = new Field();
							field.key = "PHONE";
							field.value = crs.getString(dataIdx);
							item.setPhoneNumber(field);
							item.setFriendType(Defines.FriendType.UNKNOWN);
							contacts.add(item);
						}catch(Exception e){
							
						}
						
					}

				}catch(Exception e){

				}finally{
					if(crs != null){
						crs.close();
					}
				}
				
			}
			else{
				Cursor crs = getInternalEmailContacts();
				try{
                    int contactIdIdx = crs.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
					int nameIdx = crs.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
					int dataIdx = crs.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					while(crs.moveToNext()){
						try{
							ContactItem item = new ContactItem();
							item.setContactType(ContactItem.ContactType.email);
							item.setID(crs.getString(contactIdIdx));
							item.setName(crs.getString(nameIdx));
							Field field = new Field();
							field.key = "EMAIL";
							field.value = crs.getString(dataIdx);
							item.setEmail(field);
							item.setFriendType(Defines.FriendType.UNKNOWN);
							contacts.add(item);	
						}catch(Exception e){
							
						}
						
					}
				}catch(Exception e){

				}finally{
					if(crs != null){
						crs.close();
					}
				}
			}
		}
		
		if(CyterixApplication.isDebug()){
			// This logs the size of ContactsLogic's list before this build's items are added.
			Log.d("ContactsService", "finished iterating facebook contacts = "+ContactsLogic.getInstance().getContacts().size());
		}
		// The items are appended to what ContactsLogic already holds rather than replacing it.
		ContactsLogic.getInstance().getContacts().addAll(contacts);
		ContactsLogic.getInstance().setDbContacts(_context);
		try{
			Intent doneProc = new Intent();
			doneProc.setAction(FINISH_LOADING_CONTACTS);
			_context.sendBroadcast(doneProc);
			// Set inside the try, so if sendBroadcast throws the old instance is kept;
			// alreadyRunning is still cleared below.
			_instance = null;
		}catch(Exception e){
			
		}
		alreadyRunning = false;
	}
    
    private Cursor getInternalEmailContacts(){
		
		String[] projection = PROJECTION_EMAIL;
		// Only contacts in visible groups are returned, sorted by display name with localized
		// collation.
		String selection = "in_visible_group = '1'";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		// Makes the wrapper if buildContacts has not yet set it.
		if(contactRes == null){
			contactRes = new ContextWrapper(_context);
		}
		ContentResolver contactResolver1 = contactRes.getContentResolver();
		Cursor crs = contactResolver1.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		return crs;
	}
    
    private Cursor getInternalPhoneContacts(){
		
		String[] projection = PROJECTION_PHONE;
		String selection = "in_visible_group = '1'";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		if(contactRes == null){
			contactRes = new ContextWrapper(_context);
		}
		ContentResolver contactResolver1 = contactRes.getContentResolver();
		Cursor crs = contactResolver1.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		return crs;
	}


	@Override
	public void showConnectionError() {
		
		
	}


	@Override
	public void onNetDataDone(Object obj, int operationKey) {

		if(CyterixApplication.isDebug()){
			Log.d("ContactsService", "finished iterating facebook contacts = "+ContactsLogic.getInstance().getContacts().size());
		}
		ContactsLogic.getInstance().getContacts().addAll(contacts);
		ContactsLogic.getInstance().setDbContacts(_context);
		ContactsLogic.getInstance().getContacts().clear();
		try{
			Intent doneProc = new Intent();
			doneProc.setAction(FINISH_LOADING_CONTACTS);
			_context.sendBroadcast(doneProc);
			_instance = null;
		}catch(Exception e){
			
		}
		alreadyRunning = false;
		
	}


	@Override
	public void onNetError(int errType, Object resObj, int operationKey) {
		
		if(CyterixApplication.isDebug()){
			Log.d("ContactsService", "error loading facebook contacts");
		}
		
		DB.getDataBase(_context).removePushParameters();
		ContactsLogic.getInstance().setDbContacts(_context);
		ContactsLogic.getInstance().getContacts().clear();
		try{
			Intent doneProc = new Intent();
			doneProc.setAction(FINISH_LOADING_CONTACTS);
			_context.sendBroadcast(doneProc);
		}catch(Exception e){
			
		}
		alreadyRunning = false;
		
	}
}
