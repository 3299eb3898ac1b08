/*
 * Holds one contact detail as a (supertype, subType, data) triple. supertype is one of the
 * SUPER_TYPE constants and decides which detail list the item belongs to. subType carries the
 * provider's TYPE value, or the protocol for IM items. data holds the text.
 */
package com.zenvarix.sujiu.model.contact;

import java.io.Serializable;

/**
 * @ClassName: ContactsData
 * @Description: 联系人数据信息
 */
public class ContactsData implements Serializable {

    public static final int SUPER_TYPE_PHONE = 0;               //电话类型
    public static final int SUPER_TYPE_EMAILE = 1;              //邮箱类型
    public static final int SUPER_TYPE_IM = 2;                  //即时通讯
    public static final int SUPER_TYPE_ADRESS = 3;              //地址
    public static final int SUPER_TYPE_NOTE = 4;                //描述
    public static final int SUPER_TYPE_EVENT = 5;               //日期
    public static final int SUPER_TYPE_PHOTO = 6;               //照片

    private static final long serialVersionUID = 1L;
    /**
     * Set by readers to exactly one of the SUPER_TYPE values.
     */
    public int supertype;               //类型
    public int subType;                 //子类型
    public String data;                // 0:手机号  1:邮箱  3:Address  5:日期
    public String md5Data;

    /** 
     * 构造函数.
     */
    public ContactsData() {
    }

    /** 
     * 构造函数.
     */
    public ContactsData(int supertype, int subType, String data) {
        this.supertype = supertype;
        this.subType = subType;
        this.data = data;
    }
}
