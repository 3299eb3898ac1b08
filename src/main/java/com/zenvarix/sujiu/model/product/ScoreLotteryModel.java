/*
 * Plain holder filled field by field through setters. It keeps every value as a String, times and
 * prices included, with no parsing or checking.
 */
package com.zenvarix.sujiu.model.product;

/**
 * 抽奖记录 (users_api/user_lottery_footprints 的 data 元素)
 */
public class ScoreLotteryModel {

	private String activity_id;
	/**
	 * Stored unparsed; no date handling happens here.
	 */
	private String c_time;
	private String footprint_id;
	private String image;
	private String name;
	private String not_send;
	/**
	 * Both prices are strings, so no rounding or arithmetic takes place in this class.
	 */
	private String price;
	private String price_normal;
	private String sap_id;
	private String sku;
	private String status;

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public ScoreLotteryModel() {
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public void setFootprint_id(String footprint_id) {
		this.footprint_id = footprint_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNot_send() {
		return not_send;
	}

	public void setNot_send(String not_send) {
		this.not_send = not_send;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_normal(String price_normal) {
		this.price_normal = price_normal;
	}

	public void setSap_id(String sap_id) {
		this.sap_id = sap_id;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
