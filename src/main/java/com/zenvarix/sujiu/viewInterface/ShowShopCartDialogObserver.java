package com.zenvarix.sujiu.viewInterface;

import com.zenvarix.sujiu.model.ShopCarProductsEntity;

/**
 * Describtion: 对添加到购物车的成功之后的按钮的处理
 */
public interface ShowShopCartDialogObserver {

	/**
	 * 从购物车中删除商品
	 */
	void DeleteProductFromCart(int position,
			ShopCarProductsEntity shcarProductsTemp);

	/**
	 * 显示改变数量
	 */
	void showChangeCount(ShopCarProductsEntity shcarProductsTemp);

}
