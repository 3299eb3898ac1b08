/*
 * Carries one delivery address with its contact, region names, region ids and selection and
 * deletion flags, and can be built from a server JSON object. The JSON constructor fills the id,
 * user id, contact, region names, city code and detail address. It derives the selected flag from
 * the default flag and clears the delete flag, while the province, city and district ids stay at
 * 0. The class is Serializable, so an address can be passed around in serialized form.
 */
package com.zenvarix.sujiu.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收货人地址
 */
public class ConsigneeAddressEntity implements Serializable {

	private static final String TAG = "Consignee_Address_Entity";

	private static final long serialVersionUID = 1L;
    /**
     * Not read from JSON; the JSON constructor always sets it to false.
     */
    private boolean mIsDeleiteFalg;
	private boolean mIsSelectedAddress;// 是否是用户选中的收货人地址
	private String mConsigneeName;// 收货人名字
	private String mConsigneePhone;// 收货人电话
	private String mConsigneeCountry;// 收货人国家
	private String mConsigneeProvince;// 收货人省份
	/**
	 * This id and the city and district ids below are never filled by the JSON constructor, so
	 * they stay 0 unless set through their setters.
	 */
	private int mConsigneeProvinceID;// 收货人省份ID
	private String mConsigneeCity;// 收货人城市
	private int mConsigneeCityID;// 收货人城市ID
	private String mConsigneeDistrict;// 收货人地区
	private int mConsigneeDistrictID;// 收货人地区区域ID
	/**
	 * Read from the JSON key "cityCode" and kept apart from mConsigneeCityID, which JSON never
	 * fills.
	 */
	private int mCityCode;
	private String mConsigneeDetailAddress;// 收货人详细地址
	/**
	 * 地址ID
	 */
	private int mID;

	/**
	 * 记录用户 id
	 */
	private String mUserID;

	/**
	 * 默认地址，1表示默认
	 */
	private int mIsDefault;

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String userID) {
		mUserID = userID;
	}

	public int getID() {
		return mID;
	}

	public void setID(int iD) {
		mID = iD;
	}

	public boolean isDeleiteFalg() {
		return mIsDeleiteFalg;
	}

	public void setIsDeleiteFalg(boolean mIsDeleiteFalg) {
		this.mIsDeleiteFalg = mIsDeleiteFalg;
	}

	/**
	 * Leaves every field at its Java default: strings null, ids and the default flag 0, and both
	 * boolean flags false.
	 */
	public ConsigneeAddressEntity() {
		super();
	}

	public String getConsigneeCountry() {
		return mConsigneeCountry;
	}

	public void setConsigneeCountry(String consigneeCountry) {
		mConsigneeCountry = consigneeCountry;
	}

	/**
	 * The getter carries "Is" in its name but the setter does not, so the pair is
	 * getIsSelectedAddress and setSelectedAddress.
	 */
	public boolean getIsSelectedAddress() {
		return mIsSelectedAddress;
	}

	public void setSelectedAddress(boolean isSelectedAddress) {
		mIsSelectedAddress = isSelectedAddress;
	}

	public String getConsigneeName() {
		return mConsigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		mConsigneeName = consigneeName;
	}

	public String getConsigneePhone() {
		return mConsigneePhone;
	}

	public void setConsigneePhone(String consigneePhone) {
		mConsigneePhone = consigneePhone;
	}

	public String getConsigneeProvince() {
		return mConsigneeProvince;
	}

	public void setConsigneeProvince(String consigneeProvince) {
		mConsigneeProvince = consigneeProvince;
	}

	public String getConsigneeCity() {
		return mConsigneeCity;
	}

	public void setConsigneeCity(String consigneeCity) {
		mConsigneeCity = consigneeCity;
	}

	public String getConsigneeDistrict() {
		return mConsigneeDistrict;
	}

	public void setConsigneeDistrict(String consigneeDistrict) {
		mConsigneeDistrict = consigneeDistrict;
	}

	public String getConsigneeDetailAddress() {
		return mConsigneeDetailAddress;
	}

	public void setConsigneeDetailAddress(String consigneeDetailAddress) {
		mConsigneeDetailAddress = consigneeDetailAddress;
	}

	public int getConsigneeProvinceID() {
		return mConsigneeProvinceID;
	}

	public void setConsigneeProvinceID(int consigneeProvinceID) {
		mConsigneeProvinceID = consigneeProvinceID;
	}

	public int getConsigneeCityID() {
		return mConsigneeCityID;
	}

	public void setConsigneeCityID(int consigneeCityID) {
		mConsigneeCityID = consigneeCityID;
	}

	public int getConsigneeDistrictID() {
		return mConsigneeDistrictID;
	}

	public void setConsigneeDistrictID(int consigneeDistrictID) {
		mConsigneeDistrictID = consigneeDistrictID;
	}

	public int getCityCode() {
		return mCityCode;
	}

	public void setCityCode(int cityCode) {
		mCityCode = cityCode;
	}

	public int getIsDefault() {
		return mIsDefault;
	}

	public void setIsDefault(int isDefault) {
		mIsDefault = isDefault;
	}

	public ConsigneeAddressEntity(JSONObject jsonObj) {
		setID(jsonObj.optInt("id"));
		// optString turns a numeric "userId" into its text form and a missing one into an empty
		// string.
		setUserID(jsonObj.optString("userId"));
		setConsigneeName(jsonObj.optString("deliveryName"));
		setConsigneePhone(jsonObj.optString("deliveryPhone"));
		setConsigneeCountry(jsonObj.optString("countryName"));
		setConsigneeProvince(jsonObj.optString("provinceName"));
		setCityCode(jsonObj.optInt("cityCode"));
		setConsigneeCity(jsonObj.optString("cityName"));
		setConsigneeDistrict(jsonObj.optString("districtName"));
		setConsigneeDetailAddress(jsonObj.optString("detailAddress"));
		// A missing "isdefault" reads as 0. For example, 1 gives selected true and 0 gives false.
		// The two fields can differ later because their setters are independent.
		int isdefault = jsonObj.optInt("isdefault");
		setIsDefault(isdefault);		
		setSelectedAddress(isdefault == 1 ? true : false);
		// set默认删除项
        setIsDeleiteFalg(false);
	}

}
