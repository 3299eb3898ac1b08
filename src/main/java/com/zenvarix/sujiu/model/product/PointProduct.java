/*
 * Parses through Product, then appends itself to the static productlist. Every construction
 * therefore grows that list until it is cleared.
 */
package com.zenvarix.sujiu.model.product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 积分商城商品 (sliders_api/exchange 的 data 元素)
 */
public class PointProduct extends Product {

	private static final long serialVersionUID = 1L;

	// 积分商城的商品列表, 每解析一个商品就加入一个
	public static List<PointProduct> productlist = new ArrayList<PointProduct>();

	public PointProduct(JSONObject jsonObj) {
		super(jsonObj);
		productlist.add(this);
	}
}
