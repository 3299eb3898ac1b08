package com.zenvarix.sujiu.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页轮播广告 (app_sliders_api/sliders 的 data 元素)
 */
public class Advert {

	// 解析出的广告, 按下标读取
	public static List<Advert> productlist = new ArrayList<Advert>();

	private String name;
	private String desc;	// HTML 描述
	private String src;		// 图片路径, 接在 server_image_url 之后

	/**
	 * 解析一个广告并加入 productlist
	 */
	public Advert(JSONObject jsonObj) {
		name = jsonObj.optString("name");
		desc = jsonObj.optString("desc");
		src = jsonObj.optString("src");
		productlist.add(this);
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getSrc() {
		return src;
	}
}
