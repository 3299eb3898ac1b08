/*
 * Holds one order's summary fields, parsed from a JSON object with optString or optInt, so absent
 * keys give empty strings or 0. The JSON constructor fills a separate OrderForm with the same
 * values, appends it to a static list shared by all instances, and then fills this object's own
 * fields. The ordered items are parsed only into this object. getOrderStatusText turns the numeric
 * status string into an int code. A subclass that overrides setters called from the constructor
 * gets those calls before its own constructor body runs.
 */
package com.zenvarix.sujiu.model.order;

import android.content.Context;

import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.model.product.Product;
import com.zenvarix.sujiu.utils.ParseDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderForm implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by all instances; each JSON construction, including one made through a
	 * subclass, appends one entry.
	 */
	public static List<OrderForm> productlist = new ArrayList<OrderForm>();

	private String id;
	private String user_id;
	private String user_phone;
	private String user_name;
	private String uuid;
	private String osn;
	private String shop_id_sap;
	private String shop_name_sap;
	private String status;
	private String total_price;
	private String receiver;
	private String receiver_phone;
	/**
	 * Read and written through the receiver_address accessors and filled from the
	 * "receiver_address" JSON key.
	 */
	private String address;
	private String shipped_at;
	private String delivered_at;
	private String finished_at;
	private String remark;
	private String created_at;
	private String updated_at;
	private String postno;
	private String link_man_name;
	private String link_man_phone;
	private String osn_display;
	
	private int items_number;
	/**
	 * Backs getProduct and setProduct; the JSON constructor does not set it.
	 */
	private Product product_first;
	private OrderProduct mProductFirst;
	/**
	 * Set only by the JSON constructor, and only when the "items" key is present; otherwise it
	 * stays null.
	 */
	private List<OrderProduct> mOrderProductsList;//订单中的商品
	
	private String rise;

	public List<OrderProduct> getmOrderProductsList() {
		return mOrderProductsList;
	}

	public void setmOrderProductsList(
			List<OrderProduct> mOrderProductsList) {
		this.mOrderProductsList = mOrderProductsList;
	}

	public OrderForm() {
		super();
	}

	/**
	 * Populates two objects from the same JSON: a fresh copy that goes into productlist, and this
	 * instance.
	 */
	public OrderForm(JSONObject jsonObj) {
		super();
		// The copy is a plain OrderForm even when this object is a subclass, so subclass overrides
		// do not apply to it.
		OrderForm or = new OrderForm();
		or.setId(jsonObj.optString("id"));
		or.setUser_id(jsonObj.optString("user_id"));
		or.setUser_phone(jsonObj.optString("user_phone"));
		or.setUser_name(jsonObj.optString("user_name"));
		or.setUuid(jsonObj.optString("uuid"));
		or.setOsn(jsonObj.optString("osn"));
		or.setShop_id_sap(jsonObj.optString("shop_id_sap"));
		or.setShop_name_sap(jsonObj.optString("shop_name_sap"));
		or.setStatus(jsonObj.optString("status"));
		or.setTotal_price(jsonObj.optString("total_price"));
		or.setReceiver(jsonObj.optString("receiver"));
		or.setReceiver_phone(jsonObj.optString("receiver_phone"));
		or.setReceiver_address(jsonObj.optString("receiver_address"));
		or.setShipped_at(jsonObj.optString("shipped_at"));
		or.setDelivered_at(jsonObj.optString("delivered_at"));
		or.setFinished_at(jsonObj.optString("finished_at"));
		or.setRemark(jsonObj.optString("remark"));
		or.setCreated_at(jsonObj.optString("created_at"));
		or.setUpdated_at(jsonObj.optString("updated_at"));
		or.setPostno(jsonObj.optString("postno"));
		or.setLink_man_name(jsonObj.optString("link_man_name"));
		or.setLink_man_phone(jsonObj.optString("link_man_phone"));
		or.setItems_number(jsonObj.optInt("items_number"));
		or.setOsn_display(jsonObj.optString("osn_display"));
		or.setRise(jsonObj.optString("rise"));

		// Set on this instance only, so the copy in productlist has no product list.
		// ParseDataUtils receives the whole JSON object, not just the array.
		if (jsonObj.has("items")) {
			setmOrderProductsList(ParseDataUtils.parseOrderProductList(jsonObj));
		}
		// Appended before this instance's own fields are set; the list entry is a different object
		// from this.
		productlist.add(or);
		
		// The same keys are read again from jsonObj, this time into this instance.
		setId(jsonObj.optString("id"));
		setUser_id(jsonObj.optString("user_id"));
		setUser_phone(jsonObj.optString("user_phone"));
		setUser_name(jsonObj.optString("user_name"));
		setUuid(jsonObj.optString("uuid"));
		setOsn(jsonObj.optString("osn"));
		setShop_id_sap(jsonObj.optString("shop_id_sap"));
		setShop_name_sap(jsonObj.optString("shop_name_sap"));
		setStatus(jsonObj.optString("status"));
		setTotal_price(jsonObj.optString("total_price"));
		setReceiver(jsonObj.optString("receiver"));
		setReceiver_phone(jsonObj.optString("receiver_phone"));
		setReceiver_address(jsonObj.optString("receiver_address"));
		setShipped_at(jsonObj.optString("shipped_at"));
		setDelivered_at(jsonObj.optString("delivered_at"));
		setFinished_at(jsonObj.optString("finished_at"));
		setRemark(jsonObj.optString("remark"));
		setCreated_at(jsonObj.optString("created_at"));
		setUpdated_at(jsonObj.optString("updated_at"));
		setPostno(jsonObj.optString("postno"));
		// These setters are overridable; for an OrderDetail, these two calls go to its overrides
		// and write its own fields.
		setLink_man_name(jsonObj.optString("link_man_name"));
		setLink_man_phone(jsonObj.optString("link_man_phone"));
		// optInt gives 0 when the key is absent or its value cannot be read as a number.
		setItems_number(jsonObj.optInt("items_number"));
		setOsn_display(jsonObj.optString("osn_display"));
		setRise(jsonObj.optString("rise"));
	}

	public String getLink_man_name() {
		return link_man_name;
	}

	public void setLink_man_name(String link_man_name) {
		this.link_man_name = link_man_name;
	}

	public String getLink_man_phone() {
		return link_man_phone;
	}

	public void setLink_man_phone(String link_man_phone) {
		this.link_man_phone = link_man_phone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOsn() {
		return osn;
	}

	public void setOsn(String osn) {
		this.osn = osn;
	}

	public String getShop_id_sap() {
		return shop_id_sap;
	}

	public void setShop_id_sap(String shop_id_sap) {
		this.shop_id_sap = shop_id_sap;
	}

	public String getShop_name_sap() {
		return shop_name_sap;
	}

	public void setShop_name_sap(String shop_name_sap) {
		this.shop_name_sap = shop_name_sap;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiver_phone() {
		return receiver_phone;
	}

	public void setReceiver_phone(String receiver_phone) {
		this.receiver_phone = receiver_phone;
	}

	public String getReceiver_address() {
		return address;
	}

	public void setReceiver_address(String address) {
		this.address = address;
	}

	public String getShipped_at() {
		return shipped_at;
	}

	public void setShipped_at(String shipped_at) {
		this.shipped_at = shipped_at;
	}

	public String getDelivered_at() {
		return delivered_at;
	}

	public void setDelivered_at(String delivered_at) {
		this.delivered_at = delivered_at;
	}

	public String getFinished_at() {
		return finished_at;
	}

	public void setFinished_at(String finished_at) {
		this.finished_at = finished_at;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getPostno() {
		return postno;
	}

	public void setPostno(String postno) {
		this.postno = postno;
	}

	/**
	 * Parses status as a decimal int and returns 1 to 5 unchanged and 0 for any other number: "3"
	 * gives 3 and "9" gives 0. An empty or non-numeric status, such as the empty string optString
	 * gives for a missing key, throws NumberFormatException. The context must be non-null because
	 * getResources is called on it.
	 */
	public int getOrderStatusText(Context context) {
		context.getResources();
		int status = 0;
		switch (Integer.parseInt(getStatus())) {
		case 1:
			status = 1;
			break;
		case 2:
			status = 2;
			break;
		case 3:
			status = 3;
			break;
		case 4:
			status = 4;
			break;
		case 5:
			status = 5;
			break;
		default:
			break;
		}
		return status;
	}

	public int getItems_number() {
		return items_number;
	}

	public void setItems_number(int items_number) {
		this.items_number = items_number;
	}

	public Product getProduct() {
		return product_first;
	}

	public void setProduct(Product product) {
		this.product_first = product;
	}

	public String getOsn_display() {
		return osn_display;
	}

	public void setOsn_display(String osn_display) {
		this.osn_display = osn_display;
	}

	public String getRise() {
		return rise;
	}

	public void setRise(String rise) {
		this.rise = rise;
	}
}
