/*
 * Models one shopping-cart line, either copied from a Product or rebuilt from a database cursor
 * row in which name and buy_count are decrypted. It works out line totals in money and points from
 * buy count, box size, price and points, depending on the SKU. It saves or updates itself through
 * CartProductDao under the user id from Preferences.getPhone().
 */
package com.zenvarix.sujiu.model.product;

import android.content.Context;
import android.database.Cursor;

import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.crypt.CryptAES;
import com.zenvarix.sujiu.dao.CartProductDao;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;

import java.io.Serializable;

public class CartProduct extends ShopCarProductsEntity implements
		Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 购买数量
	 */
	private int buyCount;

	/**
	 * 产品类型
	 */
	private int productType = 0;

	/**
	 * 购物车中的产品
	 * 
	 * @param productType
	 * @param product
	 */
	public CartProduct(int productType, Product product) {
		// The product type is set after copyData, and buyCount stays 0 until set.
		this.copyData(product);
		this.setProductType(productType);
	}

	/**
	 * 从数据库初始化购物车中的产品
	 * 
	 * @param cursor
	 */
	public CartProduct(Cursor cursor) {
		// Columns are looked up by name, so the cursor must include each column read below; id
		// comes only from the row, since copyData copies no id.
		this.setId(cursor.getInt(cursor.getColumnIndex("id")));
		this.setActivity_id(cursor.getString(cursor
				.getColumnIndex("product_id")));
		this.setSap_id(cursor.getString(cursor.getColumnIndex("sap_id")));
		String deName = cursor.getString(cursor.getColumnIndex("name"));
		// decrypt returns the stored text unchanged if CryptAES throws, so names that are not
		// encrypted still load.
		deName = this.decrypt(deName);
		this.setName(deName);
		this.setCategory_sap_id(cursor.getString(cursor
				.getColumnIndex("category_sap_id")));
		this.setCategory_sap_name(cursor.getString(cursor
				.getColumnIndex("category_sap_name")));
		this.setSku(cursor.getString(cursor.getColumnIndex("sku")));
		this.setImage(cursor.getString(cursor.getColumnIndex("image")));
		this.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
		this.setPrice_normal(cursor.getDouble(cursor
				.getColumnIndex("price_normal")));
		this.setService_tel(cursor.getString(cursor
				.getColumnIndex("service_tel")));
		this.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		this.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		this.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
		this.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
		this.setDegree(cursor.getInt(cursor.getColumnIndex("degree")));
		this.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
		this.setTop(cursor.getString(cursor.getColumnIndex("top")));
		this.setFormat_sap(cursor.getString(cursor.getColumnIndex("format_sap")));
		this.setSold_quantity(cursor.getInt(cursor
				.getColumnIndex("sold_quantity")));

		String count = cursor.getString(cursor.getColumnIndex("buy_count"));
		count = this.decrypt(count);
		// getInt falls back to 1 when the text is not a number, e.g. null or stored text that
		// decrypt left unchanged.
		this.setBuyCount(this.getInt(count));

		this.setBox_bottles(cursor.getInt(cursor.getColumnIndex("box_bottles")));
		String points_consumeStr = cursor.getString(cursor
				.getColumnIndex("points_consume"));
		// parseBoolean gives true only for the text "true" in any letter case; null or any other
		// text gives false.
		this.setPoints_consume(Boolean.parseBoolean(points_consumeStr));
		this.setProductType(cursor.getInt(cursor.getColumnIndex("product_type")));
		this.setNot_send(cursor.getInt(cursor.getColumnIndex("not_send")));
	}

	// 拷贝数据
	private void copyData(Product product) {
		this.setActivity_id(product.getActivity_id());
		this.setSap_id(product.getSap_id());
		this.setName(product.getName());
		this.setCategory_sap_id(product.getCategory_sap_id());
		this.setCategory_sap_name(product.getCategory_sap_name());
		this.setSku(product.getSku());
		this.setImage(product.getImage());
		this.setPrice(product.getPrice());
		this.setPrice_normal(product.getPrice_normal());
		this.setService_tel(product.getService_tel());
		this.setDescription(product.getDescription());
		this.setStatus(product.getStatus());
		this.setPoints(product.getPoints());
		this.setDiscount(product.getDiscount());
		this.setDegree(product.getDegree());
		this.setCapacity(product.getCapacity());
		this.setTop(product.getTop());
		this.setFormat_sap(product.getFormat_sap());
		this.setSold_quantity(product.getSold_quantity());
		this.setBox_bottles(product.getBox_bottles());
		this.setPoints_consume(product.getPoints_consume());
		this.setNot_send(product.getNot_send());
	}

	/**
	 * 由商品初始化购物车中的产品
	 * 
	 * @param product
	 */
	public CartProduct(Product product) {
		// productType stays at its default 0 and buyCount at 0 until they are set.
		this.copyData(product);
	}

	/**
	 * 字符转int
	 * 
	 * @param strInt
	 * @return
	 */
	private int getInt(String strInt) {
		// This default is returned when parsing fails; Integer.parseInt also throws
		// NumberFormatException for null.
		int number = 1;
		try {
			number = Integer.parseInt(strInt);
		} catch (NumberFormatException e) {
			MyLog.i("CartProduct",
					"NumberFormatException---\n" + e.getMessage());
		}
		return number;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	/**
	 * 箱内数量
	 * 
	 * @return
	 */
	private int getCountInBox() {
		return 1;
	}

	/**
	 * 获取选中产品的总价钱
	 * 
	 * @return
	 */
	public double getTotalMoney() {
		double total = 0.0;
		// BOT lines are priced per unit, and any other SKU is also multiplied by bottles per box.
		// For example, buyCount 2, box_bottles 6 and price 10 give 120, or 20 for BOT.
		if (this.getSku().equals("BOT")) {
			total = this.buyCount * this.getPrice();
		} else {
			total = this.buyCount * this.getBox_bottles() * this.getPrice();
		}

		return total;
	}

	/**
	 * 获取选中产品的总积分
	 * 
	 * @return
	 */
	public long getConsumePoints() {
		long total = 0;

		// Only KAR multiplies by box_bottles: buyCount 3, box_bottles 12 and points 5 give 180,
		// while other SKUs give buyCount times points, 15 here.
		if (this.getSku().equals("KAR")) {
			total = this.buyCount * this.getBox_bottles() * this.getPoints();

		} else {
			total = this.buyCount * this.getPoints();
		}
		return total;
	}

	public boolean write2DB(Context context) {
		MyLog.i("CartProduct", "-------add new cartproduct------");
		boolean symbol = false;
		String userId = Preferences.getPhone();
		// Type 2 is saved only when no row exists for this user, sap_id and type; otherwise false
		// is returned and the existing row is kept. Other types are always passed to
		// saveCartProduct.
		if (this.getProductType() == 2) {// 已存在时不再保存
			CartProduct cartProduct = CartProductDao.getCartProduct(context,
					userId, this.getSap_id(), this.getProductType());
			if (cartProduct == null) {
				symbol = CartProductDao.saveCartProduct(userId, this, context);
			}
		} else {
			symbol = CartProductDao.saveCartProduct(userId, this, context);
		}
		return symbol;
	}

	/**
	 * 保存抽奖商品
	 * 
	 * @param context
	 * @return
	 */
	public boolean write2DB_PrizeProduct(Context context) {
		MyLog.i("CartProduct", "-------add new cartproduct------");
		boolean symbol = false;
		String userId = Preferences.getPhone();

		// Unlike write2DB, no check for an existing row is made, whatever the product type.
		symbol = CartProductDao.saveCartProduct(userId, this, context);
		return symbol;
	}

	/**
	 * 更新购物车
	 * 
	 * @param context
	 * @return
	 */
	public boolean updateBuyCount(Context context) {
		// The result is always true, whatever the DAO update does. Rows are matched by user,
		// activity id and SKU.
		boolean symbol = true;
		String userId = Preferences.getPhone();
		CartProductDao.updateBuyCount(userId, this.getActivity_id(),
				this.buyCount, this.getSku(), context);
		return symbol;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	/**
	 * Returns the input unchanged if encryption throws.
	 */
	private String encrypt(String text) {
		try {
			text = CryptAES.encrypt(text);
		} catch (Exception e) {
		}
		return text;
	}

	private String decrypt(String enText) {
		try {
			enText = CryptAES.decrypt(enText);
		} catch (Exception e) {
		}
		return enText;
	}

}
