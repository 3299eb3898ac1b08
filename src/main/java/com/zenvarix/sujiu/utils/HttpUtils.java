/*
 * Two stateless helpers. One asks ConnectivityManager whether the active network is connected. The
 * other picks a toast text for a server error by looking up a string resource named after the
 * code.
 */
package com.zenvarix.sujiu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.zenvarix.sujiu.R;

/**
 * 网络相关工具类
 */
public class HttpUtils {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 显示服务器错误: 有 error_<code> 字符串时显示它, 否则显示服务器给的 msg, 都没有时显示 error_other
	 */
	public static void showErrorInfo(int code, String msg, Context context) {
		String text;
		// getIdentifier gives 0 when no such resource exists; for example, code 1205 looks up
		// error_1205. If that is missing, msg is used unless StrUtil.isNull rejects it, as it does
		// for the literal "null".
		int id = context.getResources().getIdentifier("error_" + code, "string",
				context.getPackageName());
		if (id != 0) {
			text = context.getString(id);
		} else if (!StrUtil.isNull(msg)) {
			text = msg;
		} else {
			text = context.getString(R.string.error_other);
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
