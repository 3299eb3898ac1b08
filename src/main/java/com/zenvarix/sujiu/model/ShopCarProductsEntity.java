/*
 * Holds one cart product on top of Product, with plain getters and setters for seven image slots,
 * ids, unit, SKU, shelf and selection flags, score data, name, norm, price, count and bottles per
 * box. Most fields line up with the columns of the product and scoreproduct tables made in
 * SqliteHelper, so rows and objects map field by field. No method computes anything; each getter
 * returns what its setter last stored.
 */
package com.zenvarix.sujiu.model;

import com.zenvarix.sujiu.model.product.Product;

import java.io.Serializable;

/**
 * 购物车 
 */
public class ShopCarProductsEntity extends Product
		implements
			Serializable {

	/**
	 * Every field declared here is a primitive or a String, so each serializes directly. Product's
	 * own fields travel only if Product is itself Serializable; otherwise Java rebuilds them
	 * through Product's no-argument constructor when reading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The first of seven image slots, ProductImage and ProductImage1 to ProductImage6, matching
	 * the seven image columns of the tables.
	 */
	private String ProductImage;
	private String ProductImage1;
	private String ProductImage2;
	private String ProductImage3;
	private String ProductImage4;
	private String ProductImage5;
	private String ProductImage6;
	
	private String productActivityId;
	private String ProductDesc;// 产品描述
	/**
	 * Separate from id below: this holds the product id, while id is the local id that matches the
	 * tables' integer primary key.
	 */
	private int mProductID;// 产品ID
	private String mProductUnit;// 单位（瓶、箱）
	private String productSku;
	/**
	 * Held as a boolean here, while the tables store it as an Integer column.
	 */
	private boolean mProductIsShelf;// 是否上架
	private int mProductNeedScore;// 需要积分兑换
	private String mProductFrom;// 商品类型
	/**
	 * This flag, mProductDeleteFalg, ProductDesc, mProductID and mResID have no matching column in
	 * SqliteHelper's tables, so a table row does not hold them.
	 */
	private boolean mProductSelected;
	private boolean mProductDeleteFalg;
	private int mProductFlag;//1表示积分商城
	private String mProductNorm;// 商品规格（每瓶ML）
	private String mProductName;// 商品名称
	private double mProductPrice;// 商品价格
	private int mProductCount;// 购买数量
	private int mProductGiveScore;// 赠送积分
	private int id ;//本地id
	private int mResID;//商品映射资源ID
	private String mSapId; //商品sap id
	private int box_bottles; //每箱多少瓶
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProductImage1() {
		return ProductImage1;
	}

	public void setProductImage1(String productImage1) {
		ProductImage1 = productImage1;
	}

	public String getProductImage2() {
		return ProductImage2;
	}

	public void setProductImage2(String productImage2) {
		ProductImage2 = productImage2;
	}

	public String getProductImage3() {
		return ProductImage3;
	}

	public void setProductImage3(String productImage3) {
		ProductImage3 = productImage3;
	}

	public String getProductImage4() {
		return ProductImage4;
	}

	public void setProductImage4(String productImage4) {
		ProductImage4 = productImage4;
	}

	public String getProductImage5() {
		return ProductImage5;
	}

	public void setProductImage5(String productImage5) {
		ProductImage5 = productImage5;
	}



	public String getProductImage6() {
		return ProductImage6;
	}

	public void setProductImage6(String productImage6) {
		ProductImage6 = productImage6;
	}

	public String getProductActivityId() {
		return productActivityId;
	}

	public void setProductActivityId(String productActivityId) {
		this.productActivityId = productActivityId;
	}

	
	public int getBox_bottles() {
		return box_bottles;
	}

	public void setBox_bottles(int box_bottles) {
		this.box_bottles = box_bottles;
	}

	public String getProductSku() {
		return productSku;
	}

	public void setProductSku(String productSku) {
		this.productSku = productSku;
	}

	public String getProductDesc() {
		return ProductDesc;
	}

	public void setProductDesc(String productDesc) {
		ProductDesc = productDesc;
	}

	public int getResID() {
		return mResID;
	}

	public void setResID(int mResID) {
		this.mResID = mResID;
	}

	public int getProductID() {
		return mProductID;
	}

	public void setProductID(int mProductID) {
		this.mProductID = mProductID;
	}
	
	public String getProductUnit() {
		return mProductUnit;
	}

	public void setProductUnit(String productUnit) {
		this.mProductUnit = productUnit;
	}

	public boolean isProductIsShelf() {
		return mProductIsShelf;
	}

	public void setProductIsShelf(boolean productIsShelf) {
		this.mProductIsShelf = productIsShelf;
	}

	public int getProductNeedScore() {
		return mProductNeedScore;
	}

	public void setProductNeedScore(int productNeedScore) {
		this.mProductNeedScore = productNeedScore;
	}

	public String getProductFrom() {
		return mProductFrom;
	}

	public void setProductFrom(String mProductFrom) {
		this.mProductFrom = mProductFrom;
	}

	/**
	 * The field note says 1 marks a score-mall product; the getter returns any stored value
	 * without checking it.
	 */
	public int getProductFlag() {
		return mProductFlag;
	}

	public void setProductFlag(int productFlag) {
		this.mProductFlag = productFlag;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		this.mProductName = productName;
	}

	public String getProductNorm() {
		return mProductNorm;
	}

	/**
	 * The parameter name speaks of millilitres, but the value is stored in mProductNorm exactly as
	 * given, with no conversion.
	 */
	public void setProductNorm(String productML) {
		this.mProductNorm = productML;
	}

	/**
	 * 商品价格
	 */
	public double getProductPrice() {
		return mProductPrice;
	}

	public void setProductPrice(double productPrice) {
		this.mProductPrice = productPrice;
	}

	public int getProductCount() {
		return mProductCount;
	}

	public void setProductCount(int productCount) {
		this.mProductCount = productCount;
	}

	public int getProductGiveScore() {
		return mProductGiveScore;
	}

	public void setProductGiveScore(int productGiveScore) {
		this.mProductGiveScore = productGiveScore;
	}

	public boolean isProductSelected() {
		return mProductSelected;
	}

	public void setProductSelected(boolean productSelected) {
		this.mProductSelected = productSelected;
	}

	public boolean isProductDeleteFalg() {
		return mProductDeleteFalg;
	}

	public void setProductDeleteFalg(boolean productDeleteFalg) {
		this.mProductDeleteFalg = productDeleteFalg;
	}
	
	public String getSapId() {
		return mSapId;
	}

	public void setSapId(String sapId) {
		this.mSapId = sapId;
	}


	public String getProductImage() {
		return ProductImage;
	}

	public void setProductImage(String productImage) {
		ProductImage = productImage;
	}

}
