/*
 * Resolves user-visible texts by name: the key gets keyPrefix, the host application's string
 * resources are searched for that name, and the built-in default table is the fallback, with an
 * empty string when neither has it. The table is built on the first getString call.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;

import java.util.HashMap;

public class LocalizedStrings {
    /**
     * Applied to resource lookups and, at first use, to the default table's keys; changing it
     * after the first getString leaves the defaults stored under the old prefix, so they stop
     * matching.
     */
    public static String keyPrefix = "netswipe_";
    
    public static String getString(Context context, String key) {
	if (strings == null)
	    initDefaults();
	
	// For example "ok_button" becomes keyPrefix followed by "ok_button"; if the application
	// defines no string with that name, "OK" from the defaults is returned.
	key = keyPrefix + key;
	
	try {
	    // try to get the string from the application's resources
	    int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
	    String result = "";
    	    
	    if (id == 0) {
		// no ressource defined by application... return the default
		result = lookupDefault(key);		
	    } else {
		// found ressource
		result = context.getString(id);
	    }
	    return result;
	} catch (Exception e) {
	    // return the default in any case.
	    return lookupDefault(key);
	}
    }
    
    /**
     * Returns an empty string, never null, when the key has no default or the table is not built
     * yet.
     */
    private static String lookupDefault(String key) {
	if (strings != null) {
	    String res = (String) strings.get(key);
	    if (res != null)
		return res;
	}
	
	return "";
    }
    
    private static void initDefaults() {
	// Every key is stored with the prefix in force now, matching the prefixed key that getString
	// passes to lookupDefault.
	strings = new HashMap();
	
	strings.put(keyPrefix + "app_title", "Acmecard");
	strings.put(keyPrefix + "expiration_date", "Expiry date");
	strings.put(keyPrefix + "rescan_button", "Scan again");
	strings.put(keyPrefix + "manual_entry_button", "Manual entry");
	strings.put(keyPrefix + "ok_button", "OK");
	strings.put(keyPrefix + "done_button", "Done");
	strings.put(keyPrefix + "cvv_button", "Enter CVV");
	strings.put(keyPrefix + "cancel_button", "Cancel");
	strings.put(keyPrefix + "scanning_error", "Sorry, something went wrong.");
	strings.put(keyPrefix + "no_camera", "Could not turn camera on!");
	strings.put(keyPrefix + "flash_on_description", "Switch flash on");
	strings.put(keyPrefix + "flash_off_description", "Switch flash off");
	strings.put(keyPrefix + "enter_card_details_expires", "Expiry date");
	strings.put(keyPrefix + "enter_card_details_expires_hint", "MM / YY");
	strings.put(keyPrefix + "enter_card_details_cvv", "CVV/CVC");
	strings.put(keyPrefix + "enter_card_details_finish", "Finish");
	strings.put(keyPrefix + "enter_card_details_finishing", "Finishing recognition ...");
	strings.put(keyPrefix + "enter_card_details_rescan", "Scan again");
	strings.put(keyPrefix + "enter_card_details_manual_entry", "Manual entry");
	strings.put(keyPrefix + "enter_card_details_tryagain", "Try again");
	strings.put(keyPrefix + "credit_card_progress_text", "Still processing, please enter additional information.");
	strings.put(keyPrefix + "credit_card_progress_text_no_input", "Still processing, please wait.");
	strings.put(keyPrefix + "credit_card_label", "Credit Card");
	strings.put(keyPrefix + "align_card_to_frame", "Align the card with the frame");
	strings.put(keyPrefix + "camera", "Switch camera");
	strings.put(keyPrefix + "error_message_authentication", "Please register at acmecard.example to use our Netswipe Mobile SDK, or check your account credentials.");
	strings.put(keyPrefix + "error_message_offline", "No connection to the Internet! Please try again later.");
	strings.put(keyPrefix + "error_message_connect", "The server is currently unreachable! Please try again later.");
	strings.put(keyPrefix + "error_message_timeout", "The request timed out! Please try again later.");
	strings.put(keyPrefix + "error_message_unknown", "An error occurred! Please try again later.");
	strings.put(keyPrefix + "error_message_retry", "Sorry, your credit card could not be detected. Please try again.");
	strings.put(keyPrefix + "error_message_done", "Sorry, your credit card could not be processed.");
	strings.put(keyPrefix + "error_message_card_unsupported", "Sorry, your credit card is not supported!");
    }
    
    /**
     * Null until the first getString fills it.
     */
    private static HashMap strings;
}
