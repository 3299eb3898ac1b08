package com.zenvarix.sujiu.viewInterface;

import com.zenvarix.sujiu.constents.ButtonTag;

/**
 * 所有界面的标题栏的事件监听管理 Describtion: 所有点击的ID都是点击的按钮的TAG
 */
public interface TopTitleViewObserver {

    // 标题左边的返回键点击
    void onTitleBackBtnClicked(ButtonTag ID);

    // 标题右边文字点击事件
    void onTitleTextRightArrowClicked(ButtonTag ID);

    // 标题右边删除功能icon注册事件
    void onTitleIconDeleteClicked(ButtonTag ID);

    // 标题右边编辑icon注册事件
    void onTitleEditIconClicked(ButtonTag ID);

    // 标题右边客服icon注册事件
    void onTitlePhoneIconClicked(ButtonTag ID);

    // 标题右边搜索icon注册事件
    void onTitleSearchIconClicked(ButtonTag ID);

    // 标题右边完善资料box注册事件
    void onTitleFinishInfoBtnClicked(ButtonTag ID);

    // 标题右边更换按钮注册事件
    void onTitleChangeBtnClicked(ButtonTag ID);

    // 标题右边历史中奖记录icon注册事件
    void onTitleIconLotteryHistoryClicked(ButtonTag ID);

    // 标题右边抽奖功能注册事件
    void onTitleIconLotteryClicked(ButtonTag ID);

    // 标题右边设置功能注册事件
    void onTitleSettingIconClicked(ButtonTag ID);

    // 标题右边规则功能注册事件
    void onTitleRulesIconClicked(ButtonTag ID);

    // 标题右边扫码的功能注册事件
    void onTitleScanQrCodeIconClicked(ButtonTag ID);

    // 标题右边取消订单注册事件
    void onTitleCancelOrderIconClicked(ButtonTag ID);

}
