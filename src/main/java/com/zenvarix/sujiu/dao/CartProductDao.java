/*
 * Keeps a per-user shopping cart in the cart_product table of the DatabaseManager database and
 * maps rows back to CartProduct through its cursor constructor. Product fields are written as
 * strings. The name and buy_count values pass through CryptAES.encrypt before storage, so those
 * two columns hold encrypted text. Rows are found by user_id together with product_id, sap_id or
 * product_type, or by the row id assigned on insert. Delete methods report whether any row was
 * removed, except cleanShopCart, which always returns true.
 */
package com.zenvarix.sujiu.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvarix.sujiu.crypt.CryptAES;
import com.zenvarix.sujiu.manager.DatabaseManager;
import com.zenvarix.sujiu.model.product.CartProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车操作类
 *
 */
public class CartProductDao {
	
	

	/**
	 * 获取购物车商品列表
	 * @param context
	 * @param userId 用户id
	 * @return
	 */
	public static List<CartProduct> getShopCart(Context context,String userId) {
		List<CartProduct> shopCart = new ArrayList<CartProduct>();
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		// With a single placeholder, in(?) matches exactly the given userId. All of that user's
		// rows are returned, with no ordering requested.
		String selection = "user_id in("+ "?" + ") ";
		String selectionArgs[] = {userId};
		Cursor cursor = db.query("cart_product", null, selection, selectionArgs, null, null, null);
		while(cursor.moveToNext()) {
			CartProduct cartProduct = new CartProduct(cursor);
			shopCart.add(cartProduct);
		}
		cursor.close();
		return shopCart;
	}

	/**
	 * 获取购物车商品对象
	 * @param context
	 * @param userId 用户id
	 * @param sap_id
	 * @param productType 商品类型
	 * @return
	 */
	public static CartProduct getCartProduct(Context context,String userId, String sap_id, int productType) {
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String selection = "user_id = ? and sap_id = ? and product_type = ? ";
		// productType is bound as its decimal text, so 2 becomes "2", which matches the text that
		// saveCartProduct stores in product_type.
		String selectionArgs[] = {userId, sap_id,productType+""};
		Cursor cursor = db.query("cart_product", null, selection, selectionArgs, null, null, null);
		CartProduct cartProduct = null;
		if(cursor.moveToFirst()) {
			cartProduct = new CartProduct(cursor);
		}
		cursor.close();
		return cartProduct;
	}
	
	/**
	 * 修改购买数量
	 * @param userId
	 * @param productId
	 * @param buyCount
	 * @param sku
	 * @param context
	 */
	public static void updateBuyCount(String userId,String productId,int buyCount,String sku, Context context) {
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		ContentValues values = new ContentValues();
		// The count is stored encrypted, as in saveCartProduct: 3 becomes "3" and is then
		// encrypted. Every row for this user and product_id gets the new count and sku.
		values.put("buy_count", CryptAES.encrypt(buyCount+""));
		// Appending "" stores the text "null" when sku is null.
		values.put("sku", sku+"");
		String whereClause = "user_id = ? and product_id = ? ";
		String whereArgs[] = {userId, productId};
		db.update("cart_product", values , whereClause , whereArgs);
	}
	
	/**
	 * 获取购物车商品对象
	 * @param userId
	 * @param productId
	 * @param buyCount
	 * @param context
	 * @return
	 */
	public static CartProduct getCartProduct(String userId,String productId,int buyCount, Context context) {
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String whereClause = "user_id = ? and product_id = ? ";
		// Returns the first row with this user and product_id, or null when there is none.
		String whereArgs[] = {userId, productId};
		Cursor cursor = db.query("cart_product", null, whereClause, whereArgs, null, null, null);
		CartProduct cartProduct = null;
		if(cursor.moveToFirst()) {
			cartProduct = new CartProduct(cursor);
		}
		cursor.close();
		return cartProduct;
	}

	
	/**
	 * 保存购物车商品对象
	 * @param userId
	 * @param product
	 * @param context
	 * @return
	 */
	public static boolean saveCartProduct(String userId,CartProduct product, Context context) {
		long id = -1;
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		ContentValues values = new ContentValues();
		// The product_id column is filled from getActivity_id. The product_id-based lookup, update
		// and delete methods match against this value.
		values.put("product_id",product.getActivity_id()+"");
		values.put("sap_id",product.getSap_id()+"");
		
		// Appending "" turns a null name into "null" before it is encrypted.
		values.put("name",CryptAES.encrypt(product.getName()+""));
		
		values.put("category_sap_id",product.getCategory_sap_id()+"");
		values.put("category_sap_name",product.getCategory_sap_name()+"");
		values.put("sku",product.getSku()+"");
		values.put("image",product.getImage()+"");
		// As with the other plain columns, the value is stored as its string form, so numbers
		// become decimal text and a null becomes "null".
		values.put("price",product.getPrice()+"");
		values.put("price_normal",product.getPrice_normal()+"");
		values.put("service_tel",product.getService_tel()+"");
		values.put("description",product.getDescription()+"");
		values.put("status",product.getStatus()+"");
		values.put("points",product.getPoints()+"");
		values.put("discount",product.getDiscount()+"");
		values.put("degree",product.getDegree()+"");
		values.put("capacity",product.getCapacity()+"");
		values.put("top",product.getTop()+"");
		values.put("format_sap",product.getFormat_sap()+"");
		values.put("sold_quantity",product.getSold_quantity()+"");
		
		values.put("buy_count", CryptAES.encrypt(product.getBuyCount() +""));
		
		values.put("user_id",userId+"");
		values.put("box_bottles",product.getBox_bottles()+"");
		values.put("product_type",product.getProductType()+"");
		values.put("points_consume",product.getPoints_consume()+"");
		values.put("not_send",product.getNot_send()+"");
		// insert returns the new row id, or -1 when it fails. Only a positive id is copied into
		// the product, so a failed insert leaves the product's id unchanged.
		id = db.insert("cart_product", null, values);
		
		if (id > 0)
			product.setId((int) id);
		
		return id > 0 ? true : false;
	}

	/**
	 * 删除购物车商品
	 * @param userId
	 * @param productId
	 * @param context
	 * @return
	 */
	public static boolean delCartProduct(String userId, String productId ,Context context) {
		int returnInt = 0;
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String whereClause = "user_id = ? and product_id = ? ";
		String whereArgs[] = {userId, productId};
		returnInt = db.delete("cart_product", whereClause, whereArgs);
		return returnInt > 0 ? true : false;
	}
	
	/**
	 * 删除购物车商品
	 * 
	 * @param userId
	 * @param productIds
	 * @param context
	 * @return
	 */
	public static boolean delCartProduct(String userId, List<String> productIds,
			Context context) {
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		// One placeholder is built per id, so ids ["5","9"] give "user_id = ? and id in(?,?)" with
		// args [userId, "5", "9"]. This matches the row id column, not product_id.
		String whereClause = "user_id = ? and id in(";
		StringBuffer whereClauseBuffer = new StringBuffer(whereClause);
		for (int i = 0; i < productIds.size(); i++) {
			if (i == (productIds.size() - 1))
				whereClauseBuffer.append("?");
			else
				whereClauseBuffer.append("?,");
		}
		whereClauseBuffer.append(")");
		List<String> listStr = new ArrayList<String>();
		listStr.add(userId);
		listStr.addAll(productIds);
		int i = db.delete("cart_product",
				whereClauseBuffer.toString(), listStr.toArray(new String[0]));
		return (i > 0);
	}
	
	/**
	 * Deletes by row id for every user. Each Integer is turned into text with "" + value and bound
	 * to its own placeholder, so [4,7] gives "id in(?,?)" with args ["4","7"].
	 */
	public static boolean delCartProduct(List<Integer> productIds,
			Context context) {
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String whereClause = "id in(";
		List<String> strlist = new ArrayList<String>();

		StringBuffer whereClauseBuffer = new StringBuffer(whereClause);
		for (int i = 0; i < productIds.size(); i++) {
			if (i == (productIds.size() - 1))
				whereClauseBuffer.append("?");
			else
				whereClauseBuffer.append("?,");

			strlist.add("" + productIds.get(i));
		}
		whereClauseBuffer.append(")");

		whereClause = whereClauseBuffer.toString();
		String[] whereArgs = strlist.toArray(new String[0]);
		int i = db.delete("cart_product", whereClause, whereArgs);
		return (i > 0);
	}
	
	/**
	 * 删除用户的所有商品
	 * @param userId
	 * @param context
	 * @return
	 */
	public static boolean delCartProduct(String userId,Context context) {
		int returnInt = 0;
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String whereClause = "user_id = ? ";
		String whereArgs[] = {userId};
		// Removes all of one user's cart rows and returns false when the user had none.
		returnInt = db.delete("cart_product", whereClause, whereArgs);
		return returnInt > 0 ? true : false;
	}

	/**
	 * 清空购物车
	 * @param context
	 * @return
	 */
	public static boolean cleanShopCart(Context context) {
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		// Deletes every row for every user. The result is true however many rows were removed,
		// including none.
		db.delete("cart_product", null, null);
		return true;
	}
}
