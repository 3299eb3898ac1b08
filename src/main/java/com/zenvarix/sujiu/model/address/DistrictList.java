/*
 * Keeps districts in order in a list and also indexes them by district id in a map. Lookups work
 * by position, by id, or by a fragment of the name, and every add updates both structures.
 */
package com.zenvarix.sujiu.model.address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictList {
	
	private List<District> districtList;
	private Map<Integer, District> districtMap;
	
	public DistrictList() {
		districtList = new ArrayList<District>();
		districtMap = new HashMap<Integer, District>();
	}
	
	public void add(District district) {
		districtList.add(district);
		districtMap.put(district.getDistrictId(), district);
	}
	
	/**
	 * Inserts at index num, so later entries shift by one. A num greater than size() throws
	 * IndexOutOfBoundsException before the map is touched.
	 */
	public void add(int num ,District district) {
		districtList.add(num ,district);
		districtMap.put(district.getDistrictId(), district);
	}
	
	public District getDistrict(int districtId) {
		return districtMap.get(districtId);
	}
	
	/**
	 * A linear scan that returns the first district whose name contains the fragment. An empty
	 * fragment matches the first district.
	 */
	public District getDistrict(String districtName) {
		for(int i = 0; i < districtList.size(); i ++) {
			District district = districtList.get(i);
			if(district.getName().contains(districtName)) {
				return district;
			}
		}
		return null;
	}
	
	public District get(int position) {
		return districtList.get(position);
	}
	
	public int size() {
		return districtList.size();
	}

	/**
	 * Removes only from the list, so the map still returns the removed district by its id.
	 */
	public District remove(int position) {
		return districtList.remove(position);
	}
	
	public String[] getDistrictNames() {
		if(districtList != null && districtList.size() > 0) {
			String districtNames[] = new String[districtList.size()];
			for(int i = 0; i < districtList.size(); i ++) {
				districtNames[i] = districtList.get(i).getName();
			}
			return districtNames;
		}
		// Returns null rather than an empty array when there are no districts.
		return null;
	}
}
