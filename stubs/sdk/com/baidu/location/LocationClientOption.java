// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (not available
// here): the stand-in LocationClient does not act on options, so the setters do nothing.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
