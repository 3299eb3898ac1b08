/*
 * Opens the user.db SQLite database at version 3. When the file is first created, it makes two
 * tables with identical columns, product and scoreproduct. The columns follow the fields of
 * ShopCarProductsEntity, such as the seven image slots, the sap id and box_bottles.
 */
package com.zenvarix.sujiu.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOPenhelper类自动管理数据库的创建和版本的更新
 */
public class SqliteHelper extends SQLiteOpenHelper {

	static String name = "user.db";	
	static int dbVersion = 3;
	SQLiteDatabase mysSqLiteDatabase;

	public SqliteHelper(Context context) {
		super(context, name, null, dbVersion); 
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// mProductIsShelf is stored as an Integer column although the entity field is a boolean,
		// so code that maps rows to objects has to convert between the two.
		String sql = "create table product (" + "id integer primary key,"
				+ "mProductName text," + "mProductNorm text,"
				+ "ProductImage text," + "ProductImage1 text,"
				+ "ProductImage2 text," + "ProductImage3 text,"
				+ "ProductImage4 text," + "ProductImage5 text,"
				+ "ProductImage6 text," + "mProductUnit text,"
				+ "mProductPrice double," + "mProductCount Integer,"
				+ "mProductGiveScore Integer," + "mProductFrom text,"
				+ "mProductNeedScore Integer," + "mProductIsShelf Integer,"
				+ "mSapId text," + "mProductFlag Integer, productActivityId text,productSku text,box_bottles Integer)";
		
				String sqlscore = "create table scoreproduct (" + "id integer primary key,"
						+ "mProductName text," + "mProductNorm text,"
						+ "ProductImage text," + "ProductImage1 text,"
						+ "ProductImage2 text," + "ProductImage3 text,"
						+ "ProductImage4 text," + "ProductImage5 text,"
						+ "ProductImage6 text," + "mProductUnit text,"
						+ "mProductPrice double," + "mProductCount Integer,"
						+ "mProductGiveScore Integer," + "mProductFrom text,"
						+ "mProductNeedScore Integer," + "mProductIsShelf Integer,"
						+ "mSapId text," + "mProductFlag Integer, productActivityId text,productSku text,box_bottles Integer)";
				
		db.execSQL(sqlscore);
		db.execSQL(sql);
	}

	/**
	 * Does nothing when the version rises, so this schema only reaches databases created fresh; an
	 * existing file keeps the tables it was made with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
