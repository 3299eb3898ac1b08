/*
 * Static helpers that share no state. One reads this app's versionCode through the package
 * manager, one sorts request ids into those that need a logged-in user, and one runs the system
 * chmod command as a child process.
 */
package com.zenvarix.sujiu.network.image;

import android.content.Context;

import com.zenvarix.sujiu.R;

/**
 * 版本号, 请求分类, 文件权限等工具方法
 */
public class Utils {

	/**
	 * 本应用的 versionCode, 取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 需要登录的请求 (参数里带 token 并参与签名): 未登录时不发送, 错误码 1205 时重新登录
	 */
	public static boolean isUserRequest(int msgId) {
		// Ids are compared against R.id constants, so any id not listed here counts as not needing
		// login.
		switch (msgId) {
		case R.id.change_password:
		case R.id.users_api_user:
		case R.id.users_api_user_score_footprints:
		case R.id.users_api_user_lottery_footprints:
		case R.id.orders_api_orders:
		case R.id.orders_api_comment_order:
		case R.id.orders_api_order_detail:
		case R.id.orders_api_confirm_order:
		case R.id.order_cancel:
		case R.id.addresses:
		case R.id.address_create:
		case R.id.address_update:
		case R.id.address_delete:
		case R.id.address_setdefault:
		case R.id.sliders_api_lottery:
		case R.id.sliders_api_use_points_exchange:
		case R.id.sliders_api_gift:
		case R.id.versions_api_share_check:
		case R.id.feed_back:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 修改文件权限, 如 chmod("644", path); 失败时忽略
	 */
	public static void chmod(String mode, String path) {
		try {
			// waitFor blocks the calling thread until chmod exits, so the mode is in place before
			// this returns; the exit status itself is not read.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
