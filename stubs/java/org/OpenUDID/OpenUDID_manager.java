// Replacement for the OpenUDID device-id library, which no registry serves: makes a random id
// once, keeps it in SharedPreferences and hands it to the listener.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {

	public interface OpenUDIDListener {
		void openUDIDInitialized(String openUDID);
	}

	public static synchronized void sync(Context context, OpenUDIDListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		String id = prefs.getString("openudid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("openudid", id).commit();
		}
		listener.openUDIDInitialized(id);
	}
}
