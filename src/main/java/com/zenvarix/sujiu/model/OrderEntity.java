/*
 * A Serializable order type that declares no fields beyond its serialVersionUID.
 */
package com.zenvarix.sujiu.model;

import java.io.Serializable;

/**
 * 订单实体
 */
public class OrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;

}
