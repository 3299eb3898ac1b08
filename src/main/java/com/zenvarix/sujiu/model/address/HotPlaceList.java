/*
 * Holds place-picker entries in display order, plus a map keyed by placeCode. Provinces, cities or
 * ready-made HotPlace objects can be bulk-added. search filters the entries with
 * HotPlace.nameContains.
 */
package com.zenvarix.sujiu.model.address;

import com.zenvarix.sujiu.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotPlaceList {

	private List<HotPlace> cityList;
	private Map<Integer, HotPlace> cityMap;
	
	public HotPlaceList() {
		cityList = new ArrayList<HotPlace>();
		cityMap = new HashMap<Integer, HotPlace>();
	}

	public void add(HotPlace city) {
		cityList.add(city);
		// The map key is placeCode, not id, so getCity(int) expects a place code despite its
		// parameter name. A repeated code replaces the earlier map entry, but the list keeps both.
		cityMap.put(city.getPlaceCode(), city);
	}
	
	public HotPlace getCity(int cityId) {
		return cityMap.get(cityId);
	}
	
	public HotPlace get(int position) {
		return cityList.get(position);
	}
	
	public int size() {
		return cityList.size();
	}
	
	public String[] getCityNames() {
		if(cityList != null && cityList.size() > 0) {
			String cityNames[] = new String[cityList.size()];
			for(int i = 0; i < cityList.size(); i ++) {
				cityNames[i] = cityList.get(i).getName();
			}
			return cityNames;
		}
		return null;
	}
	/**
	 * 根据城市名字得到城市
	 */
	public HotPlace getCity(String cityName) {
		for(int i = 0; i < cityList.size(); i ++) {
			HotPlace city = cityList.get(i);
			if(city.getName().contains(cityName)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Returns the live backing list, so items added through it are missing from the map.
	 */
	public List<HotPlace> getCityList() {
		return cityList;
	}
	
	/**
	 * A blank key returns this same instance, not a copy, so changes to the result also change
	 * this list. Any other key returns a new list of the matches in their original order.
	 */
	public HotPlaceList search(String searchKey) {
		if(!StrUtil.isNull(searchKey)) {
			HotPlaceList searchList = new HotPlaceList();
			for(HotPlace city : cityList) {
				if(city.nameContains(searchKey)) {
					searchList.add(city);
				}
			}
			return searchList;
		} else {
			return this;
		}
	}

	/**
	 * Each province becomes a PLACE_TYPE_PROVINCE entry. A null or empty list adds nothing.
	 */
	public void addAllProvince(ProvinceList allProvinceList) {
		if(allProvinceList != null && allProvinceList.size() > 0) {
			for(Province province : allProvinceList.getProvinceList()) {
				HotPlace hotPlace = new HotPlace(province);
				add(hotPlace);
			}
		}
	}

	public void addAllCity(List<City> allCityList) {
		if(allCityList != null && allCityList.size() > 0) {
			for(City city : allCityList) {
				HotPlace hotPlace = new HotPlace(city);
				// The City constructor marks the entry as the located city, so the type is reset
				// here to hot city.
				hotPlace.setPlaceType(HotPlace.PLACE_TYPE_HOT_CITY);
				add(hotPlace);
			}
		}
	}

	/**
	 * Unlike the other bulk adds, this has no null check, so a null list throws
	 * NullPointerException.
	 */
	public void addAll(List<HotPlace> list) {
		for(HotPlace place : list) {
			add(place);
		}
	}
}
