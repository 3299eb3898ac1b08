/*
 * Models a city that can be built from a database cursor row, from a "code_name" string, or from
 * an id plus a name. getCityStr writes the same "code_name" form that the string constructor
 * parses. Only the id-and-name constructor fills sortKey, the pinyin key that nameContains
 * searches.
 */
package com.zenvarix.sujiu.model.address;

import android.database.Cursor;

import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.PinYinUtil;
import com.zenvarix.sujiu.utils.StrUtil;

import java.io.Serializable;

public class City implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int recNo;
	private int cityId;
	private int provinceId;
	private int code;
	private String name;
	public String sortKey;
	
	/**
	 * Reads columns by name and leaves recNo and sortKey unset.
	 */
	public City(Cursor cursor) {
		this.cityId = cursor.getInt(cursor.getColumnIndex("CityID"));
		this.provinceId = cursor.getInt(cursor.getColumnIndex("ProvinceID"));
		this.code = cursor.getInt(cursor.getColumnIndex("citycode"));
		setCode(cursor.getInt(cursor.getColumnIndex("citycode")));
		this.name = cursor.getString(cursor.getColumnIndex("Name"));
		setName(cursor.getString(cursor.getColumnIndex("Name")));
	}
	
	public City(String cityStr) {
		// Input without "_" leaves code at 0 and name null. For "110100_Beijing", code becomes
		// 110100 and name becomes "Beijing". The -1 limit keeps a trailing empty piece, so "5_"
		// gives an empty name instead of an index error. A non-numeric prefix makes parseInt
		// throw.
		if(!StrUtil.isNull(cityStr) && cityStr.contains("_")) {
			this.code = Integer.parseInt(cityStr.split("_")[0]);
			this.name = cityStr.split("_", -1)[1];
			MyLog.i("code:" + code + "*******name:" + name);
		}
	}
	
	public City() {
	}
	
	/** 
	* 按城市ID和名称构造，并生成拼音排序键
	*/
	public City(int city_id, String city_name) {
		this.cityId = city_id;
		this.name = city_name;
		sortKey = PinYinUtil.getPinYin(city_name);
	}
	public int getRecNo() {
		return recNo;
	}
	public void setRecNo(int recNo) {
		this.recNo = recNo;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCityStr(){
		return new StringBuilder().append(code).append("_").append(name).toString();
	}
	
	/**
	 * Needs both name and sortKey to be non-null, and only the (int, String) constructor sets
	 * sortKey. After upper-casing the key, it first tries a plain substring match on the name or
	 * sortKey. If that fails, it treats sortKey as space-separated syllables and matches each key
	 * character to a syllable's first letter. For example, with sortKey "BEI JING", the key "bj"
	 * matches, while a three-letter key fails because it is longer than the two syllables.
	 */
	public boolean nameContains(String key) {
		key = key.toUpperCase();
		if(name.contains(key) ||sortKey.contains(key)) {
			return true;
		} else {
			String[] sortkeys = sortKey.split(" ");
			if(key.length() <= sortkeys.length) {
				String keyStr, charStr;
				for(int i = 0; i < key.length() && i < sortkeys.length; i++) {
					keyStr = Character.valueOf(key.charAt(i)).toString();
					charStr = sortkeys[i].substring(0, 1);
					if(!keyStr.equals(charStr)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
}
