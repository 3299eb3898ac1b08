/*
 * Holds a category's sap_id and name, and gathers categories parsed from JSON into the static
 * productList shared by all callers. The JSON constructor does not fill its own fields: readValue
 * builds a separate instance from the sap_id and name keys and appends that one.
 */
package com.zenvarix.sujiu.model.product;

import android.content.Context;

import com.zenvarix.sujiu.model.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotCategoriesProduct {
	private Context mcontext;
	public static List<HotCategoriesProduct> productList = new ArrayList<HotCategoriesProduct>();
	private String sap_id;
	private String name;
	
	
	public HotCategoriesProduct(Context context){
		this.mcontext=context;
	}
	
	public HotCategoriesProduct(JSONObject jsonObject) {
		this.readValue(jsonObject);
	}

	
	private void readValue(JSONObject jsonObject) {
		HotCategoriesProduct hotcategories = new HotCategoriesProduct(this.mcontext);
		hotcategories.setActivity_id(jsonObject.optString("sap_id"));
		hotcategories.setName(jsonObject.optString("name"));
		MyLog.e("categories", jsonObject.optString("name"));
		productList.add(hotcategories);
	}
	
	
	
	
	public String getActivity_id() {
		return sap_id;
	}

	/**
	 * Writes the sap_id field; readValue passes in the JSON sap_id value.
	 */
	public void setActivity_id(String activity_id) {
		this.sap_id = activity_id;
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		
	}
	
}
