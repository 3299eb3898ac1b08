/*
 * Holds a home-page product read from JSON, keeping prices and not_send as raw strings and sales,
 * points and box_bottles as ints. Each JSON construction parses into a separate instance and
 * appends it to the static productlist shared by all callers. It then re-sorts that list by sales,
 * highest first, so the list is ordered after every add. The constructed object itself keeps its
 * default fields.
 */
package com.zenvarix.sujiu.model.product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class IndexHotProduct {
	
	/**
	 * Shared by all instances; nothing in this class clears it, so parsed items build up across
	 * loads.
	 */
	public static List<IndexHotProduct> productlist = new ArrayList<IndexHotProduct>();
	
	private String activity_id;
	private String sap_id;
	private String name;
	private String category_sap_id;
	private String category_sap_name;
	/**
	 * Kept as the raw JSON text; optString gives an empty string when price_normal is missing.
	 */
	private String price_normal;
	private String price;
	private String sku;
	private String image;
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String image6;
	private String desc;
	private String format_sap;
	private String capacity;
	/**
	 * Kept as text rather than a boolean, so a JSON false is stored as "false".
	 */
	private String not_send;
	/**
	 * This is the sort key for productlist, and it is 0 when the JSON has no sales key.
	 */
	private int sales;
	private int points;
	private int box_bottles;
	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public String getImage2() {
		return image2;
	}
	public void setImage2(String image2) {
		this.image2 = image2;
	}
	public String getImage3() {
		return image3;
	}
	public void setImage3(String image3) {
		this.image3 = image3;
	}
	public String getImage4() {
		return image4;
	}
	public void setImage4(String image4) {
		this.image4 = image4;
	}
	public String getImage5() {
		return image5;
	}
	public void setImage5(String image5) {
		this.image5 = image5;
	}
	public String getImage6() {
		return image6;
	}
	public void setImage6(String image6) {
		this.image6 = image6;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getSap_id() {
		return sap_id;
	}
	public void setSap_id(String sap_id) {
		this.sap_id = sap_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCategory_sap_id() {
		return category_sap_id;
	}
	public void setCategory_sap_id(String category_sap_id) {
		this.category_sap_id = category_sap_id;
	}
	public String getCategory_sap_name() {
		return category_sap_name;
	}
	public void setCategory_sap_name(String category_sap_name) {
		this.category_sap_name = category_sap_name;
	}
	public String getPrice_normal() {
		return price_normal;
	}
	public void setPrice_normal(String price_normal) {
		this.price_normal = price_normal;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getFormat_sap() {
		return format_sap;
	}
	public void setFormat_sap(String format_sap) {
		this.format_sap = format_sap;
	}
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	public String getNot_send() {
		return not_send;
	}
	public void setNot_send(String not_send) {
		this.not_send = not_send;
	}
	public int getSales() {
		return sales;
	}
	public void setSales(int sales) {
		this.sales = sales;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public int getBox_bottles() {
		return box_bottles;
	}
	public void setBox_bottles(int box_bottles) {
		this.box_bottles = box_bottles;
	}
	
	/**
	 * readvalue uses this to create each parsed item, with all fields starting null or 0.
	 */
	public IndexHotProduct(){}
	
	public IndexHotProduct(JSONObject jsonObject){
		this.readvalue(jsonObject);
	}

	/**
	 * Because this is public, calling it on any instance also appends a newly parsed item and
	 * re-sorts the shared list.
	 */
	public void readvalue(JSONObject jsonObject) {
		IndexHotProduct ihp =new IndexHotProduct();
		ihp.setActivity_id(jsonObject.optString("activity_id"));
		ihp.setCapacity(jsonObject.optString("capacity"));
		ihp.setCategory_sap_id(jsonObject.optString("category_sap_id"));
		ihp.setCategory_sap_name(jsonObject.optString("category_sap_name"));
		ihp.setFormat_sap(jsonObject.optString("format_sap"));
		ihp.setImage(jsonObject.optString("image"));
		ihp.setImage1(jsonObject.optString("image1"));
		ihp.setImage2(jsonObject.optString("image2"));
		ihp.setImage3(jsonObject.optString("image3"));
		ihp.setImage4(jsonObject.optString("image4"));
		ihp.setImage5(jsonObject.optString("image5"));
		ihp.setImage6(jsonObject.optString("image6"));
		ihp.setName(jsonObject.optString("name"));
		ihp.setNot_send(jsonObject.optString("not_send"));
		ihp.setPoints(jsonObject.optInt("points"));
		ihp.setPrice(jsonObject.optString("price"));
		ihp.setPrice_normal(jsonObject.optString("price_normal"));
		ihp.setSales(jsonObject.optInt("sales"));
		ihp.setBox_bottles(jsonObject.optInt("box_bottles"));
		ihp.setSap_id(jsonObject.optString("sap_id"));
		ihp.setSku(jsonObject.optString("sku"));
		ihp.setDesc(jsonObject.optString("description"));
		// 按销量降序排序
		productlist.add(ihp);
		// A single item needs no sorting. Collections.sort is stable, so items with equal sales
		// keep their insertion order; e.g. sales 5, 12, 12 added in that order end as the first
		// 12, the second 12, then 5.
		if (productlist.size() >= 2) {
			for (int i = 0; i < productlist.size(); i++) {
				Collections.sort(productlist, salesComparator());
			}
		}
	}

	/**
	 * Higher sales come first: compare returns -1 when o1 has more sales, so sales 5 and 12 sort
	 * as 12 then 5. The casts require the list to hold only IndexHotProduct objects.
	 */
	private Comparator<Object> salesComparator() {
		return new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				IndexHotProduct ihp = (IndexHotProduct) o1;
				IndexHotProduct ihp2 = (IndexHotProduct) o2;
				if (ihp.getSales() > ihp2.getSales()) {
					return -1;
				} else if (ihp.getSales() < ihp2.getSales()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
    }
}
