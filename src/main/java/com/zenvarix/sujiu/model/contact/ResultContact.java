/*
 * Reads to_name and to_phone from one JSON object; optString does not throw when a key is missing.
 */
package com.zenvarix.sujiu.model.contact;

import org.json.JSONObject;

/**
 * 推荐检查结果中的一个联系人
 */
public class ResultContact {

	private String to_name;
	private String to_phone;

	public ResultContact(JSONObject obj) {
		to_name = obj.optString("to_name");
		to_phone = obj.optString("to_phone");
	}

	public String getTo_name() {
		return to_name;
	}

	public String getTo_phone() {
		return to_phone;
	}
}
