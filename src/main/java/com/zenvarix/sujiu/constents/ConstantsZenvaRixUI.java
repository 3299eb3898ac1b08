/*
 * Holds UI-side constants: extra and bundle keys, activity request and result codes, int tags that
 * tell screens and choices apart, message text pieces, and two static product lists. The two lists
 * are static and final, so every user of this class shares the same list objects, while their
 * contents can still change. Int codes are only distinct within their own group. Several groups
 * reuse 1, 2 and 3, so a number read back must be checked against the group that its key belongs
 * to.
 */
package com.zenvarix.sujiu.constents;

import com.zenvarix.sujiu.model.ShopCarProductsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description UI Constants
 */
public class ConstantsZenvaRixUI {

	/**
	 * These hold the same three values as ConstantsZenvaRix.SKU_BOX, SKU_BOTTLE and SKU_TI; change
	 * both classes together.
	 */
	public static final String SKU_BOX = "KAR";
	public static final String SKU_BOTTLE = "BOT";
	public static final String SKU_TI = "TI";
	 
	 //截取前两位
	public static final int SUB_STR_END_2 = 2;
	 //截取前三位
	public static final int SUB_STR_END_3 = 3;
	 //头像拍摄
	public static final int IMAGE_REQUEST_CODE				= 1000;
	/**
	 * Request codes 1000 to 1002 are consecutive and far from ACTIVITY_REQUEST_CODE 100, so one
	 * onActivityResult can tell these requests apart by requestCode alone.
	 */
	public static final int CAMERA_REQUEST_CODE				= 1001;
	/**
	 * Third code of the 1000 block; keep it different from 1000 and 1001, or two requests become
	 * indistinguishable.
	 */
	public static final int RESULT_REQUEST_CODE				= 1002;
	/**
	 * Request code for a generic startActivityForResult; it also differs from
	 * CONSIGNEE_INFO_FROM_USER 101, which is a tag value rather than a request code.
	 */
	public static final int ACTIVITY_REQUEST_CODE			= 100;
	/**
	 * 200 is neither Activity.RESULT_OK (-1) nor RESULT_CANCELED (0), so a caller comparing
	 * resultCode sees it as its own outcome.
	 */
	public static final int ACTIVITY_RESULT_CODE			= 200;

	//图片文件
	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	/**
	 * A second custom result code, distinct from 200, so a caller can separate the user-info
	 * result from the generic one.
	 */
	public static final int ACTIVITY_USER_INFO_RESULT_CODE				= 2001;
	
	/**
	 * This differs in case from ConstantsZenvaRix.UUID, which is "uuid".
	 */
	public static final String UUID                     = "Uuid";
	//登录页面
	public static final String USER_NAME                = "User_Name";
	/**
	 * Same string as USER_CHANGE_PWD, so both constants name one extra key, and a value put under
	 * either is read back under the other.
	 */
	public static final String USER_PASSWORD            = "user_password";
	//注册页面跳入第2页
	public static final String REGISTER_USER                = "Register_User";
	//忘记密码页面跳入第2页

	public static final String FORGET_PASSWORD                = "Forget_PassWord";
	//判断是哪个页面跳过来的
	public static final String REGISTER_USER_OR_FORGET_PASSWORD               = "Register_Or_Forget";
	//手机号
	public static final String PHONE_NUMBER               = "Phone_Number";
	
	//客服电话
	public static final String SERVICE_PHONE_NUMBER = "00000"; 

	
	/**************************Fragment*****************************/
	//订单号
	public static final String ORDER_NUMBER = "order_number"; 
	// 需要传递的字符串
	public static final String ORDER_EMPTY_TITLE_TEXT = "order_empty_title_text"; 
	
	/*****************Register Or Forget Password Activity 第2步***********************/
	//从第一步的服务器得到的sign_key参数 sms把该参数返回给第2步提交服务器输入验证码
	public static final String GET_SMS_SIGN_KEY = "get_sms_sign_key";
	
	/**
	 * for shopping center and shopping car tag
	 */
	public static final String FROM_SHOPPING_CAR_TAG = "from_shopping_car";
	/**
	 * Value stored under FROM_SHOPPING_CAR_TAG; 1 here against 2 for the shopping center lets a
	 * receiver branch on the number.
	 */
	public static final int FROM_SHOPPING_CAR =1;
	/**
	 * A separate key from FROM_SHOPPING_CAR_TAG, so a reader must look up the key matching the tag
	 * that was actually set.
	 */
	public static final String FROM_SHOPPING_CENTER_TAG = "from_shopping_center";
	public static final int FROM_SHOPPING_CENTER=2;
	
	//需要赠送给其他人微信消息的文字1
	public static final String GIVE_REQUEST_SCORE_TEXT_1 = "用户";
	//需要赠送给其他人微信消息的文字2
	public static final String GIVE_REQUEST_SCORE_TEXT_2 = "向";
	//需要赠送给其他人微信消息的文字3
	public static final String GIVE_REQUEST_SCORE_TEXT_3 = ",";
	//需要赠送给其他人微信消息的文字4
	public static final String GIVE_REQUEST_SCORE_TEXT_4 = "积分，";
	//需要赠送给其他人微信消息的文字5
	public static final String GIVE_REQUEST_SCORE_TEXT_5 = "来自示例商城用户。";
	
	
	
	/********************** for Order *********************************/ 
	//订单详情
	public final static String ORDER_DETAIL_INFO = "order_detail_info";
	//标识地址信息从哪里传过去的
	public static final String CONSIGNEE_INFO_FROM = "consignee_info_from"; 
	//标识从地址设置传过去的
	public static final int CONSIGNEE_INFO_FROM_USER = 101; 
	//标识从订单第一步传过去的
	public static final int CONSIGNEE_INFO_FROM_ORDER_STEP_1 = 102; 
	//地址信息传递key
	public static final String CONSIGNEE_INFO_LIST = "consignee_info_list"; 
	//地址信息传递key
	public final static String CONSIGNEE_INFO_ONE = "consignee_info_one";
	//地址信息传递key
	public final static String CONSIGNEE_ADDRESS_IS_SELECTED = "consignee_address_is_selected";
	//购物车商品信息
	public final static String SHOP_CART_PRODUCTS = "shop_cart_products";
	//提交订单后 返回的订单结果
	public final static String CONFIRM_ORDER_PRO = "confirm_order_pro";
	//提交订单传的支付方式 到第三步
	public static final String PAY_METHOD = "pay_method"; 
	//第三步返回的支付结果 把它传到第四步
	public final static String PAY_RESULT = "pay_result";
	//confirm_order_delivery_address
	public final static String CONFIRM_ORDER_DELIVERY_ADDRESS = "confirm_order_delivery_address";
	//confirm_order_totalmeny
	public final static String CONFIRM_ORDER_TOTALMENOY = "confirm_order_totalmenoy";
	//微信支付 和 货到付款 第2步 选择方式
	public final static int PAY_BY_WX = 1;
	/**
	 * Pairs with PAY_BY_WX = 1; the two payment choices differ only by this int, so a new method
	 * needs a value other than 1 and 2.
	 */
	public final static int PAY_CASH_ON_DELIVERY = 2;
	//积分记录
	public final static String USER_SCORE_DETAIL = "user_score_detail";
	/**
	 * Keys for one score-record row. They share the user_score_detail prefix with
	 * USER_SCORE_DETAIL but are separate strings, so each value must be read back with the same
	 * constant it was stored under.
	 */
	public final static String USER_SCORE_DETAIL_ITEM_TITLE = "user_score_detail_item_title";
	public final static String USER_SCORE_DETAIL_DATE = "user_score_detail_date";
	public final static String USER_SCORE_DETAIL_STATE = "user_score_detail_state";
	public final static String USER_SCORE_DETAIL_INFO = "user_score_detail_info";
	
	//用户信息修改项的TAG
	public static final String USER_INFO_TAG = "user_info_tag";
	//修改昵称的TAG，1代表昵称修改
	public static final int USER_NICK_NAME_TAG = 1;
	//修改密码
	public static final String USER_CHANGE_PWD = "user_password";
	//重置密码的tag 2
	public static final int FORGETPWD = 2;
	//注册的Tag
	public static final int REISTERUSER = 1;
	
	/**
	 * Key for the nickname value; the edit kind itself travels under USER_INFO_TAG as 1.
	 * REISTERUSER also equals 1 and FORGETPWD 2, so those numbers only mean something under their
	 * own key.
	 */
	public static final String USER_NICK_NAME = "user_nick_name";
	//修改性别的TAG，2代表性别修改
	public static final int USER_SEX_TAG = 2;
	
	/**
	 * Key for the sex value, matched with USER_SEX_TAG 2 under USER_INFO_TAG.
	 */
	public static final String USER_SEX = "user_sex";
	//修改收货地址的TAG，3代表收货地址修改
	public static final int USER_DELIVERY_ADDRESS_TAG = 3;
	
	/**
	 * Key for the delivery address value, matched with USER_DELIVERY_ADDRESS_TAG 3.
	 */
	public static final String USER_DELIVERY_ADDRESS = "user_delivery_address";

	//分享给好友 文字
	public static final String SHARE_TO_FRIEND_CONTENT = "我正在使用示例商城下单买酒，很好用，还能拿积分换礼品，快来试试。";
	
	//点击提交2次时，是否直接跳转到订单列表界面
	public static final String GO_ORDER_LIST = "go_order_list"; 
	/**********************CONSIGNEE ADDRESS START***************************/
	//选择地址时，adapter返回到Activity的tag
	public static final String CONSIGNEE_ADAPER_TO_ACTIVITY_TAG = "consignee_adapter_to_activity_tag"; 
	
	//区分从地址列表界面过来的 是否是新增地址 
	public static final String CONSIGNEE_ADDRESS_ADD = "consignee_address_add"; 
	
	/**
	 * One of three distinct address-flow keys (add, update, add-or-update); setting one does not
	 * set the others.
	 */
	public static final String CONSIGNEE_ADDRESS_UPDATE = "consignee_address_update"; 
	//标记到第二步的区分添加，更新地址 和 第一步界面 更新界面显示 
	public static final String CONSIGNEE_ADDRESS_ADD_OR_UPDATE = "consignee_address_add_or_update"; 
	//地址界面打开 第2步选择地址
	public final static String CONSIGNEE_PROVINCE = "consignee_province"; 
	/**
	 * City key, read alongside CONSIGNEE_PROVINCE and CONSIGNEE_DISTRICT when an address is
	 * picked.
	 */
	public final static String CONSIGNEE_CITY = "consignee_city"; 
	public final static String CONSIGNEE_DISTRICT = "consignee_district"; 
	//1 默认地址
	public final static int CONSITNEE_ADD_ADDRESS_IS_DEFAULT = 1; 
	//0 非默认地址
	public final static int CONSIGNEE_ADD_ADDRESS_NO_DEFAULT = 0; 
	//详细地址 
	public final static String CONSIGNEE_DETAIL_ADDRESS = "consignee_detail_address"; 
	//联系人
	public final static String CONSIGNEE_NAME = "consignee_name"; 
	//联系人电话
	public final static String CONSIGNEE_PHONE = "consignee_phone"; 
	//修改地址时的默认地址标识
	public final static String CONSIGNEE_ADD_ADDRESS_DEFAULT_FLAG = "consignee_add_address_default_flag"; 
	

	//人民币符号
	 public static final String RMBSYMBOL = "￥";

	//对话框 按钮个数
	public static final int DIALOG_ONE_BTN = 1; 
	/**
	 * The value is the literal button count: 1 for one button, 2 for two.
	 */
	public static final int DIALOG_TWO_BTN = 2; 
	
	//购物车选中的商品
	public static final List<ShopCarProductsEntity> selectproductList = new ArrayList<ShopCarProductsEntity>();

	//购物车积分商品
	public static final List<ShopCarProductsEntity> scoreproductList = new ArrayList<ShopCarProductsEntity>();
	
	//回退订单的理由 服务器    1 =>中评，2  => 差评 ，3 => 缺货，4 => 空虚，5 => 退货，6 => 其他
	public static final int BACK_ORDER_REASON_1 = 1;
	/**
	 * Codes run 1 to 6 without gaps. The constants for 3 to 6 are named BACL_ORDER_REASON_n, so a
	 * search for BACK_ORDER_REASON finds only 1 and 2.
	 */
	public static final int BACK_ORDER_REASON_2 = 2;
	public static final int BACL_ORDER_REASON_3 = 3;
	public static final int BACL_ORDER_REASON_4 = 4;
	public static final int BACL_ORDER_REASON_5 = 5;
	/**
	 * Last reason code, 6; ButtonTag likewise has six entries, Reason1 to Reason6.
	 */
	public static final int BACL_ORDER_REASON_6 = 6;
	
	/**********************ORDER START***************************/
	//订单状态
	public final static int ORDER_STATUS_YES = 1;
	/**
	 * Order statuses run 1 to 5, with 0 kept for ORDER_STATUS_ALL, so real status values start at
	 * 1.
	 */
	public final static int ORDER_STATUS_ING = 2;
	public final static int ORDER_STATUS_SENDED = 3;
	/**
	 * 4 comes before ORDER_STATUS_CLOSE 5; inserting a status in between would shift these
	 * numbers.
	 */
	public final static int ORDER_STATUS_FINISH = 4;
	//回退
	public final static int ORDER_STATUS_CLOSE = 5;
	
	//全部
	public final static int ORDER_STATUS_ALL = 0;
	/**********************ORDER END***************************/

	//评论订单
	public final static String COMMENT_ORDER = "comment_order";


	//评论内容
	public final static String COMMENTS_CONTENT = "comments_content"; 
	//日期
	public final static String COMMENTS_DATE = "comments_date"; 
	//星数
	public final static String COMMENTS_RATING = "comments_rating"; 
	//评论标签
	public final static String COMMENTS_TAG = "comments_tag"; 
	//用户名
	public final static String COMMENTS_USER_NAME = "comments_user_name"; 
	
	//积分规则页面  标题 规则 内容  用.分割
	public final static String SCORE_RULES_TITLE = "score_rules_title"; 
	/**
	 * Paired with SCORE_RULES_TITLE; both keys are needed to pass the title and the content of the
	 * rules page.
	 */
	public final static String SCORE_RULES_CONTENT = "score_rules_content"; 
	
	//专题列表 点击专题跳转到专题详情
	public final static String HOT_ACTIVITY_INTENT_FLAG = "hot_activity_intent_flag"; 
	
	/**
	 * 订单列表的 区间值（积分商品，普通商品，奖品商品）
	 */
	public static final int SHOPPING_CAR_SHELF = 1;
	/**
	 * These are 1-based, unlike ConstantsZenvaRix.PRODUCT_COMMON to PRODUCT_PRIZE (0 to 2):
	 * SHOPPING_CAR_SCORE is 2 while PRODUCT_SCORE is 1.
	 */
	public static final int SHOPPING_CAR_SCORE = 2;
	/**
	 * Last of the 1-based group; a new kind would take 4.
	 */
	public static final int SHOPPING_CAR_GIFT = 3;

}
