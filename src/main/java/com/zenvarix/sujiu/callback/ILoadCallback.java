/*
 * Two-step load contract: run produces an Object that loadedCallback later receives.
 */
package com.zenvarix.sujiu.callback;

public interface ILoadCallback {

	Object run();

	void loadedCallback(Object result);
	
}
