/*
 * Callbacks for a network request's outcome, each receiving the request's integer what.
 */
package com.zenvarix.sujiu.network;

public interface HttpListener {
    public void onResponse(int what, String response);

    public void onError(int what, String message);

    public void onCanel(int what);

    public void onProgress(int what);
}
