/*
 * Read-only province row. The constructor reads the ProvinceID, Code and Name columns by name from
 * a cursor positioned on a row.
 */
package com.zenvarix.sujiu.model.address;

import android.database.Cursor;

import java.io.Serializable;

/**
 * province 表的一行
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;
	private int provinceId;
	private int code;
	private String name;

	public Province(Cursor cursor) {
		this.provinceId = cursor.getInt(cursor.getColumnIndex("ProvinceID"));
		this.code = cursor.getInt(cursor.getColumnIndex("Code"));
		this.name = cursor.getString(cursor.getColumnIndex("Name"));
	}

	public int getProvinceId() {
		return provinceId;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
