/*
 * Holds one membership level read from JSON: the level, a description, a multiple, the money
 * needed and a deleted marker. Every object filled through readvalue, including through the JSON
 * constructor, is also appended to the shared static productlist.
 */
package com.zenvarix.sujiu.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubberLevelInfo {
	private int level;
	private String desc;
	private String multiple;	
	private int need_money;
	private String deleted;
	/**
	 * Shared across the process and only appended to here, so calling readvalue twice on one
	 * object puts it in the list twice.
	 */
	public static List<ClubberLevelInfo> productlist = new ArrayList<ClubberLevelInfo>();
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public int getNeed_money() {
		return need_money;
	}

	public void setNeed_money(int need_money) {
		this.need_money = need_money;
	}
	
	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	
	public ClubberLevelInfo() {
	}
	
	public ClubberLevelInfo(JSONObject obj) {
		super();
		readvalue(obj);
	}
	
	/**
	 * Missing keys read as 0 for the int fields and as an empty string for the string fields,
	 * following org.json's opt methods.
	 */
	public void readvalue(JSONObject obj){
		setLevel(obj.optInt("level"));
		setDesc(obj.optString("desc"));
		setMultiple(obj.optString("multiple"));
		setNeed_money(obj.optInt("need_money"));
		setDeleted(obj.optString("deleted"));
		productlist.add(this);
	}
		
	
}
