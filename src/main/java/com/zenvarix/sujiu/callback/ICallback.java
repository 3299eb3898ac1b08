/*
 * One-method callback interface with no arguments and no return value.
 */
package com.zenvarix.sujiu.callback;

public interface ICallback {
	void contactsLoadedCallback();
}
