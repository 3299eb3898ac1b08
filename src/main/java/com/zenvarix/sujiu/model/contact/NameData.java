package com.zenvarix.sujiu.model.contact;

import java.io.Serializable;

/**
 * 联系人姓名数据 (StructuredName)
 */
public class NameData implements Serializable {

    private static final long serialVersionUID = 1L;
    public String displayName;          //显示名
    public String givenName;            //名
    public String familyName;           //姓
    public String middleName;           //中间名
    public String prefix;               //前缀
    public String suffix;               //后缀
    public String phoneticGivenName;    //名拼音
    public String phoneticMiddleName;   //中间名拼音
    public String phoneticFamilyName;   //姓拼音
}
