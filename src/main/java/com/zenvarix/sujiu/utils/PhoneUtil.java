/*
 * Sends the same text to each number in turn through the default SmsManager, choosing single or
 * multipart sending by length; no sent or delivery intents are passed.
 */
package com.zenvarix.sujiu.utils;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话相关工具类
 */
public class PhoneUtil {

	/**
	 * 给每个号码发送短信: 70 字以内 (任何编码一条都装得下) 直接发送, 超长的内容分段发送
	 */
	public static void sendMessage(List<String> phones, String text, Context context) {
		SmsManager smsManager = SmsManager.getDefault();
		for (String phone : phones) {
			// Example: a 71-character text is split by divideMessage and sent as several parts.
			if (text.length() > 70) {
				ArrayList<String> parts = smsManager.divideMessage(text);
				smsManager.sendMultipartTextMessage(phone, null, parts, null, null);
			} else {
				smsManager.sendTextMessage(phone, null, text, null, null);
			}
		}
	}
}
