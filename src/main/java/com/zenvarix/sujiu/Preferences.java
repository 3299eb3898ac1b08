/*
 * Keeps the app's login, profile, default address, city and install state as key/value pairs in
 * the shared store MainApp.mSharedPreferences, through static save/get pairs that each open an
 * editor, write one or a few keys and commit. The key names are the public constants at the top,
 * so any caller of put/get must use the same strings. Login markers travel together: saveUserId
 * sets HAS_USER, hasUser() reads it, and deleteUser clears it with the profile and address keys. A
 * device GUID is built once from telephony and Android ids, then cached under GUID with the
 * HAS_GUID flag. MainApp.mSharedPreferences must be set before any method here runs.
 */
package com.zenvarix.sujiu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.UUID;

public class Preferences {
	// 本地存储
	public static final String CITYCODE = "citycode";
	public static final String CITYNAME = "cityname";
	public static final String PHONE = "phone";
	/**
	 * Read with a default of true, so a store that has never been written reports a first install.
	 */
	public static final String PREFERENCES_FIRST_INSTALL = "first_install";
	public static final String USERNAME = "username";
	public static final String USERID = "userId";
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";
	public static final String GUID = "guid";
	public static final String SEND_SMS = "send_sms";
	/**
	 * Flag written only by saveUserId and removed by deleteUser; it does not check that USERID
	 * holds a value.
	 */
	public static final String HAS_USER = "has_user";
	/**
	 * Set together with GUID in saveGUID, so getUUID computes the id once and later calls read the
	 * stored string.
	 */
	public static final String HAS_GUID = "has_guid";
	public static final String VERSION = "version";
	public static final String SCORE = "score";
	public static final String IS_FIRST_LOAD = "is_first_load";
	public static final String HEADIMAGE = "headimage";

	// 默认地址的数据
	public static final String sheng = "sheng";
	public static final String shi = "shi";
	public static final String qu = "qu";
	public static final String name = "name";
	public static final String mphone = "mphone";
	public static final String xiangxidizhi = "xiangxidizhi";

	public static final String usersex = "usersex";

	public Preferences() {
	}

	/**
	 * Writes the first-install flag and the version in one commit, so both change together.
	 */
	public static void saveInstallStatus(boolean isFirstInstall, int version) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putBoolean(PREFERENCES_FIRST_INSTALL, isFirstInstall);
		editor.putInt(VERSION, version);
		// commit writes to disk before returning; its boolean result is ignored here and in every
		// other writer.
		editor.commit();
	}

	public static boolean getInstallStatus() {
		return MainApp.mSharedPreferences.getBoolean(PREFERENCES_FIRST_INSTALL,
				true);
	}

	/**
	 * Returns 0 when saveInstallStatus has never stored a version.
	 */
	public static int getVersion() {
		return MainApp.mSharedPreferences.getInt(VERSION, 0);
	}

	/**
	 * Stores the id and marks a logged-in user in the same commit, which is what hasUser() later
	 * reports.
	 */
	public static void saveUserId(String userId) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(USERID, userId);
		editor.putBoolean(HAS_USER, true);
		editor.commit();
	}

	public static void saveHeadImage(String headImage) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(HEADIMAGE, headImage);
		editor.commit();
	}

	public static String getHeadImage() {

		// Like the other string getters, returns "" when the key is absent, never null from this
		// default.
		return MainApp.mSharedPreferences.getString(HEADIMAGE, "");
	}

	public static void saveCityCode(String citycode) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(CITYCODE, citycode);
		editor.commit();
	}

	public static String getCityCode() {
		return MainApp.mSharedPreferences.getString(CITYCODE, "");
	}

	public static void saveCityName(String cityname) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(CITYNAME, cityname);
		editor.commit();
	}

	public static String getCityName() {
		return MainApp.mSharedPreferences.getString(CITYNAME, "");
	}

	// 省份
	public static void saveSheng(String province) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(sheng, province);
		editor.commit();
	}

	public static String getSheng() {
		return MainApp.mSharedPreferences.getString(sheng, "");
	}

	public static void savename(String consigneeName) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(name, consigneeName);
		editor.commit();
	}

	public static String getname() {
		return MainApp.mSharedPreferences.getString(name, "");
	}

	public static void saveusersex(String sex) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(usersex, sex);
		editor.commit();
	}

	public static String getusersex() {
		return MainApp.mSharedPreferences.getString(usersex, "");
	}

	public static void savecallphone(String consigneePhone) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(mphone, consigneePhone);
		editor.commit();
	}

	public static String getcallphone() {
		return MainApp.mSharedPreferences.getString(mphone, "");
	}

	// 城市
	public static void saveShi(String city) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(shi, city);
		editor.commit();
	}

	public static String getShi() {
		return MainApp.mSharedPreferences.getString(shi, "");
	}

	// 区县
	public static void saveQu(String district) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(qu, district);
		editor.commit();
	}

	// 详细地址
	public static String getXiangxidizhi() {
		return MainApp.mSharedPreferences.getString(xiangxidizhi, "");
	}

	public static void saveXiangxidizhi(String detailAddress) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(xiangxidizhi, detailAddress);
		editor.commit();
	}

	public static String getQu() {
		return MainApp.mSharedPreferences.getString(qu, "");
	}

	public static void saveUserName(String username) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(USERNAME, username);
		editor.commit();
	}

	public static String getPhone() {
		return MainApp.mSharedPreferences.getString(PHONE, "");
	}

	public static void savePhone(String phone) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(PHONE, phone);
		editor.commit();
	}

	public static String getPassword() {
		return MainApp.mSharedPreferences.getString(PASSWORD, "");
	}

	public static void savePassword(String password) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(PASSWORD, password);
		editor.commit();
	}

	public static void saveUserScore(String score) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(SCORE, score);
		editor.commit();
	}

	public static String getUserScore() {
		return MainApp.mSharedPreferences.getString(SCORE, "");
	}

	public static String getToken() {
		return MainApp.mSharedPreferences.getString(TOKEN, "");
	}

	public static void saveToken(String token) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(TOKEN, token);
		editor.commit();
	}

	public static String getUserName() {
		return MainApp.mSharedPreferences.getString(USERNAME, "");
	}

	public static String getUserId() {
		return MainApp.mSharedPreferences.getString(USERID, "");
	}

	public static void saveSendSMS(String send_sms) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(SEND_SMS, send_sms);
		editor.commit();
	}

	/** 用来判断是否有用户登录或者是否有用户名和密码存入本地，并使之进入登陆成功状态 **/
	public static boolean hasUser(Context context) {
		// Reads the separate "SP" preferences file rather than MainApp.mSharedPreferences, using
		// keys "userName" and "passWord" that no method here writes. It returns true only if both
		// are present.
		SharedPreferences sp = context.getSharedPreferences("SP",
				context.MODE_PRIVATE);
		String userStr = sp.getString("userName", null);
		String pswStr = sp.getString("passWord", null);
		if (userStr == null || pswStr == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reports only the HAS_USER flag from the shared store; the "SP" file is not consulted.
	 */
	public static boolean hasUser() {
		return MainApp.mSharedPreferences.getBoolean(HAS_USER, false);
	}

	/** 获取存入本地的用户名和密码并返回 **/
	public static String getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP",
				context.MODE_PRIVATE);
		// The "none" default lets callers tell a missing name from an empty one.
		return sp.getString("userName", "none");
	}

	public static String getPsw(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP",
				context.MODE_PRIVATE);
		return sp.getString("passWord", "none");
	}

	/** 删除本地存储的登录信息 **/
	public static void deleteUser() {
		// Removes the login, profile, address and avatar keys in one commit; city, install, score,
		// password, GUID and SEND_SMS keys are kept.
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.remove(USERID);
		editor.remove(USERNAME);
		editor.remove(PHONE);
		editor.remove(HAS_USER);
		editor.remove(TOKEN);
		// "user" has no constant in this class, so it is named directly.
		editor.remove("user");
		editor.remove(sheng);
		editor.remove(shi);
		editor.remove(qu);
		editor.remove(xiangxidizhi);
		editor.remove(name);
		editor.remove(mphone);
		editor.remove(usersex);
		editor.remove(HEADIMAGE);
		editor.commit();
	}

	/**
	 * Generic writer for any key; pair it with get, which reads it back with a "" default.
	 */
	public static void put(String key, String string) {
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(key, string);
		editor.commit();
	}

	public static String get(String key) {
		return MainApp.mSharedPreferences.getString(key, "");
	}

	/**
	 * Stores whatever getUUID(Context) returns, even when that is null, and sets HAS_GUID so it is
	 * not computed again.
	 */
	private static void saveGUID() {
		String UUID = getUUID(MainApp.mainApp);
		Editor editor = MainApp.mSharedPreferences.edit();
		editor.putString(GUID, UUID);
		editor.putBoolean(HAS_GUID, true);
		editor.commit();
	}

	/**
	 * Lazily creates the GUID on the first call, then returns the cached value on every later
	 * call.
	 */
	public static String getUUID() {
		if (hasGUID()) {
			return MainApp.mSharedPreferences.getString(GUID, "");
		} else {
			saveGUID();
			return MainApp.mSharedPreferences.getString(GUID, "");
		}
	}

	private static String getUUID(Context context) {

		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, androidId;
		// getDeviceId may return null, which the checks below handle.
		tmDevice = tm.getDeviceId();
		androidId = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// 获取唯一的Device_ID
		String uuid=null;
		// Proceeds only if at least one id is a non-empty string; if both are null or empty the
		// method returns null.
		if ((androidId != null && androidId.length() > 0)
				|| (tmDevice != null && tmDevice.length() > 0)) {
			if (androidId == null) {
				// A missing id is replaced with a random number from 999999 to 10999998 (nextInt
				// gives 0 to 9999999), so the result then varies between runs. An empty but
				// non-null id is kept as is.
				androidId = (999999 + new Random().nextInt(10000000)) + "";
			}

			if (tmDevice == null) {
				tmDevice = (999999 + new Random().nextInt(10000000)) + "";
			}
			// The high half is androidId.hashCode() widened to long, so a negative hash fills the
			// top 32 bits with ones. The low half is tmDevice's hash shifted into the top 32 bits,
			// so its lower 32 bits are always zero. For example, a hash of 5 gives
			// 0x0000000500000000.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32));

			return uuid = deviceUuid.toString();
		}
		// Reached only when both ids were null or empty, so this returns null.
		return uuid;
	}

	/**
	 * Returns false until saveGUID has run, which makes getUUID compute and store a new id.
	 */
	public static boolean hasGUID() {
		return MainApp.mSharedPreferences.getBoolean(HAS_GUID, false);
	}
}
