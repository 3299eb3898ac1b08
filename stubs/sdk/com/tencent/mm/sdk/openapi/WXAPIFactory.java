// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat SDK (not available here):
// the IWXAPI it makes answers as if WeChat is not installed (registerApp fails, supported API
// level 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}
		};
	}
}
