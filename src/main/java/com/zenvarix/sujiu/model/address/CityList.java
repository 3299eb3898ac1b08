/*
 * Stores cities in insertion order in a list and also indexes them by city id in a map. This lets
 * callers look a city up by position, by id, or by a fragment of its name.
 */
package com.zenvarix.sujiu.model.address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityList {
	
	private List<City> cityList;
	private Map<Integer, City> cityMap;
	
	public CityList() {
		cityList = new ArrayList<City>();
		cityMap = new HashMap<Integer, City>();
	}

	public void add(City city) {
		cityList.add(city);
		// A second city with the same id replaces the first in the map, but the list keeps both.
		cityMap.put(city.getCityId(), city);
	}
	
	public City getCity(int cityId) {
		return cityMap.get(cityId);
	}
	
	public City get(int position) {
		return cityList.get(position);
	}
	
	/**
	 * Removes only from the list, so getCity(int) can still return the removed city.
	 */
	public City remove(int position) {
		return cityList.remove(position);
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
		// Returns null rather than an empty array when there are no cities.
		return null;
	}
	/**
	 * 根据城市名字得到城市
	 */
	public City getCity(String cityName) {
		for(int i = 0; i < cityList.size(); i ++) {
			City city = cityList.get(i);
			// Returns the first city whose name contains the fragment, so a partial name works and
			// an empty string matches the first city.
			if(city.getName().contains(cityName)) {
				return city;
			}
		}
		return null;
	}
}
