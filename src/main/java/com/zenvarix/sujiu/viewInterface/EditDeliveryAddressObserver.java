package com.zenvarix.sujiu.viewInterface;

/**
 * 管理收货地址中的删除收货地址的时候的 位置交互, 当点击了编辑以后所发生的一系列事件
 */
public interface EditDeliveryAddressObserver {

    /**
     * 显示出删除的layout
     */
    void showDeleteDeliveryAddressLayout(int rowPos);

    /**
     * 实际需要删除该收货地址的方法
     * 
     * @param rowPos
     *            要删除的收货地址所在的位置
     */
    void deleteDeliveryAddress(int rowPos);
}
