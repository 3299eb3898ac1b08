/*
 * Maps one district row from a Cursor, or starts empty and is filled through setters.
 */
package com.zenvarix.sujiu.model.address;

import android.database.Cursor;

import java.io.Serializable;

/**
 * district 表的一行
 */
public class District implements Serializable {

	private static final long serialVersionUID = 1L;
	private int districtId;
	private int cityId;
	private int code;
	private String name;

	public District() {
	}

	/**
	 * Columns are looked up by name, so the cursor must sit on a row that includes DistrictID,
	 * CityID, Code and Name. getColumnIndex gives -1 for a missing column.
	 */
	public District(Cursor cursor) {
		this.districtId = cursor.getInt(cursor.getColumnIndex("DistrictID"));
		this.cityId = cursor.getInt(cursor.getColumnIndex("CityID"));
		this.code = cursor.getInt(cursor.getColumnIndex("Code"));
		this.name = cursor.getString(cursor.getColumnIndex("Name"));
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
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
}
