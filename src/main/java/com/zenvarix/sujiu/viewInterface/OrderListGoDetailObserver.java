package com.zenvarix.sujiu.viewInterface;

import com.zenvarix.sujiu.constents.ButtonTag;

/**
 * Describtion: 可以进入详情页面的订单接口，有继承该接口的类实现。
 */
public interface OrderListGoDetailObserver {
	/**
	 * Describition: 从订单信息界面进入到订单详情界面
	 * 
	 * @param code
	 */
	void goOrderDetail(String code);

	/**
	 * 订单操作 [评论、删除、取消订单、申请退货]
	 * 
	 * @param state
	 *            点击的按钮TAG
	 * @param orderId
	 *            在服务端数据库唯一的标示一个订单的标示
	 */
	void optionOrder(ButtonTag state, String orderId);
}
