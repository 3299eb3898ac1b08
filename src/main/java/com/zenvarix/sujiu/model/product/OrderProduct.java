/*
 * Copies one order item out of JSON with the lenient opt getters, so a missing key never throws.
 * quantity and price are parsed as numbers, while total keeps the server's string.
 */
package com.zenvarix.sujiu.model.product;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单中的一个商品 (订单 items 的元素)
 */
public class OrderProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String activity_id;
	private String sap_id;
	private String sku;
	private int quantity;
	private double price;
	private String total;
	private String name;
	private String image;	// 图片路径, 接在 server_image_url 之后

	public OrderProduct(JSONObject jsonObj) {
		activity_id = jsonObj.optString("activity_id");
		sap_id = jsonObj.optString("sap_id");
		sku = jsonObj.optString("sku");
		// optInt gives 0 when quantity is absent or not numeric.
		quantity = jsonObj.optInt("quantity");
		// optDouble gives NaN, not 0, when price is absent or not numeric.
		price = jsonObj.optDouble("price");
		total = jsonObj.optString("total");
		name = jsonObj.optString("name");
		image = jsonObj.optString("image");
	}

	public String getActivityId() {
		return activity_id;
	}

	public String getSap_id() {
		return sap_id;
	}

	public String getSku() {
		return sku;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getPrice() {
		return price;
	}

	public String getTotal() {
		return total;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
