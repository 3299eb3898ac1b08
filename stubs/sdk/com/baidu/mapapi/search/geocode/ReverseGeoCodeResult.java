// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult of the Baidu map SDK (not
// available here): the answer to a reverse geocode; the app reads nothing from it.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
