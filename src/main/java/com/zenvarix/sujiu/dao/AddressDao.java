/*
 * Reads province, city and district rows from the SQLite database obtained through
 * DatabaseManager, turning each matched cursor row into a Province, City or District model. List
 * queries collect rows into ProvinceList, CityList or DistrictList, and several of them log each
 * returned name under the "city" tag. The single-argument city lookup is the only method that
 * first checks whether the city table and its Pinyin column exist. When they do not, it runs every
 * SQL line of the bundled raw address resource through readFileExeSQL before querying.
 * Single-object lookups return the first matching row or null, and list queries return an empty
 * list when nothing matches.
 */
package com.zenvarix.sujiu.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.manager.DatabaseManager;
import com.zenvarix.sujiu.model.address.City;
import com.zenvarix.sujiu.model.address.CityList;
import com.zenvarix.sujiu.model.address.District;
import com.zenvarix.sujiu.model.address.DistrictList;
import com.zenvarix.sujiu.model.address.Province;
import com.zenvarix.sujiu.model.address.ProvinceList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址操作类
 * 
 */
public class AddressDao {

	/**
	 * 根据省名获取省对象
	 * @param provinceName
	 * @param context
	 * @return
	 */
	public static Province getProvinceByName(String provinceName, Context context) {
		Province province = null;
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String selection = "Name like ? ";
		// The name is wrapped in wildcards, so any province whose Name contains it matches. When
		// several rows match, only the first one the query returns is used.
		String selectionArgs[] = { "%" + provinceName + "%" };
		Cursor cursor = db.query("province", null, selection, selectionArgs, null, null, null);
		if(cursor.moveToFirst()) {
			province = new Province(cursor);
		}
		cursor.close();
		return province;		
	}
	
	public static City getCityByCityName(String provinceId, String cityName, Context context) {
		City city = null;
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		// Both conditions must hold: the Name contains cityName and ProvinceID equals provinceId.
		String selection = "Name like ? and ProvinceID = ?";
		String selectionArgs[] = { "%" + cityName + "%", String.valueOf(provinceId) };
		Cursor cursor = db.query("city", null, selection, selectionArgs, null, null, null);
		if(cursor.moveToFirst()) {
			city = new City(cursor);
		}
		cursor.close();
		return city;		
	}
	
	/**
	 * 根据市名获取市对象
	 * @param cityName
	 * @param context
	 * @return
	 */
	public static City getCityByCityName(String cityName, Context context) {
		// The import runs when the city table is missing or when its schema text lacks Pinyin. The
		// query below then reads the freshly filled table.
		if (!hasCreatedTable(context)) {
			readFileExeSQL(context);
		}
		
		City city = null;
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String selection = "Name like ?";
		// Only a trailing wildcard is used here, so this is a prefix match: "Shen" matches
		// "Shenzhen" but not "Foshen".
		String selectionArgs[] = { cityName + "%" };
		Cursor cursor = db.query("city", null, selection, selectionArgs, null, null, null);
		if(cursor.moveToFirst()) {
			city = new City(cursor);
		}
		cursor.close();
		return city;		
	}
	
	private static boolean hasCreatedTable(Context context) {
		// Both checks must pass, so a city table without a Pinyin column counts as not created.
		return tabIsExist(context, "city") && checkColumnExists("city", "Pinyin", context);
	}
	
	/*
	 * 判断表中某一字段是否已存在
	 */
	public static boolean checkColumnExists(String tableName, String columnName, Context context) {
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
			// This is a substring match on the table's stored CREATE text, so it holds whenever
			// columnName appears anywhere in that text.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] {tableName, "%" + columnName + "%"});
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			// 查询出错时按当前结果返回
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 获取所有省份
	 * @param context
	 * @return
	 */
	public static ProvinceList getAllProvince(Context context) {
		ProvinceList provinceList = new ProvinceList();
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String orderBy = "ProvinceID asc ";
		// Rows with ProvinceID 32, 33 or 34 are left out, and the rest come back in ascending
		// ProvinceID order.
		String selection = "ProvinceID not in(?,?,?)";
		String selectionArgs[] = { "32","33","34" };
		Cursor cursor = db.query("province", null, selection,
				selectionArgs, null, null, orderBy);
		// The cursor starts before the first row, so moveToNext visits each row once and ends the
		// loop at once on an empty result.
		while(cursor.moveToNext()) {
			Province povince = new Province(cursor);
			provinceList.add(povince);
		}
		
		for(int i=0; i< provinceList.size();i++){
			Log.d("city", "省："+provinceList.get(i).getName());
		}
		
		cursor.close();
		return provinceList;
	}
	
	/**
	 * 根据省id获取市列表
	 * @param provinceId 省id
	 * @param context
	 * @return
	 */
	public static CityList getCityByProvinceId(String provinceId, Context context){
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
				
		String selection = "ProvinceID = ? ";

		String selectionArgs[] = { provinceId };

		String orderBy = "CityID asc ";

		Cursor cursor = db.query("city", null, selection, selectionArgs,
				null, null, orderBy);
		
		CityList cityList = new CityList();
		while(cursor.moveToNext()) {
			cityList.add(new City(cursor));
			
			//去除巢湖市
			int size = cityList.size();
			// Only the element just added is checked, so each row named 巢湖市 is dropped as soon as
			// it arrives and never stays in the result.
			if(size != 0){
				if(cityList.get(size -1).getName().equals("巢湖市")){
					cityList.remove(size -1);
				}	
			}
		}
		
		for(int i=0;i< cityList.size();i++){
			Log.d("city", "市："+cityList.get(i).getName());
		}
		
		cursor.close();
		return cityList;
	}

	/**
	 * 根据市id获取区县信息
	 * @param cityId 市id
	 * @param context
	 * @return
	 */
	public static DistrictList getDistrictByCityId(String cityId, Context context){
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		
		String selection = "CityID = ? ";
		
		String selectionArgs[] = {cityId};

		String orderBy = "DistrictID asc ";

		Cursor cursor = db.query("district", null, selection, selectionArgs,
				null, null, orderBy);
		
		DistrictList districtList = new DistrictList();
		//市id为101时，以巢湖市加上市id为113的区县作为列表开头
		if("101".equals(cityId)) {
			// This entry is built by hand with fixed ids rather than read from a cursor, so it
			// appears even without a matching district row.
			District dis =new District();
			dis.setCityId(113);
			dis.setCode(251);
			dis.setDistrictId(12);
			dis.setName("巢湖市");
			// The recursive call for "113" takes the normal path because its id is not "101", so
			// recursion stops after one level. Its list replaces the empty one, and the hand-built
			// entry is put at index 0.
			districtList = AddressDao.getDistrictByCityId("113", context);
			districtList.add(0, dis);
		}
		
		// For "101" the rows from this cursor are appended after the ones already in the list. The
		// order is: the built entry, then the city-113 districts, then the city-101 districts.
		while(cursor.moveToNext()) {
			districtList.add(new District(cursor));
		}
		
		for(int i=0;i< districtList.size();i++){
			Log.d("city", "县："+districtList.get(i).getName());
		}
		
		cursor.close();
		return districtList;
	}
	
	/**
	 * 搜索城市
	 * @param searchText
	 * @param context
	 * @return
	 */
	public static List<City> searchCity(String searchText, Context context) {
		List<City> list = new ArrayList<City>();
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
		String sql = "select * from city where name like ? or Pinyin like ?";
		// The same pattern is bound twice, so a row matches when either name or Pinyin contains
		// the text.
		String selectionArgs[] = { "%" + searchText + "%", "%" + searchText + "%" };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()) {
			list.add(new City(cursor));
		}
		
		for(int i=0;i< list.size();i++){
			Log.d("city", list.get(i).getCityStr());
		}

		cursor.close();
		return list;
	}
	
	/**
	 * 判断表是否存在
	 * @param context
	 * @param tabName
	 * @return
	 */
	public static boolean tabIsExist(Context context, String tabName){
        boolean result = false;
        // A null name returns false before the database is touched; otherwise the name is trimmed
        // before it is bound.
        if(tabName == null){
            return false;
        }
        try { 
        	SQLiteDatabase db = DatabaseManager.getWriteableDatabase(context);
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            // count(*) always yields one row, so the result depends only on whether the count is
            // above zero. Any exception leaves the result false.
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
        } catch (Exception e) {
             e.printStackTrace();
        }                
        return result;
    }
	
	/**
	 * 读取地址数据文件，逐行执行sql语句
	 * @param mContext
	 */
	public static void readFileExeSQL(Context mContext){
		SQLiteDatabase db = DatabaseManager.getWriteableDatabase(mContext);
		// All lines of the resource run inside one transaction. Statements are split only on line
		// breaks, so each line must hold one complete SQL statement.
		db.beginTransaction();
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = mContext.getResources().openRawResource(R.raw.address);
			br = new BufferedReader(new InputStreamReader(is));
			String sql = null;
			while ((sql = br.readLine()) != null) {
				// A failing statement is logged and skipped, so the remaining lines still run.
				try {
					db.execSQL(sql.trim());
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Marking success in finally commits whichever statements ran, even when an exception
			// ended the loop early.
			db.setTransactionSuccessful();
			db.endTransaction();
			try {
				br.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
