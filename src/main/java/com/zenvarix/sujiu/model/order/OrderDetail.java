/*
 * Extends the order model with detail data parsed from the same JSON object: wait time, status id,
 * review ratings, comment, contact person and the ordered items. The superclass constructor runs
 * first and fills the shared order fields. This constructor then reads the extra keys through
 * optString, so a missing key becomes an empty string.
 */
package com.zenvarix.sujiu.model.order;

import com.zenvarix.sujiu.model.product.OrderProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetail extends OrderForm {
	private List<OrderProduct> items;
	private String wtime;
	private String wtime_desc;
	private String order_status_id;
	private String comment;
	private String delivery_speed;
	private String wine_quality;
	private String service_attitude;
	/**
	 * These two fields shadow superclass fields of the same name. The overriding accessors below
	 * route every read and write on an OrderDetail to this copy, so the superclass copy stays
	 * null.
	 */
	private String link_man_name;
	private String link_man_phone;
	
	public OrderDetail(JSONObject jsonObj) {
		super(jsonObj);
		setWtime(jsonObj.optString("wtime"));
		setWtime_desc(jsonObj.optString("wtime_desc"));
		setOrder_status_id(jsonObj.optString("order_status_id"));
		setComment(jsonObj.optString("comment"));
		setDelivery_speed(jsonObj.optString("delivery_speed"));
		setWine_quality(jsonObj.optString("wine_quality"));
		setService_attitude(jsonObj.optString("service_attitude"));
		setLink_man_name(jsonObj.optString("link_man_name"));
		setLink_man_phone(jsonObj.optString("link_man_phone"));		
		JSONArray jsonArr = jsonObj.optJSONArray("items");
		// Always assigned, so getItems returns an empty list rather than null when "items" is
		// missing or empty. This list is separate from the superclass's mOrderProductsList, which
		// is also filled from the "items" key.
		items=new ArrayList<OrderProduct>();
		if(jsonArr != null && jsonArr.length() > 0){
			for(int i=0;i<jsonArr.length();i++){
				JSONObject jsonObject = jsonArr.optJSONObject(i);
				// Each array element becomes one OrderProduct, in array order.
				OrderProduct or = new OrderProduct(jsonObject);
				items.add(or);
			}
		}  
	}

	public List<OrderProduct> getItems() {
		return items;
	}

	public void setItems(List<OrderProduct> items) {
		this.items = items;
	}

	public String getWtime() {
		return wtime;
	}

	public void setWtime(String wtime) {
		this.wtime = wtime;
	}

	public String getWtime_desc() {
		return wtime_desc;
	}

	public void setWtime_desc(String wtime_desc) {
		this.wtime_desc = wtime_desc;
	}

	public String getOrder_status_id() {
		return order_status_id;
	}

	public void setOrder_status_id(String order_status_id) {
		this.order_status_id = order_status_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDelivery_speed() {
		return delivery_speed;
	}

	public void setDelivery_speed(String delivery_speed) {
		this.delivery_speed = delivery_speed;
	}

	public String getWine_quality() {
		return wine_quality;
	}

	public void setWine_quality(String wine_quality) {
		this.wine_quality = wine_quality;
	}

	public String getService_attitude() {
		return service_attitude;
	}

	public void setService_attitude(String service_attitude) {
		this.service_attitude = service_attitude;
	}

	/**
	 * The superclass constructor calls these setters, and the call dispatches here even during
	 * super construction. These fields have no initializers, so nothing resets the values
	 * afterwards.
	 */
	@Override
	public String getLink_man_name() {
		return link_man_name;
	}

	@Override
	public void setLink_man_name(String link_man_name) {
		this.link_man_name = link_man_name;
	}

	@Override
	public String getLink_man_phone() {
		return link_man_phone;
	}

	@Override
	public void setLink_man_phone(String link_man_phone) {
		this.link_man_phone = link_man_phone;
	}
}
