package com.zenvarix.sujiu.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 字符串工具类
 */
public class StrUtil {
	// 签名密钥, 与服务器约定
	private static final String SIGN_KEY = "zenvarix_sign";
	// 两次点击的最小间隔(毫秒)
	private static final long FAST_CLICK_INTERVAL = 1000;
	private static long lastClickTime;

	/**
	 * null, 空白, 或 JSON 的 null (optString 给出 "null") 都算空
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 生成签名: 按键名升序拼接 key=value, 用 & 连接, 末尾加 &key=密钥, 取 UTF-8 字节的 MD5 (小写十六进制)
	 */
	public static String generateSignKey(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = params.get(key);
			sb.append(key).append('=').append(value == null ? "" : value);
		}
		sb.append("&key=").append(SIGN_KEY);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 和 UTF-8 总是可用
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 保留两位小数, 如 12.5 -> "12.50"
	 */
	public static String doubleToStringKeepTwoDigits(double dou) {
		return String.format(Locale.ENGLISH, "%.2f", dou);
	}

	/**
	 * 11 位手机号码, 以 1 开头
	 */
	public static boolean isPhoneNum(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 密码只能由字母, 数字和可见符号组成 (不含空格和中文); 长度由调用者检查
	 */
	public static boolean validatePwd(String pwd) {
		return pwd != null && pwd.matches("[\\x21-\\x7E]+");
	}

	/**
	 * 全部是数字
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * 去掉号码中的空格, 横线, 括号和国家码 +86
	 */
	public static String handlePhone(String phone) {
		if (phone == null) {
			return null;
		}
		String result = phone.replaceAll("[\\s\\-()]", "");
		if (result.startsWith("+86")) {
			result = result.substring(3);
		} else if (result.startsWith("0086")) {
			result = result.substring(4);
		} else if (result.startsWith("86") && result.length() == 13) {
			result = result.substring(2);
		}
		return result;
	}

	/**
	 * 性别: 男/女 (应用和服务器都只用这两个值) 原样返回, 其它返回 ""
	 */
	public static String getSex(String gender) {
		return "\u7537".equals(gender) || "\u5973".equals(gender) ? gender : "";//男, 女
	}

	/**
	 * 防止快速连击: 距上次点击不到 1 秒时返回 true
	 */
	public synchronized static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
