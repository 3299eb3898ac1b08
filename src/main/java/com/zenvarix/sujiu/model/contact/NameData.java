/*
 * Empty Serializable type with a fixed version id and no fields.
 */
package com.zenvarix.sujiu.model.contact;

import java.io.Serializable;

/**
 * 联系人姓名数据 (StructuredName)
 */
public class NameData implements Serializable {

    private static final long serialVersionUID = 1L;
}
