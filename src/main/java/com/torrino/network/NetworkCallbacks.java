/*
 * Specializes the callback contract to RESTResponse, the payload NetworkManager delivers.
 */
package com.torrino.network;

import REST.RESTResponse;

public interface NetworkCallbacks extends Callbacks<RESTResponse> {
	
	public void onNetDataDone(RESTResponse response, int operType);
	public void onNetError(int errorCode,RESTResponse response, int operType);

}
