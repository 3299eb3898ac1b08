package com.zenvarix.sujiu.model.point;

import com.zenvarix.sujiu.model.ShopCarProductsEntity;

/**
 * One entry of a lottery history: the product drawn, the draw time kept as plain text, and whether
 * that draw won. There is no constructor with arguments, so fields stay null or false until set.
 */
public class LotteryListItem {
    // 商品
    private ShopCarProductsEntity productInfo;
    // 抽奖日时
    private String date;
    // TRUE：中奖，FALSE：残念
    private boolean bingoFlg;
    /**
     * @return the productInfo
     */
    public ShopCarProductsEntity getProductInfo() {
        return productInfo;
    }
    /**
     * @param productInfo the productInfo to set
     */
    public void setProductInfo(ShopCarProductsEntity productInfo) {
        this.productInfo = productInfo;
    }
    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }
    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * @return the bingoFlg
     */
    public boolean isBingoFlg() {
        return bingoFlg;
    }
    /**
     * @param bingoFlg the bingoFlg to set
     */
    public void setBingoFlg(boolean bingoFlg) {
        this.bingoFlg = bingoFlg;
    }


}
