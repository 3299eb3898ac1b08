/*
 * Holds one product record read from a JSON object, with a getter and setter for each field and a
 * no-argument constructor for building one by hand. The JSON constructor copies fields through the
 * org.json opt* readers, so a missing key never throws but leaves a default. Those defaults are an
 * empty string for text, 0 for integers, false for the boolean, and NaN for a double read without
 * a guard. The class is Serializable, but the static counter belongs to the class rather than to
 * an instance, so it is not written out with an object.
 */
package com.zenvarix.sujiu.model.product;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 产品类.
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one value is shared by every Product and changes only through setNumber;
	 * serialization does not store it.
	 */
	private static int number = 0;
	/**
	 * The JSON constructor never reads this, so a parsed product keeps 0 here until setId is
	 * called.
	 */
	private int id;
	private String activity_id;
	private String sap_id;
	private String name;
	private String category_sap_id;
	private String category_sap_name;
	private String sku;
	private String image;
	private String dpic_url;
	/**
	 * Stays 0.0 when the JSON has no price key, because the constructor assigns it only under a
	 * has() check; price_normal follows the same rule.
	 */
	private double price;
	private double price_normal;
	private String service_tel;
	private String description;
	private String status;
	private int points;
	private String discount;
	private int degree;
	private String capacity;
	private String top;
	private String format_sap;
	private int sold_quantity;
	private int box_bottles;
	private boolean points_consume;
	private int not_send;
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String image6;

	/**
	 * Filled from the "total" key without a has() check, so a JSON object lacking that key leaves
	 * NaN here rather than 0.
	 */
	private double total;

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

	/**
	 * Reads every field except id by key name, and a value of the wrong type falls back like an
	 * absent one. For example, {"name":"A","points":"abc"} gives name "A" and points 0.
	 */
	public Product(JSONObject jsonObj) {
		activity_id = jsonObj.optString("activity_id");
		sap_id = jsonObj.optString("sap_id");
		name = jsonObj.optString("name");
		category_sap_id = jsonObj.optString("category_sap_id");
		category_sap_name = jsonObj.optString("category_sap_name");
		sku = jsonObj.optString("sku");
		image = jsonObj.optString("image");
		dpic_url = jsonObj.optString("dpic_url");
		
		// The has() check keeps 0.0 for an absent key; a key that is present but non-numeric still
		// gives NaN from optDouble.
		if(jsonObj.has("price"))
			price = jsonObj.optDouble("price");
		
		if(jsonObj.has("price_normal"))
			price_normal = jsonObj.optDouble("price_normal");
		
		service_tel = jsonObj.optString("service_tel");
		description = jsonObj.optString("description");
		status = jsonObj.optString("status");
		points = jsonObj.optInt("points");
		discount = jsonObj.optString("discount");
		degree = jsonObj.optInt("degree");
		capacity = jsonObj.optString("capacity");
		top = jsonObj.optString("top");
		format_sap = jsonObj.optString("format_sap");
		sold_quantity = jsonObj.optInt("sold_quantity");
		box_bottles = jsonObj.optInt("box_bottles");
		points_consume = jsonObj.optBoolean("points_consume");
		not_send = jsonObj.optInt("not_send");

		// Goes through the setter, unlike the other fields, but the setter only stores the value.
		setTotal(jsonObj.optDouble("total"));

		image1 = jsonObj.optString("image1");
		image2 = jsonObj.optString("image2");
		image3 = jsonObj.optString("image3");
		image4 = jsonObj.optString("image4");
		image5 = jsonObj.optString("image5");
		image6 = jsonObj.optString("image6");
	}

	/**
	 * Leaves every field at its Java default, so Strings are null here, whereas the JSON
	 * constructor fills them with empty text.
	 */
	public Product() {
	}

	public static int getNumber() {
		return number;
	}

	public static void setNumber(int number) {
		Product.number = number;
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
	
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice_normal() {
		return price_normal;
	}

	public void setPrice_normal(double price_normal) {
		this.price_normal = price_normal;
	}


	public String getService_tel() {
		return service_tel;
	}

	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getFormat_sap() {
		return format_sap;
	}

	public void setFormat_sap(String format_sap) {
		this.format_sap = format_sap;
	}

	public int getSold_quantity() {
		return sold_quantity;
	}

	public void setSold_quantity(int sold_quantity) {
		this.sold_quantity = sold_quantity;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBox_bottles() {
		return box_bottles;
	}

	public void setBox_bottles(int box_bottles) {
		this.box_bottles = box_bottles;
	}

	public boolean getPoints_consume() {
		return points_consume;
	}

	public void setPoints_consume(boolean points_consume) {
		this.points_consume = points_consume;
	}

	public int getNot_send() {
		return not_send;
	}

	public void setNot_send(int not_send) {
		this.not_send = not_send;
	}

	public String getDpic_url() {
		return dpic_url;
	}

	public void setDpic_url(String dpic_url) {
		this.dpic_url = dpic_url;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
