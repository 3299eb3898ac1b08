/*
 * Keeps provinces in order in a list and also indexes them by province id in a map. Lookups work
 * by position, by id, or by a fragment of the name.
 */
package com.zenvarix.sujiu.model.address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceList {
	
	private List<Province> provinceList;
	private Map<Integer, Province> provinceMap;
	
	public ProvinceList() {
		provinceList = new ArrayList<Province>();
		provinceMap = new HashMap<Integer, Province>();
	}
	
	public void add(Province province) {
		provinceList.add(province);
		// A repeated province id replaces the earlier map entry, while the list keeps both.
		provinceMap.put(province.getProvinceId(), province);
	}
	
	public Province getProvince(int provinceId) {
		return provinceMap.get(provinceId);
	}
	
	/**
	 * Returns the first province whose name contains the fragment. An empty fragment matches the
	 * first province.
	 */
	public Province getProvince(String provinceName) {
		for(int i = 0; i < provinceList.size(); i ++) {
			Province province = provinceList.get(i);
			if(province.getName().contains(provinceName)) {
				return province;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, which HotPlaceList.addAllProvince iterates. Adding through it
	 * bypasses the map.
	 */
	public List<Province> getProvinceList() {
		return provinceList;
	}
	public Province get(int position) {
		return provinceList.get(position);
	}
	
	public int size() {
		return provinceList.size();
	}
	
	public String[] getProvinceNames() {
		if(provinceList != null && provinceList.size() > 0) {
			String provinceNames[] = new String[provinceList.size()];
			for(int i = 0; i < provinceList.size(); i ++) {
				provinceNames[i] = provinceList.get(i).getName();
			}
			return provinceNames;
		}
		// Returns null rather than an empty array when there are no provinces.
		return null;
	}
}
