/*
 * Adds to the inherited cart product a single string recording where the gift came from.
 */
package com.zenvarix.sujiu.model;

/** 
 * 赠品实体
 */
public class GiftProductsEntity extends ShopCarProductsEntity {

	private static final long serialVersionUID = 1L;
	private String mGiftFrom;// 赠品来源

	public String getGiftFrom() {
		return mGiftFrom;
	}

	public void setGiftFrom(String giftFrom) {
		mGiftFrom = giftFrom;
	}

}
