/*
 * Stores shopping-cart product rows in a local SQLite database through SqliteHelper. The "product"
 * table holds ordinary items and the "scoreproduct" table holds items redeemed with points. Every
 * method opens a writable database, does one insert, delete, query or update, and closes it before
 * returning, so no call order is needed beyond construction. Inserts flatten a
 * ShopCarProductsEntity into column values and turn the shelf boolean into 0 or 1. The select
 * methods build a fresh entity for each cursor row and turn that integer back into a boolean.
 */
package com.zenvarix.sujiu.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvarix.sujiu.manager.SqliteHelper;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method reassigns the shared db field, uses it, and closes that database again before
 * it returns, so no open connection survives between calls.
 */
public class Dao  {
    // 声明对象
    private SQLiteDatabase db;
    /**
     * Created once in the constructor and reused by every method to obtain the database; Dao never
     * closes the helper itself.
     */
    private SqliteHelper helper;

    // 构造函数
    public Dao(Context context) {
        // Only builds the helper; no database is opened until the first method call.
        helper = new SqliteHelper(context);
    }

    /**
     * Adds one row to the product table. Column productActivityId receives getProductID(), which
     * select() later parses back into productID, so the write here and the read there must stay
     * matched.
     */
    public void insert(ShopCarProductsEntity entity) {
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 准备内容
        int tag = 0;
        // Stored as an integer flag: true becomes 1 and false stays 0, so a shelved item writes
        // mProductIsShelf = 1.
        if (entity.isProductIsShelf()) {
            tag = 1;
        }
        System.out.println("----------" + entity.getProductName());
        ContentValues cv = new ContentValues();
        cv.put("mProductName", entity.getProductName());
        cv.put("ProductImage", entity.getProductImage());
        cv.put("ProductImage1", entity.getProductImage1());
        cv.put("ProductImage2", entity.getProductImage2());
        cv.put("ProductImage3", entity.getProductImage3());
        cv.put("ProductImage4", entity.getProductImage4());
        cv.put("ProductImage5", entity.getProductImage5());
        cv.put("ProductImage6", entity.getProductImage6());
        cv.put("mProductNorm", entity.getProductNorm());
        cv.put("mProductUnit", entity.getProductUnit());
        cv.put("mProductPrice", entity.getProductPrice());
        // The count, together with the unit, is the only data update() can change later for a
        // product row.
        cv.put("mProductCount", entity.getProductCount());
        cv.put("mProductGiveScore", entity.getProductGiveScore());
        cv.put("mProductFrom", entity.getProductFrom());
        cv.put("mProductNeedScore", entity.getProductNeedScore());
        cv.put("mProductIsShelf", tag);
        // productActivityId is filled from the product ID, not from a separate activity field;
        // select() and selectScoreProduct() read it back with Integer.valueOf, so it must hold a
        // number.
        cv.put("productActivityId", entity.getProductID());
        cv.put("mSapId", entity.getSapId());
        cv.put("productSku", entity.getProductSku());
        // mProductFlag is the value select(int type) filters on, so the flag set here decides
        // which typed list the row appears in.
        cv.put("mProductFlag", entity.getProductFlag());
        cv.put("box_bottles", entity.getBox_bottles());
        // 执行插入
        db.insert("product", null, cv);
        // 释放资源
        db.close();
    }

    // 删除单条数据
    public void delete(int id) {
        // Removes the product row whose id column equals the argument; an id with no matching row
        // deletes nothing and raises no error.
        System.out.println("---------------id===" + id);
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 执行删除的方法
        db.delete("product", "id=?", new String[] {String.valueOf(id)});
        // 释放资源
        db.close();
    }

    // 按商品名删除数据
    public void deleteScoreProduct(String mProductName) {
        // Deletes from scoreproduct by name, not by id, so every row sharing that name is removed
        // at once; two rows with the same name both go.
        System.out.println("要删除的行数---jifen----" + mProductName);
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 执行删除的方法
        db.delete("scoreproduct", "mProductName=?", new String[] {mProductName});
        // 释放资源
        db.close();
    }

    // 多条查询
    public List<ShopCarProductsEntity> select(int type) {
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 创建集合
        List<ShopCarProductsEntity> list = new ArrayList<ShopCarProductsEntity>();
        // 创建对象
        ShopCarProductsEntity entity = new ShopCarProductsEntity();
        // 准备数据源
        Cursor cursor = db.rawQuery("select id,mProductName,mProductNorm,mProductUnit,ProductImage,ProductImage1,ProductImage2,ProductImage3,ProductImage4,ProductImage5,ProductImage6,mProductPrice,mProductCount,mProductGiveScore,box_bottles,mProductFrom,mProductNeedScore,mProductIsShelf,mSapId,productActivityId,productSku from product where mProductFlag = ?",
                new String[] {String.valueOf(type)});
        // 将数据添加到集合
        if (cursor.moveToFirst()) {
            // Walks every row whose mProductFlag equals type, which is bound as a string argument,
            // so type 2 becomes "2". Unlike the other queries, this method returns null rather
            // than an empty list when nothing matches, so callers must check for null before
            // iterating.
            do {
                // 每次遍历创建新对象
                entity = new ShopCarProductsEntity();
                // 开始添加数据
                entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                // Both id and productID take the row id here, while the stored productActivityId
                // string goes into its own field. select() differs: it overwrites productID from
                // that column.
                entity.setProductID(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setProductName(cursor.getString(cursor.getColumnIndex("mProductName")));
                entity.setProductNorm(cursor.getString(cursor.getColumnIndex("mProductNorm")));
                entity.setProductUnit(cursor.getString(cursor.getColumnIndex("mProductUnit")));
                entity.setProductImage(cursor.getString(cursor.getColumnIndex("ProductImage")));
                entity.setProductImage1(cursor.getString(cursor.getColumnIndex("ProductImage1")));
                entity.setProductImage2(cursor.getString(cursor.getColumnIndex("ProductImage2")));
                entity.setProductImage3(cursor.getString(cursor.getColumnIndex("ProductImage3")));
                entity.setProductImage4(cursor.getString(cursor.getColumnIndex("ProductImage4")));
                entity.setProductImage5(cursor.getString(cursor.getColumnIndex("ProductImage5")));
                entity.setProductImage6(cursor.getString(cursor.getColumnIndex("ProductImage6")));
                entity.setProductPrice(cursor.getDouble(cursor.getColumnIndex("mProductPrice")));
                entity.setProductCount(cursor.getInt(cursor.getColumnIndex("mProductCount")));
                entity.setProductGiveScore(cursor.getInt(cursor.getColumnIndex("mProductGiveScore")));
                entity.setProductFrom(cursor.getString(cursor.getColumnIndex("mProductFrom")));
                entity.setProductNeedScore(cursor.getInt(cursor.getColumnIndex("mProductNeedScore")));
                entity.setProductActivityId(cursor.getString(cursor.getColumnIndex("productActivityId")));
                entity.setProductSku(cursor.getString(cursor.getColumnIndex("productSku")));
                entity.setBox_bottles(cursor.getInt(cursor.getColumnIndex("box_bottles")));
                // 判断数据
                if (cursor.getInt(cursor.getColumnIndex("mProductIsShelf")) == 0) {
                    entity.setProductIsShelf(false);
                } else {
                    entity.setProductIsShelf(true);
                }
                // The query's column list leaves out mProductFlag, so entities returned here keep
                // their default flag value, not the stored one.
                entity.setSapId(cursor.getString(cursor.getColumnIndex("mSapId")));
                // 添加到集合
                list.add(entity);
            } while (cursor.moveToNext());
            // 释放资源
            db.close();
        } else {
            // 释放资源
            db.close();
            // 无数据时返回 null
            list = null;
        }
        // 返回数据
        return list;
    }


    // 插入积分兑换的数据
    public void insertScoreProduct(ShopCarProductsEntity entity) {
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 准备内容
        int tag = 0;
        // Uses the same column mapping as insert() but writes to scoreproduct, so both tables must
        // share this column set.
        if (entity.isProductIsShelf()) {
            tag = 1;
        }
        System.out.println("----------" + entity.getProductName());
        ContentValues cv = new ContentValues();
        cv.put("mProductName", entity.getProductName());
        cv.put("ProductImage", entity.getProductImage());
        cv.put("ProductImage1", entity.getProductImage1());
        cv.put("ProductImage2", entity.getProductImage2());
        cv.put("ProductImage3", entity.getProductImage3());
        cv.put("ProductImage4", entity.getProductImage4());
        cv.put("ProductImage5", entity.getProductImage5());
        cv.put("ProductImage6", entity.getProductImage6());
        cv.put("mProductNorm", entity.getProductNorm());
        cv.put("mProductUnit", entity.getProductUnit());
        cv.put("mProductPrice", entity.getProductPrice());
        cv.put("mProductCount", entity.getProductCount());
        cv.put("mProductGiveScore", entity.getProductGiveScore());
        cv.put("mProductFrom", entity.getProductFrom());
        cv.put("mProductNeedScore", entity.getProductNeedScore());
        cv.put("mProductIsShelf", tag);
        cv.put("productActivityId", entity.getProductID());
        cv.put("mSapId", entity.getSapId());
        cv.put("productSku", entity.getProductSku());
        cv.put("mProductFlag", entity.getProductFlag());
        cv.put("box_bottles", entity.getBox_bottles());
        // 执行插入
        db.insert("scoreproduct", null, cv);
        // 释放资源
        db.close();
    }

    // 多条查询
    public List<ShopCarProductsEntity> selectScoreProduct() {
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 创建集合
        List<ShopCarProductsEntity> list = new ArrayList<ShopCarProductsEntity>();
        // 准备数据源
        Cursor cursor = db.query("scoreproduct", null, null, null, null, null, null);
        // 将数据添加到集合
        if (cursor.moveToFirst()) {
            // Reads every scoreproduct row with all columns. It returns an empty list, not null,
            // when the table is empty.
            do {
                // 创建对象
                ShopCarProductsEntity entity = new ShopCarProductsEntity();
                // 开始添加数据
                entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setProductID(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setProductName(cursor.getString(cursor.getColumnIndex("mProductName")));
                entity.setProductNorm(cursor.getString(cursor.getColumnIndex("mProductNorm")));
                entity.setProductUnit(cursor.getString(cursor.getColumnIndex("mProductUnit")));
                entity.setProductImage(cursor.getString(cursor.getColumnIndex("ProductImage")));
                entity.setProductImage1(cursor.getString(cursor.getColumnIndex("ProductImage1")));
                entity.setProductImage2(cursor.getString(cursor.getColumnIndex("ProductImage2")));
                entity.setProductImage3(cursor.getString(cursor.getColumnIndex("ProductImage3")));
                entity.setProductImage4(cursor.getString(cursor.getColumnIndex("ProductImage4")));
                entity.setProductImage5(cursor.getString(cursor.getColumnIndex("ProductImage5")));
                entity.setProductImage6(cursor.getString(cursor.getColumnIndex("ProductImage6")));
                entity.setProductPrice(cursor.getDouble(cursor.getColumnIndex("mProductPrice")));
                entity.setProductCount(cursor.getInt(cursor.getColumnIndex("mProductCount")));
                entity.setProductGiveScore(cursor.getInt(cursor.getColumnIndex("mProductGiveScore")));
                entity.setProductFrom(cursor.getString(cursor.getColumnIndex("mProductFrom")));
                entity.setProductNeedScore(cursor.getInt(cursor.getColumnIndex("mProductNeedScore")));
                // productID is first set from id and then replaced by the parsed
                // productActivityId; row id 5 with productActivityId "42" ends with productID 42.
                // A null or non-numeric value makes Integer.valueOf throw NumberFormatException,
                // which aborts the whole read.
                entity.setProductID(Integer
                        .valueOf(cursor.getString(cursor.getColumnIndex("productActivityId"))));
                entity.setProductSku(cursor.getString(cursor.getColumnIndex("productSku")));
                entity.setBox_bottles(cursor.getInt(cursor.getColumnIndex("box_bottles")));
                // 判断数据
                if (cursor.getInt(cursor.getColumnIndex("mProductIsShelf")) == 0) {
                    entity.setProductIsShelf(false);
                } else {
                    entity.setProductIsShelf(true);
                }
                entity.setSapId(cursor.getString(cursor.getColumnIndex("mSapId")));
                // Unlike select(int), this read copies mProductFlag back into the entity.
                entity.setProductFlag(cursor.getInt(cursor.getColumnIndex("mProductFlag")));
                // 添加到集合
                list.add(entity);
            } while (cursor.moveToNext());
        }
        // 释放资源
        db.close();
        return list;
    }

    /**
     * Loads the entire product table whatever its mProductFlag. It returns an empty list when
     * there are no rows, and the row mapping mirrors selectScoreProduct().
     */
    public List<ShopCarProductsEntity> select() {
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 创建集合
        List<ShopCarProductsEntity> list = new ArrayList<ShopCarProductsEntity>();
        // 准备数据源
        Cursor cursor = db.query("product", null, null, null, null, null, null);
        // 将数据添加到集合

        if (cursor.moveToFirst()) {
            do {
                // 创建对象
                ShopCarProductsEntity entity = new ShopCarProductsEntity();
                // 开始添加数据
                entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setProductID(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setProductName(cursor.getString(cursor.getColumnIndex("mProductName")));
                entity.setProductNorm(cursor.getString(cursor.getColumnIndex("mProductNorm")));
                entity.setProductUnit(cursor.getString(cursor.getColumnIndex("mProductUnit")));
                entity.setProductImage(cursor.getString(cursor.getColumnIndex("ProductImage")));
                entity.setProductImage1(cursor.getString(cursor.getColumnIndex("ProductImage1")));
                entity.setProductImage2(cursor.getString(cursor.getColumnIndex("ProductImage2")));
                entity.setProductImage3(cursor.getString(cursor.getColumnIndex("ProductImage3")));
                entity.setProductImage4(cursor.getString(cursor.getColumnIndex("ProductImage4")));
                entity.setProductImage5(cursor.getString(cursor.getColumnIndex("ProductImage5")));
                entity.setProductImage6(cursor.getString(cursor.getColumnIndex("ProductImage6")));
                entity.setProductPrice(cursor.getDouble(cursor.getColumnIndex("mProductPrice")));
                entity.setProductCount(cursor.getInt(cursor.getColumnIndex("mProductCount")));
                entity.setProductGiveScore(cursor.getInt(cursor.getColumnIndex("mProductGiveScore")));
                entity.setProductFrom(cursor.getString(cursor.getColumnIndex("mProductFrom")));
                entity.setProductNeedScore(cursor.getInt(cursor.getColumnIndex("mProductNeedScore")));
                // The same override as for the score table. productID ends as the number stored in
                // productActivityId, which insert() wrote from getProductID(). An inserted entity
                // therefore reads back with its original product ID, while getId() carries the
                // database row id.
                entity.setProductID(Integer
                        .valueOf(cursor.getString(cursor.getColumnIndex("productActivityId"))));
                entity.setProductSku(cursor.getString(cursor.getColumnIndex("productSku")));
                entity.setBox_bottles(cursor.getInt(cursor.getColumnIndex("box_bottles")));
                // 判断数据
                if (cursor.getInt(cursor.getColumnIndex("mProductIsShelf")) == 0) {
                    entity.setProductIsShelf(false);
                } else {
                    entity.setProductIsShelf(true);
                }
                entity.setSapId(cursor.getString(cursor.getColumnIndex("mSapId")));
                entity.setProductFlag(cursor.getInt(cursor.getColumnIndex("mProductFlag")));
                // 添加到集合
                list.add(entity);
            } while (cursor.moveToNext());
        }
        // 释放资源
        db.close();
        return list;
    }


    // 更新功能
    public void update(ShopCarProductsEntity entity) {
        // Changes only mProductCount and mProductUnit of the product row matched by
        // entity.getId(). All other fields of the entity are ignored, and an id with no row
        // updates nothing. Only the product table is touched, never scoreproduct.
        System.out.println("0000000000-------" + entity.getId());
        // 获得操作对象
        db = helper.getWritableDatabase();
        // 准备内容
        ContentValues values = new ContentValues();
        values.put("mProductCount", entity.getProductCount());
        values.put("mProductUnit", entity.getProductUnit());
        // 执行更新的数据
        db.update("product", values, "id=?", new String[] {String.valueOf(entity.getId())});
        // 释放资源
        db.close();
    }

}
