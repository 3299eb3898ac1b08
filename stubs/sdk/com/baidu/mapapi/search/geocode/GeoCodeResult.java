// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult of the Baidu map SDK (not
// available here): the point found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
	private LatLng location;

	public GeoCodeResult(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
