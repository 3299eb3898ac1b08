/*
 * Holds one message record read from a JSON object, with every field kept as a string, including
 * score and change_time. The constructor fills each field from the key of the same name, and the
 * setters can overwrite those values afterward.
 */
package com.zenvarix.sujiu.model.user;

import org.json.JSONObject;

public class MyMessage {

	private String input ;
	private String type;
	private String type_desc;
	private String score;
	private String change_time;
	private String detail_desc;
	
	/**
	 * optString yields an empty string rather than null when a key is absent, so a getter returns
	 * null only if a setter stored one.
	 */
	public MyMessage(JSONObject json) {
		input = json.optString("input");
		type = json.optString("type");
		type_desc = json.optString("type_desc");
		score = json.optString("score");
		change_time = json.optString("change_time");
		detail_desc = json.optString("detail_desc");
	}
	public String getInput() {
		return input;
	}
	public void setInput(String input) {
		this.input = input;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType_desc() {
		return type_desc;
	}
	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getChange_time() {
		return change_time;
	}
	public void setChange_time(String change_time) {
		this.change_time = change_time;
	}
	public String getDetail_desc() {
		return detail_desc;
	}
	public void setDetail_desc(String detail_desc) {
		this.detail_desc = detail_desc;
	}
	
}
