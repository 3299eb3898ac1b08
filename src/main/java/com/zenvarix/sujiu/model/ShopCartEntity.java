/*
 * Wraps a Product as a cart line with a buy count and a product type. It is built either by
 * copying another Product or from a database cursor row. Both paths set the same Product fields,
 * and the cursor path also restores id, buy count and product type from columns. getTotalMoney and
 * getConsumePoints turn the buy count into money and points, and each chooses per-bottle or
 * per-box counting from the SKU.
 */
package com.zenvarix.sujiu.model;

import android.database.Cursor;

import com.zenvarix.sujiu.model.product.Product;

import java.io.Serializable;

public class ShopCartEntity extends Product implements Serializable {

    private static final long serialVersionUID = 1;

    private int buyCount; // 购买数量
    /**
     * Stays 0 when the entity is built with the one-argument Product constructor.
     */
    private int productType = 0; // 商品类型

    public ShopCartEntity(int type, Product product) {
        copyData(product);
        setProductType(type);
    }

    /**
     * 从数据库游标初始化
     */
    public ShopCartEntity(Cursor cursor) {
        // Reads columns by name, so the cursor must be positioned on a row whose table has every
        // column named below.
        setId(cursor.getInt(cursor.getColumnIndex("id")));
        setActivity_id(cursor.getString(cursor.getColumnIndex("product_id")));
        setSap_id(cursor.getString(cursor.getColumnIndex("sap_id")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setCategory_sap_id(cursor.getString(cursor
                .getColumnIndex("category_sap_id")));
        setCategory_sap_name(cursor.getString(cursor
                .getColumnIndex("category_sap_name")));
        setSku(cursor.getString(cursor.getColumnIndex("sku")));
        setImage(cursor.getString(cursor.getColumnIndex("image")));
        setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        setPrice_normal(cursor.getDouble(cursor.getColumnIndex("price_normal")));
        setService_tel(cursor.getString(cursor.getColumnIndex("service_tel")));
        setDescription(cursor.getString(cursor.getColumnIndex("description")));
        setStatus(cursor.getString(cursor.getColumnIndex("status")));
        setPoints(cursor.getInt(cursor.getColumnIndex("points")));
        setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
        setDegree(cursor.getInt(cursor.getColumnIndex("degree")));
        setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
        setTop(cursor.getString(cursor.getColumnIndex("top")));
        setFormat_sap(cursor.getString(cursor.getColumnIndex("format_sap")));
        setSold_quantity(cursor.getInt(cursor.getColumnIndex("sold_quantity")));
        setBuyCount(cursor.getInt(cursor.getColumnIndex("buy_count")));
        setBox_bottles(cursor.getInt(cursor.getColumnIndex("box_bottles")));
        // Boolean.parseBoolean gives true only for the text "true" in any letter case; null or any
        // other text gives false.
        setPoints_consume(Boolean.parseBoolean(cursor
                .getString(cursor.getColumnIndex("points_consume"))));
        setProductType(cursor.getInt(cursor.getColumnIndex("product_type")));
        setNot_send(cursor.getInt(cursor.getColumnIndex("not_send")));
    }

    public ShopCartEntity(Product product) {
        copyData(product);
    }

    /**
     * Copies field by field through the setters. The id is not copied, and buyCount stays 0 until
     * setBuyCount is called.
     */
    private void copyData(Product product) {
        setActivity_id(product.getActivity_id());
        setSap_id(product.getSap_id());
        setName(product.getName());
        setCategory_sap_id(product.getCategory_sap_id());
        setCategory_sap_name(product.getCategory_sap_name());
        setSku(product.getSku());
        setImage(product.getImage());
        setPrice(product.getPrice());
        setPrice_normal(product.getPrice_normal());
        setService_tel(product.getService_tel());
        setDescription(product.getDescription());
        setStatus(product.getStatus());
        setPoints(product.getPoints());
        setDiscount(product.getDiscount());
        setDegree(product.getDegree());
        setCapacity(product.getCapacity());
        setTop(product.getTop());
        setFormat_sap(product.getFormat_sap());
        setSold_quantity(product.getSold_quantity());
        setBox_bottles(product.getBox_bottles());
        setPoints_consume(product.getPoints_consume());
        setNot_send(product.getNot_send());
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public double getTotalMoney() {
        // A "BOT" SKU is priced per bottle, and any other SKU per box of box_bottles bottles. For
        // example, 3 units at 10.0 with BOT give 30.0, while 2 units of a 6-bottle box at 10.0
        // give 120.0.
        return getSku().equals("BOT")
                ? buyCount * getPrice()
                : buyCount * getBox_bottles() * getPrice();
    }

    private int getCountInBox() {
        return 1;
    }

    public long getConsumePoints() {
        // Only a "KAR" SKU multiplies by bottles per box: 2 boxes of 6 at 5 points give 60, while
        // 2 units of any other SKU at 5 points give 10. So a SKU that is neither BOT nor KAR
        // counts whole boxes for money but single units for points.
        if (getSku().equals("KAR")) {
            return buyCount * getBox_bottles() * getPoints();
        } else {
            return buyCount * getPoints();
        }
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

}
