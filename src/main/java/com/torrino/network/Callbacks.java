/*
 * Listener for network results: data-done or error, each tagged with its operation type.
 */
package com.torrino.network;

public interface Callbacks<T> {
	
	public void onNetDataDone(T JsonObj, int operType);
	public void onNetError(int errorCode, T JsonObj, int operType);

}
