/*
 * Turns JSON response strings from the server into model objects and lists. Most methods parse the
 * text, take its "data" member (an array or an object) and hand each JSON object to a model
 * constructor; list methods keep the element order. JSONException handling differs by method: most
 * print the stack trace and return what they have so far, and the two hot-product parsers throw it
 * to the caller. Three of the parsers also call resetData or initData on the shared
 * HotProductActivity or PointMallActivity instance once their last element has been added.
 */
package com.zenvarix.sujiu.utils;

import com.zenvarix.sujiu.activity.HotProductActivity;
import com.zenvarix.sujiu.activity.PointMallActivity;
import com.zenvarix.sujiu.model.Advert;
import com.zenvarix.sujiu.model.ClubberLevelInfo;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.VersionResult;
import com.zenvarix.sujiu.model.contact.ShareContactsResult;
import com.zenvarix.sujiu.model.order.OrderForm;
import com.zenvarix.sujiu.model.product.HotCategoriesProduct;
import com.zenvarix.sujiu.model.product.HotProduct;
import com.zenvarix.sujiu.model.product.IndexHotProduct;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.model.product.PointProduct;
import com.zenvarix.sujiu.model.product.Product;
import com.zenvarix.sujiu.model.user.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseDataUtils {
	
	/**
	 * An advert that fails to parse ends the loop, and the adverts read before it are still
	 * returned: with three elements and a bad second one, the list holds one Advert.
	 */
	public static List<Advert> parseAdvertList(String json){
		List<Advert> list=new ArrayList<Advert>();
		try {
			JSONObject jb=new JSONObject(json);
			JSONArray array = jb.getJSONArray("data");
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					Advert adv=new Advert(obj);
					System.out.println("-------------------------------------------------------------------");
					list.add(adv);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Parse errors are thrown to the caller instead of being caught, so no partial list is ever
	 * returned.
	 */
	public static List<HotProduct> parseHotActivity(String json) throws JSONException, UnsupportedEncodingException{
		List<HotProduct> list=new ArrayList<HotProduct>();
		
			JSONObject jb=new JSONObject(json);
			JSONArray array = jb.getJSONArray("data");
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					HotProduct entity =new HotProduct(obj);
					list.add(entity);
					// resetData runs once, only after the final HotProduct has been added, and is
					// never called for an empty "data" array.
					if(i == (array.length()-1))
						HotProductActivity.getInstance().resetData();
					}
					return list;
			}
			return list;
	}
	
	public static List<HotCategoriesProduct> parseHotCategories(String json) throws JSONException, UnsupportedEncodingException{
		List<HotCategoriesProduct> list=new ArrayList<HotCategoriesProduct>();
		
			JSONObject jb=new JSONObject(json);
			JSONArray array = jb.getJSONArray("data");
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					HotCategoriesProduct entity =new HotCategoriesProduct(obj);
					list.add(entity);
					// initData runs only after the last category has been added, so it never runs
					// when "data" is empty or when parsing throws partway through.
					if(i == (array.length()-1)){
						HotProductActivity.getInstance().initData();
					}
				}
				return list;
			}
		
		return list;
	}
	
	/**
	 * If the text cannot be parsed, UserInfo receives null. If it parses but has no "data" object,
	 * UserInfo receives the outer object.
	 */
	public static UserInfo parseUser(String data){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			jsonObj = jsonObj.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UserInfo user = new UserInfo(jsonObj);
		return user;
	}
	
	/**
	 * Every element is parsed into ClubberLevelInfo.productlist, which is emptied first, but only
	 * the last one is returned. Returns null for an empty array or a parse error.
	 */
	public static ClubberLevelInfo parseLivel(String data){
		ClubberLevelInfo clInfo = null;
		try {
			JSONObject jb=new JSONObject(data);
			JSONArray array = jb.getJSONArray("data");
			ClubberLevelInfo.productlist.clear();
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					clInfo = new ClubberLevelInfo(obj);
				}
				return clInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return clInfo;
	}
	
	/**
	 * The fallback is the same as in parseUser: Product receives null or the outer object when
	 * parsing fails.
	 */
	public static Product parseProducts_api_product(String data){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			jsonObj = jsonObj.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Product product = new Product(jsonObj);

		return product;
	}
	
	
	public static List<OrderForm> parseOrders_api_orders(String json){
		List<OrderForm> list=new ArrayList<OrderForm>();
		try {
			JSONObject jb=new JSONObject(json);
			JSONArray array = jb.getJSONArray("data");
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					OrderForm order=new OrderForm(obj);
					list.add(order);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * This method reads "items" from an object the caller has already parsed. Any Exception is
	 * swallowed without logging, and the orders read so far are returned.
	 */
	public static List<OrderProduct> parseOrderProductList(JSONObject json){
		List<OrderProduct> list=new ArrayList<OrderProduct>();
		try {
			JSONArray array = json.getJSONArray("items");
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					OrderProduct op=new OrderProduct(obj);
					list.add(op);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return list;
	}


	public static List<Product> parseMyPrizeProducts(String data){
		List<Product> prizeList = new ArrayList<Product>();
		try {
			JSONObject jb=new JSONObject(data);
			// optJSONArray is used so that a missing "data" gives an empty list and not an
			// exception. optJSONObject passes null to Product for any element that is not an
			// object.
			JSONArray array = jb.optJSONArray("data");
			if(array != null && array.length() > 0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.optJSONObject(i);
					Product product = new Product(obj);
					prizeList.add(product);
				}
				return prizeList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prizeList;
	}
	
	public static List<PointProduct> parsePointPoroductList(String data){
		List<PointProduct> list=new ArrayList<PointProduct>();
		try {
			JSONObject jb=new JSONObject(data);
			// A missing "data" gives an empty list. getJSONObject still throws on an element that
			// is not an object.
			JSONArray array = jb.optJSONArray("data");
			if(array != null && array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					PointProduct product=new PointProduct(obj);
					list.add(product);
					// PointMallActivity.resetData runs only after the whole array has been parsed.
					if(i == (array.length()-1))
						PointMallActivity.getInstance().resetData();
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("-error--error--error--error--error--error--error--error--error--error--error-");
		}
		return list;
	}
	
	/**
	 * This method returns null when the text or its "data" object fails to parse. It never returns
	 * a half-built VersionResult.
	 */
	public static VersionResult parseVersionResult(String data){
		VersionResult ver = null;
		try {
			JSONObject jb = new JSONObject(data);
			jb = jb.getJSONObject("data");
			ver = new VersionResult(jb);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ver;
	}
	
	/**
	 * The fallback is the same as in parseUser: the result wraps null or the outer object when
	 * parsing fails.
	 */
	public static ShareContactsResult parseShareContactsResult(String data){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			jsonObj = jsonObj.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ShareContactsResult result = new ShareContactsResult(jsonObj);

		return result;

	}
	
	
	public static List<ConsigneeAddressEntity> parseConsigneeAddress(String json){
		List<ConsigneeAddressEntity> list=new ArrayList<ConsigneeAddressEntity>();
		try {
			JSONObject jb=new JSONObject(json);
			JSONArray array = jb.getJSONArray("data");
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					ConsigneeAddressEntity address=new ConsigneeAddressEntity(obj);
					list.add(address);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Like parseConsigneeAddress, it logs the array length before it builds the list.
	 */
	public static List<IndexHotProduct> parseIndexHotProduct(String data){
		List<IndexHotProduct> list=new ArrayList<IndexHotProduct>();
		try {
			JSONObject jb=new JSONObject(data);
			JSONArray array = jb.getJSONArray("data");
			System.out.println("array.length-------"+array.length());
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					IndexHotProduct product=new IndexHotProduct(obj);
					list.add(product);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
