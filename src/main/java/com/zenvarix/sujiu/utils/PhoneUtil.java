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
	 * 给每个号码发送短信, 超长的内容分段发送
	 */
	public static void sendMessage(List<String> phones, String text, Context context) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(text);
		for (String phone : phones) {
			if (parts.size() > 1) {
				smsManager.sendMultipartTextMessage(phone, null, parts, null, null);
			} else {
				smsManager.sendTextMessage(phone, null, text, null, null);
			}
		}
	}
}
