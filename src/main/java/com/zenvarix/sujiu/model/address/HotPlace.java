/*
 * Represents one entry in a place picker. placeType marks it as the located city, a hot city, or a
 * province. Entries are built from explicit values, a City, a Province, or a JSON object, and all
 * but the no-argument constructor derive the pinyin sortKey from the name. getStr and nameContains
 * follow the same "code_name" format and initial-letter search as City.
 */
package com.zenvarix.sujiu.model.address;

import android.content.Context;

import com.zenvarix.sujiu.dao.AddressDao;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.PinYinUtil;

import org.json.JSONObject;

public class HotPlace {
	
	private int id;
	private int placeType;	//位置类型：定位、热门城市或省份
	private int placeCode;
	private String name;
	public String sortKey;
	
	public static final int PLACE_TYPE_LOCATION = 1;
	public static final int PLACE_TYPE_HOT_CITY = 2;
	public static final int PLACE_TYPE_PROVINCE = 3;
	
	/**
	 * Leaves name and sortKey null, so both must be set before nameContains is called.
	 */
	public HotPlace() {
		super();
	}
	/**
	 * 热门城市构造函数
	 * @param placeType 位置类型
	 * @param placeCode 城市编码
	 * @param name 城市名字
	 */
	public HotPlace(int placeType, int placeCode, String name) {
		this.placeType = placeType;
		this.placeCode = placeCode;
		this.name = name;
		this.sortKey = PinYinUtil.getPinYin(name);
	}
	
	/**
	 * placeCode comes from the city code and id from the city id. HotPlaceList keys its map on
	 * placeCode.
	 */
	public HotPlace(City locationCity) {
		this.placeType = PLACE_TYPE_LOCATION;
		this.placeCode = locationCity.getCode();
		this.name = locationCity.getName();
		this.sortKey = PinYinUtil.getPinYin(name);
		this.id = locationCity.getCityId();
	}
	
	public HotPlace(Province province) {
		this.placeType = PLACE_TYPE_PROVINCE;
		this.placeCode = province.getCode();
		this.name = province.getName();
		this.sortKey = PinYinUtil.getPinYin(name);
		this.id = province.getProvinceId();
	}
	
	/**
	 * Reads "city_code" and "city_name". A missing code becomes 0 and id stays 0.
	 */
	public HotPlace(JSONObject obj) {
		this.placeCode = obj.optInt("city_code");
		this.name = obj.optString("city_name");
		this.sortKey = PinYinUtil.getPinYin(name);
		this.placeType = PLACE_TYPE_HOT_CITY;
	}

	public int getPlaceType() {
		return placeType;
	}

	public void setPlaceType(int placeType) {
		this.placeType = placeType;
	}

	public int getPlaceCode() {
		return placeCode;
	}

	public void setPlaceCode(int placeCode) {
		this.placeCode = placeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Produces the same "code_name" text as City.getCityStr, so City(String) can parse it back.
	 */
	public String getStr(){
		return new StringBuilder().append(placeCode).append("_").append(name).toString();
	}
	
	/**
	 * Uses the same matching as City.nameContains. With sortKey "SHANG HAI", the key "sh" matches
	 * by initials, and so does "shang" as a substring.
	 */
	public boolean nameContains(String key) {
		key = key.toUpperCase();
		if(name.contains(key) || sortKey.contains(key)) {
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
	
	public int getId() {
		return id;
	}
	/**
	 * Replaces placeCode with the code of the city that AddressDao finds by name. If the lookup
	 * gives null, the exception is caught and the old placeCode is kept. Either way, it returns
	 * {name, placeCode as text}.
	 */
	public String[] readCityCode(Context context) {
		City city = AddressDao.getCityByCityName(name, context);
		try{
			placeCode = city.getCode();
		}catch(Exception e){
			MyLog.i("HotPlace.java", "HotPlace--->city.getcode() == null");
		}
		return new String[] { name, placeCode+"" };
	}
}
