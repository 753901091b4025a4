/*
 * Singleton that fetches a generic message by its id, passing the GCMRequest built with the
 * caller's callbacks to BaseLogic's sendRequest.
 */
package com.cyterix.gifting.logic;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.requests.GCMRequest;

public class GCMLogic extends BaseLogic
{	
	private static GCMLogic _instance;
	
	private GCMLogic()
	{	
	}

	public static GCMLogic getInstance()
	{
		if (_instance == null)
		{
			_instance = new GCMLogic();
		}
		
		return _instance;
	}
	
	public void GetGenericMessageByID(Callbacks cbHandler, String messageId)
	{
		sendRequest(GCMRequest.getGenericMessageByIDRequest(cbHandler, messageId));
	}
}
