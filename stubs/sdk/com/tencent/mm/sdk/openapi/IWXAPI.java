// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat SDK (not available here):
// the handle on the WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();
}
