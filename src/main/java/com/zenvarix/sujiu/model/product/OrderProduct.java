package com.zenvarix.sujiu.model.product;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单中的一个商品 (订单 items 的元素)
 */
public class OrderProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String activity_id = "";
	private String sap_id = "";
	private String sku = "";
	private int quantity;
	private double price;
	private String total = "";
	private String name = "";
	private String image = "";	// 图片路径, 接在 server_image_url 之后

	/**
	 * items 中不是对象的元素传进来是 null, 得到一个空商品.
	 */
	public OrderProduct(JSONObject jsonObj) {
		if (jsonObj == null) {
			return;
		}
		activity_id = jsonObj.optString("activity_id");
		sap_id = jsonObj.optString("sap_id");
		sku = jsonObj.optString("sku");
		quantity = jsonObj.optInt("quantity");
		// 缺少价格时保持 0 (optDouble 会给 NaN)
		if (jsonObj.has("price"))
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
