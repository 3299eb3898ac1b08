package com.zenvarix.sujiu.viewInterface;

import com.zenvarix.sujiu.model.ShopCarProductsEntity;

/**
 * Describtion: 管理 购物车中可以修改商品数量的控制。
 */
public interface ShoppingCarItemObserver {

	/**
	 * 实现在购物车中修改商品的数量
	 */
	void changeCommodityCount(ShopCarProductsEntity shopCarProductsEntityTemp);
}
