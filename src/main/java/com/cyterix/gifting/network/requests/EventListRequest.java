/*
 * Builds the GET request that fetches the event list, adding a SiteId query parameter before
 * wrapping it in a BaseReq.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.EventsList;
import com.cyterix.gifting.util.Defines;

public class EventListRequest
{
	private static final String GET_EVENT_LIST = "GetEventsList";

	public static BaseReq getEventListRequest(Callbacks cbHandler)
	{
		String resUrl = GET_EVENT_LIST;
		// The comparison is between two fixed strings, so the second branch runs and the URL
		// becomes "GetEventsList?SiteId=9".
		if( "Cyterix".equals("Evite"))
		{
			resUrl += "?SiteId=8";
		}
		else if("Cyterix".equals("Cyterix") )
		{
			resUrl += "?SiteId=9";

		}
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, null, Defines.OP_GET_EVENT_LIST,EventsList.class);
	}
}
