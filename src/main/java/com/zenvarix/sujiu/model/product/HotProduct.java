/*
 * Describes a product as delivered in JSON, with prices, SKU, box size, points and seven image
 * fields. Building from a JSONObject runs readValue, which fills a separate instance and appends
 * it to the static productlist. Callers therefore read the results from that list, while the
 * object they constructed keeps its default fields.
 */
package com.zenvarix.sujiu.model.product;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 名称：商品 Product
 */

public class HotProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	private String activity_id;
	private String sap_id;
	private String name;// 产品名称
	private String description;// 产品描述
	private double price;// 价格
	 private String category_sap_id;
	 private String category_sap_name;
	 private String format_sap;
	private String sku;
	private int box_bottles;
	private double price_normal;
	private String unit;//单位
	 private String image;//图片

	/**
	 * 积分
	 */
	private int giveScore;

	// 图片
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String image6;

	/**
	 * Filled from the JSON not_send key, and false when the key is absent.
	 */
	private boolean not_send;// 商品能否送货

	/**
	 * readValue stores the JSON description key here, not in description, which is set only
	 * through setDescription.
	 */
	private String ProductDesc;

	 /**
	  * Leaves every field at its default; readValue uses it to create each parsed item.
	  */
	 public HotProduct(){ } 
	 
	// 临时变量
	public static List<HotProduct> productlist = new ArrayList<HotProduct>();

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getFormat_sap() {
		return format_sap;
	}

	public void setFormat_sap(String format_sap) {
		this.format_sap = format_sap;
	}

	/**
	 * 返回sap_id
	 * 
	 * */
	public String getSap_id() {
		return sap_id;
	}

	/**
	 * 设置sap_id
	 * 
	 * @param sap_id
	 */
	public void setSap_id(String sap_id) {
		this.sap_id = sap_id;
	}

	/***
	 * 商品品牌ID
	 * @return
	 */
	 public String getCategory_sap_id() {
	 return category_sap_id;
	 }
	
	 public void setCategory_sap_id(String category_sap_id) {
	 this.category_sap_id = category_sap_id;
	 }

	/***
	 * 商品品牌名称
	 * @return
	 */
	 public String getCategory_sap_name() {
	 return category_sap_name;
	 }
	
	 public void setCategory_sap_name(String category_sap_name) {
	 this.category_sap_name = category_sap_name;
	 }

	/**
	 * 返回SKU
	 * @return
	 */
	 public String getSku() {
	 return sku;
	 }
	

	 public void setSku(String sku) {
	 this.sku = sku;
	 }

	/**
	 * 返回箱内瓶数
	 * @return
	 */
	public int getBox_bottles() {
		return box_bottles;
	}

	public void setBox_bottles(int box_bottles) {
		this.box_bottles = box_bottles;
	}

	public String getProductDesc() {
		return ProductDesc;
	}

	public void setProductDesc(String productDesc) {
		ProductDesc = productDesc;
	}

	/**
	 * 获取图片
	 * 
	 * @return
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	/**
	 * 获取图片1
	 */
	public String getImage1() {
		return image1;
	}
	
	/**
	 * 设置图片1
	 */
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

	/**
	 * 获取商品是否送货
	 */
	public boolean isNot_send() {
		return not_send;
	}
	
	/**
	 * 设置商品是否送货
	 */
	public void setNot_send(boolean not_send) {
		this.not_send = not_send;
	}


	public double getPrice_normal() {
		return price_normal;
	}

	public void setPrice_normal(double price_normal) {
		this.price_normal = price_normal;
	}

	/**
	 * Catches the UnsupportedEncodingException that readValue declares and only prints its stack
	 * trace.
	 */
	public HotProduct(JSONObject jsonObject) {

		try {
			this.readValue(jsonObject);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing keys take the org.json defaults: an empty string from optString, 0 from optInt,
	 * false from optBoolean and NaN from optDouble, so an absent price becomes NaN.
	 */
	private void readValue(JSONObject jsonObject) throws UnsupportedEncodingException {
		HotProduct hotproduct = new HotProduct();
		hotproduct.setName(jsonObject.optString("name"));
		// The JSON capacity key is stored as unit.
		hotproduct.setUnit(jsonObject.optString("capacity"));
		System.out.println("capacity--" + jsonObject.optString("capacity"));
		// The JSON points key is stored as giveScore.
		hotproduct.setGiveScore(jsonObject.optInt("points"));
		hotproduct.setImage(jsonObject.optString("image"));
		hotproduct.setImage1(jsonObject.optString("image1"));
		hotproduct.setImage2(jsonObject.optString("image2"));
		hotproduct.setImage3(jsonObject.optString("image3"));
		hotproduct.setImage4(jsonObject.optString("image4"));
		hotproduct.setImage5(jsonObject.optString("image5"));
		hotproduct.setImage6(jsonObject.optString("image6"));
		System.out.println("图片地址："+jsonObject.optString("image"));
		hotproduct.setPrice_normal(jsonObject.optDouble("price_normal"));
		hotproduct.setPrice(jsonObject.optDouble("price"));
		hotproduct.setActivity_id(jsonObject.optString("activity_id"));
		System.out.println("activity_id---" + jsonObject.optString("activity_id"));
		hotproduct.setCategory_sap_id(jsonObject.optString("category_sap_id"));
		 hotproduct.setCategory_sap_name(jsonObject.optString("category_sap_name"));
		 hotproduct.setFormat_sap(jsonObject.optString("format_sap"));
		 hotproduct.setNot_send(jsonObject.optBoolean("not_send"));
		 hotproduct.setSku(jsonObject.optString("sku"));
		 hotproduct.setBox_bottles(jsonObject.optInt("box_bottles"));
		 hotproduct.setSap_id(jsonObject.optString("sap_id"));
		 // 商品描述
		 hotproduct.setProductDesc(jsonObject.optString("description"));
		System.out.println("sku--" + jsonObject.optString("sku"));

		// Every JSON construction appends here, and nothing in this class clears the list, so
		// items from earlier loads remain.
		productlist.add(hotproduct);
	}

	/*
	 * 获取商品名称
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGiveScore() {
		return giveScore;
	}

	public void setGiveScore(int giveScore) {
		this.giveScore = giveScore;
	}

	/*
	 * 获取商品价格
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}


	/**
	 * 返回单位
	 * 
	 * @return
	 */
	public String getUnit() {
		return unit;
	}
	
	/**
	 * 设置单位
	 * 
	 * @param unit
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
