/*
 * Keeps parsed products in list order and indexes them by activity_id for lookup and removal;
 * callers must use addProduct instead of add to keep the index in step with the list. Batch
 * deletion updates memory first, then asks CartProductDao to delete the same ids for the user
 * whose phone is held in Preferences.
 */
package com.zenvarix.sujiu.model.product;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.dao.CartProductDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表
 */
@SuppressLint("UseSparseArrays")
public class ProductList extends ArrayList<Product> {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one entry per activity_id: adding a second product with the same activity_id replaces
	 * the map entry, while the list keeps both.
	 */
	private Map<String, Product> productMap = new HashMap<String, Product>();

	/**
	 * 添加产品
	 *
	 * @param newProduct
	 */
	public void addProduct(Product newProduct) {
		productMap.put(newProduct.getActivity_id(), newProduct);
		add(newProduct);
	}

	/**
	 * 根据activity_id删除产品
	 *
	 * @param activityId
	 * @return 删除成功返回true, 否则返回false
	 */
	public boolean delProductById(String activityId) {
		if (productMap.containsKey(activityId)) {
			Product product = productMap.get(activityId);
			productMap.remove(activityId);
			// Product does not override equals, so this removes the first list element that is
			// this exact instance.
			remove(product);
			return true;
		}
		return false;
	}

	public Product getProductById(String acitivityId) {
		return productMap.get(acitivityId);
	}

	/**
	 * 批量删除产品
	 *
	 * @param submitProductIdList
	 * @param context
	 */
	public void deleteProductByIds(final String[] submitProductIdList,
			Context context) {
		// Ids that are not in the map are skipped here, but they are still sent to the DAO below.
		for (String productId : submitProductIdList) {
			delProductById(productId);
		}
		List<String> ids = new ArrayList<String>();
		for (String id : submitProductIdList) {
			ids.add(id);
		}
		String userId = Preferences.getPhone();
		CartProductDao.delCartProduct(userId, ids, context);
	}

	/**
	 * 清空数据
	 */
	public void cleanData(Context context){
		// Clears only the stored cart through the DAO; this list and its index keep their
		// contents.
		CartProductDao.cleanShopCart(context);
	}
}
