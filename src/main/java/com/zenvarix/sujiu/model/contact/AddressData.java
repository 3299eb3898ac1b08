package com.zenvarix.sujiu.model.contact;

/**
 * 地址数据表
 * 
 */
public class AddressData {

    /**
     * Postal type code, written to StructuredPostal.TYPE and read back from the data2 column.
     */
    public int type;
    public String data;  // 完整地址
    public String country;  // 国家
    public String region;  // 地区
    public String city;  // 城市
    public String street;  //地址
    public String postCode;  //邮编
}
