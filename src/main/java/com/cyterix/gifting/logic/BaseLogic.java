/*
 * Shared base for the logic singletons: it sends requests through NetworkManager with itself added
 * as a callback target, and routes results and errors back to targets popped from the request.
 * UiHandler targets are notified only while LogicManager reports them registered, and other
 * Callbacks are called directly. Subclasses override onNetDataDone and clearData.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torrino.network.Callbacks;
import com.torrino.network.NetworkCallbacks;
import com.torrino.network.NetworkManager;
import com.cyterix.gifting.CyterixApplication;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.requests.BaseReq;

public abstract class BaseLogic implements NetworkCallbacks {
	
	protected void clearData() {
		
	}

	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey) {

	}

	/**
	 ** On a connection exception shows the connection error on the first UI handler target,
	 ** otherwise passes the error to the UI handler
	 */
	@Override
	public void onNetError(int errType, RESTResponse resObj, int operationKey) {
		
		Log.i("TOM", "globalnet error");
		if (resObj.getException() != null)
		{
			// Pops targets until a UiHandler is found, discarding any non-UI callbacks popped on
			// the way; the loop also ends when popTarget returns null.
			Callbacks target = resObj.getRequest().popTarget();
			while (target != null) {
				if (target != null &&
						target.getClass().equals(UiHandler.class)) {
					
					UiHandler handler = (UiHandler)target;
					handler.showConnectionError();
					target = null;
				}
				else {
					target = resObj.getRequest().popTarget();
				}
				
			} 
		}
		else {
			// notifyError sends a UiHandler target through the registration check and calls any
			// other target directly; it throws on a null target, so that one is skipped.
			Callbacks target = resObj.getRequest().popTarget();
			if (target != null) {
				notifyError(target, resObj, operationKey);
			}
		}
	}
	
	protected void notifyUi(UiHandler handler, Object object, int what) {
		
		// When the handler is not registered, the result is silently dropped.
		if (LogicManager.getInstance().isHandlerRegistered(handler)) {
			handler.onNetDataDone(object, what);
		}
		
	}
	
	protected void notifyCaller(Callbacks handler, Object obj, int what){
		
		if (handler != null){
			// This is an exact class match, so a subclass of UiHandler takes the direct-call
			// branch and skips the registration check.
			if (handler.getClass().equals(UiHandler.class)){
				notifyUi((UiHandler)handler, obj, what);
			}else {
				handler.onNetDataDone(obj, what);
			}
		}
	}
	
	protected void notifyError(Callbacks handler, Object obj, int what){
		
		if (handler.getClass().equals(UiHandler.class)){
			notifyUiError((UiHandler)handler, (RESTResponse)obj, what);
		}else {
			// The response's status code is passed on as the error type.
			handler.onNetError(((RESTResponse)obj).getStatusCode(), obj, what);;
		}
	}
	
	protected void notifyUiError(UiHandler handler, RESTResponse resp, int what){
		
		
		if (LogicManager.getInstance().isHandlerRegistered(handler)) {
			handler.onNetError(resp.getStatusCode(), resp, what);
		}

		
	}
	
	protected void sendRequest(BaseReq request) {
		
		// Adding this object as a target makes the network layer call back into this logic, which
		// then pops the caller's own target from the same request.
		request.addTarget(this);
		// DEBUG is a static flag, reset on every send to match the application's current debug
		// state.
		if (CyterixApplication.isDebug()) {
			NetworkManager.DEBUG = true;
		}
		else {
			NetworkManager.DEBUG = false;
		}
		NetworkManager.getInstance().getData(request);
	}
	
	protected SharedPreferences getJifitSharedPrefs(){
		if (CyterixApplication.getContext() != null) {
			return  CyterixApplication.getContext().getSharedPreferences("com.cyterix.gifting.sharedprefs", Context.MODE_PRIVATE);
		}
		// This is null when the application context is not yet set.
		return null;
	}
}
