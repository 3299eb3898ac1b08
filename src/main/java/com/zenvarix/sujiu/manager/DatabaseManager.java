/*
 * Holds the table and column names of the app's SQLite database and a process-wide
 * SQLiteOpenHelper for it. getDataBaseHelper builds one helper on its first call, bound to the
 * application context, and getWriteableDatabase opens the database through it. The helper caches
 * the opened database, so repeated writable requests return the same handle until CloseDatabase.
 * Schema changes follow DB_VERSION: a new file runs onCreate, while an existing file with a lower
 * version runs each onUpgrade step from its version up to 4.
 */
package com.zenvarix.sujiu.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvarix.sujiu.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the "zenvarix.db" schema. Only the cart product table is created in onCreate.
 */
public class DatabaseManager {

    private static final String DB_NAME = "zenvarix.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing files; each new value needs a
     * matching entry in versionSql, whose index is the version.
     */
    private static final int DB_VERSION = 4;
    public static final String TABLE_CITY = "city";
    /**
     * Set on the first getDataBaseHelper call and reused by every later call.
     */
    public static DatabaseHelper openDataBaseHelper = null;

    public static final String TABLE_PROVINCE = "province";
    public static final String TABLE_CARTPRODUCT = "cart_product";

    public static final String TABLE_DISTRICT = "district";

    // columns of the cart product table
    public static final class CartProductColumns {
	public static final String ID = "id";
	public static final String PRODUCT_ID = "product_id";
	public static final String SAP_ID = "sap_id";
	public static final String NAME = "name";
	public static final String CATEGORY_SAP_ID = "category_sap_id";
	public static final String CATEGORY_SAP_NAME = "category_sap_name";
	public static final String SKU = "sku";
	public static final String IMAGE = "image";
	public static final String PRICE = "price";
	public static final String PRICE_NORMAL = "price_normal";
	public static final String SERVICE_TEL = "service_tel";
	public static final String DESCRIPTION = "description";
	public static final String STATUS = "status";
	public static final String POINTS = "points";
	/**
	 * The version 2 upgrade adds this column with default 'false'; onCreate declares it as text
	 * with no default.
	 */
	public static final String POINTS_CONSUME = "points_consume";
	public static final String DISCOUNT = "discount";
	public static final String DEGREE = "degree";
	public static final String CAPACITY = "capacity";
	public static final String BOX_BOTTLES  = "box_bottles";
	public static final String TOP = "top";
	public static final String FORMAT_SAP = "format_sap";
	public static final String BUY_COUNT = "buy_count";
	public static final String SOLD_QUANTITY = "sold_quantity";
	public static final String USER_ID = "user_id";
	/**
	 * Upgrades add this as int default 0 (version 3), while onCreate declares it as text.
	 */
	public static final String NOT_SEND = "not_send";
	/**
	 * Added by the version 4 upgrade as int default 0; onCreate declares it as text.
	 */
	public static final String PRODUCT_TYPE = "product_type";
    }

    // columns of the province table
    public static final class ProvinceTableColumns {
	public static final String PROVINCE_ID = "ProvinceID";
	public static final String COUNTRY_ID = "CountryID";
	public static final String CODE = "Code";
	public static final String NAME = "Name";
	public static final String PINGYIN = "Pinyin";
	public static final String REC_NO = "RecNo";
    }

    // columns of the city table
    public static final class CityTableColumns {
	/**
	 * SQLite matches column names case-insensitively, so RecNO, RecNo and recno refer to the
	 * same-named column in each table.
	 */
	public static final String REC_NO = "RecNO";
	public static final String CITY_ID = "CityID";
	public static final String PROVINCE_ID = "ProvinceID";
	public static final String CODE = "Code";
	public static final String NAME = "Name";
	public static final String PINGYIN = "Pinyin";
	public static final String CITYCODE = "citycode";
    }

    // columns of the district table
    public static final class DistrictTableColumns {
	public static final String REC_NO = "recno";
	public static final String DISTRICT_ID = "DistrictID";
	public static final String CITY_ID = "CityID";
	public static final String CODE = "Code";
	public static final String NAME = "Name";
	public static final String POST_CODE = "PostCode";
    }


    /**
     * Returns the shared database helper, creating it on first use.
     * @param context
     */
    public static synchronized DatabaseHelper getDataBaseHelper(Context context) {
	// The method is static synchronized, so concurrent first calls build only one helper.
	if (openDataBaseHelper == null) {
	    if (context == null) {
	    	openDataBaseHelper = new DatabaseHelper(context);
	    } else {
	    	// Holding the application context keeps the long-lived helper from referencing an
	    	// activity that is later destroyed.
	    	openDataBaseHelper = new DatabaseHelper(context
		    .getApplicationContext());
	    }
	}
	return openDataBaseHelper;

    }
    
    /**
     * Goes through the shared helper, so callers receive its cached database handle.
     */
    public static SQLiteDatabase getWriteableDatabase(Context context)
    {
	DatabaseHelper helper = getDataBaseHelper(context);
	return helper.getWritableDatabase();
    }

    /**
     * Opens and upgrades the app database.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Cached handle, set by both get methods and cleared only by CloseDatabase.
	 */
	private SQLiteDatabase database = null;

	public SQLiteDatabase getDatabase() {
	    return database;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
	    // Opens once and then returns the cached handle; after CloseDatabase the next call opens
	    // it again.
	    if (database == null) {
		database = super.getWritableDatabase();
	    }
	    return database;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
	    // Always asks SQLiteOpenHelper again and overwrites the cache, so a later
	    // getWritableDatabase returns whatever this call returned.
	    return (database = super.getReadableDatabase());
	}

	DatabaseHelper(Context context) {
	    // Passing DB_VERSION makes SQLiteOpenHelper call onCreate for a new file or onUpgrade when
	    // the stored version is lower.
	    super(context, DB_NAME, null, DB_VERSION);
	}

	public void CloseDatabase() {
	    // Once the handle is cleared, further calls do nothing.
	    if (database != null && database.isOpen()) {
		database.close();
		database = null;
	    }
	}

	/**
	 * Creates the cart product table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	    StringBuffer stringBuffer = new StringBuffer();

	    // "if not exists" leaves an existing table untouched instead of failing.
	    stringBuffer.append("create table if not exists ").append(
		    TABLE_CARTPRODUCT).append(" (");

	    stringBuffer.append(CartProductColumns.ID)
		    .append(" integer primary key autoincrement,");

	    stringBuffer.append(CartProductColumns.PRODUCT_ID).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.SAP_ID).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.NAME).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.CATEGORY_SAP_ID).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.CATEGORY_SAP_NAME).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.SKU).append(
		    " integer,");

	    stringBuffer.append(CartProductColumns.IMAGE).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.PRICE).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.PRICE_NORMAL).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.SERVICE_TEL).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.DESCRIPTION).append(
		    " text,");

	    stringBuffer.append(CartProductColumns.STATUS).append(" text,");

	    stringBuffer.append(CartProductColumns.POINTS).append(" integer,");
	    stringBuffer.append(CartProductColumns.DISCOUNT).append(" text,");

	    stringBuffer.append(CartProductColumns.DEGREE).append(" text,");

	    stringBuffer.append(CartProductColumns.CAPACITY).append(" text,");

	    stringBuffer.append(CartProductColumns.TOP).append(" text,");

	    stringBuffer.append(CartProductColumns.FORMAT_SAP).append(" text,");

	    stringBuffer.append(CartProductColumns.BUY_COUNT).append(" text,");

	    stringBuffer.append(CartProductColumns.USER_ID).append(" text,");
	    
	    stringBuffer.append(CartProductColumns.BOX_BOTTLES).append(" text,");

	    stringBuffer.append(CartProductColumns.POINTS_CONSUME).append(" text,");

	    stringBuffer.append(CartProductColumns.NOT_SEND).append(" text,");
	    stringBuffer.append(CartProductColumns.PRODUCT_TYPE).append(" text,");

		// The last column closes the parenthesis, so a new column must go before it, ending with a
		// comma.
		stringBuffer.append(CartProductColumns.SOLD_QUANTITY).append(" text)");

	    db.execSQL(stringBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // index i holds the statement that upgrades to version i
	    List<String> versionSql = new ArrayList<String>();
	    String sql_v2="alter table cart_product add points_consume text default 'false'";
	    String sql_v3="alter table cart_product add not_send int default 0";
		String sql_v4="alter table cart_product add product_type int default 0";
	    // The two empty entries pad indexes 0 and 1 so that versionSql.get(i) lines up with
	    // version i.
	    versionSql.add("");
	    versionSql.add("");
	    versionSql.add(sql_v2);
	    versionSql.add(sql_v3);
		versionSql.add(sql_v4);
	    // Runs each step after the old version up to the new one, in order; for example 2 to 4
	    // runs the version 3 and then the version 4 statements, adding not_send and then
	    // product_type.
	    for (int i = oldVersion + 1; i <= newVersion; i++)
	    {
	    	// newVersion may not exceed the last index, 4, so each DB_VERSION bump needs a new
	    	// entry added above.
	    	String updateSql = versionSql.get(i);
	    	if (!StrUtil.isNull(updateSql))
	    	{
	    		db.execSQL(updateSql);
	    	}
	    }
	}

    }

}
