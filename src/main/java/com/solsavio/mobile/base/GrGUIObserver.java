package com.solsavio.mobile.base;

/**
 * Receiver of the data broadcast by GrGUIConcrete.notifyData.
 */
public interface GrGUIObserver {

	/**
	 * Called on the thread that called notifyData; the value may be of any type.
	 */
	void OnDataUpdate(Object value);

}
