/*
 * Keeps a process-wide set of UI handlers and a reset that calls the clear methods of several
 * other logic singletons in a fixed order.
 */
package com.cyterix.gifting.logic;

import com.cyterix.gifting.network.UiHandler;

import java.util.HashSet;

public class LogicManager {
	private static LogicManager _instance;
	protected HashSet<UiHandler> _uiHandlers = new HashSet<UiHandler>();

	public static LogicManager getInstance() {
		if (_instance == null)
			_instance = new LogicManager();
		return _instance;
	}

	protected LogicManager() {
	}

	/**
	 * Returns the live set itself, so a caller that changes it changes the registration.
	 */
	public HashSet<UiHandler> getRegisteredHandlers() {
		return _uiHandlers;
	}

	public void registerHandler(UiHandler handler) {
		// The set ignores a second registration of the same handler, and removing a handler that
		// was never added does nothing.
		_uiHandlers.add(handler);
	}

	public void unRegisterHandler(UiHandler handler) {
		_uiHandlers.remove(handler);
	}

	public boolean isHandlerRegistered(UiHandler handler) {
		return _uiHandlers.contains(handler);
	}

	public void clearAllData() {
		UserLogic.getInstance().clearUser();
		UserLogic.getInstance().clearData();
		PulseManager.getInstance().clearData();
		ListProductsLogic.getInstance().clearData();
		CatalogLogic.getInstance().clearData();
		BucketsLogic.getInstance().clearData();
		CouponsLogic.getInstance().clearData();
	}
}
