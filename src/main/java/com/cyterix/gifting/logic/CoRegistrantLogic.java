/*
 * Singleton that sends the get, add, update and delete co-registrant requests and keeps the last
 * co-registrant reply in memory. Replies to all four operations arrive in onNetDataDone, overwrite
 * _coRegistrants with the parsed object and go to the request's target cast to UiHandler, then to
 * the base class. Update and delete send a request only once a reply has been stored; before that,
 * or after clearData, they hand the null value straight back to the caller, whose callback must
 * then be a UiHandler.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.CoRegistrant;
import com.cyterix.gifting.network.items.CoRegistrants;
import com.cyterix.gifting.network.requests.CoRegistrantReq;
import com.cyterix.gifting.util.Defines;

public class CoRegistrantLogic extends BaseLogic{
	
	private static CoRegistrantLogic _instance;
	private CoRegistrant _coRegistrants;
	private final String METHOD_URL_POST = "ListOwners";
	private final String METHOD_URL_GET = "ListOwners(%s)";
	private final String METHOD_URL_DELETE = "ListOwners(%s)";
	
	public static CoRegistrantLogic getInstance()
	{
		if(_instance == null)
			_instance = new CoRegistrantLogic();
		return _instance;
	}
	
	@Override
	public void clearData()
	{
		_coRegistrants = null;
		super.clearData();
	}
	
	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey)
	{
		switch (operationKey)
		{
			case Defines.OP_GET_COREGISTRANTS:
			case Defines.OP_ADD_COREGISTRANTS:
			case Defines.OP_UPDATE_COREGISTRANTS:
			case Defines.OP_DELETE_COREGISTRANTS:
		
			{
				// Overwritten by every reply, a null one included, which makes later update and
				// delete calls answer locally again.
				_coRegistrants = (CoRegistrant) restRes.getJsonObj();
				
				notifyCaller((UiHandler) restRes.getRequest().popTarget(), _coRegistrants, operationKey);
				break;	
			}
			
			
		}
		
		super.onNetDataDone(restRes, operationKey);
	}
	public void getCoRegistrands( Callbacks cbHandler, String listId, String userId){
		sendRequest(CoRegistrantReq.getCoRegistrands(cbHandler, listId, userId));
	}

	public void addCoRegistrant(Callbacks cbHandler, CoRegistrants coRegistrants)
	{
		sendRequest(CoRegistrantReq.addCoRegistrands(cbHandler, coRegistrants));
	}

	public void deleteCoRegistrants(Callbacks cbHandler, String listOwner)
	{
		if (_coRegistrants != null)
			sendRequest(CoRegistrantReq.deleteCoRegistrants(cbHandler, listOwner));
		else
			notifyCaller((UiHandler)cbHandler, _coRegistrants, Defines.OP_DELETE_COREGISTRANTS);
	}
	
	public void updateCoRegistrants(Callbacks cbHandler, CoRegistrants coRegistrants)
	{
		if (_coRegistrants != null)
			sendRequest(CoRegistrantReq.updateCoRegistrants(cbHandler, coRegistrants));
		else
			notifyCaller((UiHandler)cbHandler, _coRegistrants, Defines.OP_UPDATE_COREGISTRANTS);
	}

}
