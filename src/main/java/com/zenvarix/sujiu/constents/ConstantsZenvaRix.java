package com.zenvarix.sujiu.constents;

/**
 * @Description Constants
 */
public class ConstantsZenvaRix {
	
	//页码
	public final static String PAGE                       = "page";
	/**
	 * 101 equals HTTP_STATUS_RESPONSED and ERROR_100 equals HTTP_STATUS_REQUESTED, so one switch
	 * listing both sets fails to compile with a duplicate case label.
	 */
	public final static int ERROR_101                       = 101;
	//发送验证码失败
	public final static int ERROR_100                       = 100;
	
	/**
	 * Codes 151 and 152 are named only by their numbers.
	 */
	public final static int ERROR_151                       = 151;
	public final static int ERROR_152                       = 152;
	
	/**************************** for all http error handle start **********************************/
	public final static int HTTP_RESULT_OK                  = 1;
	/**
	 * Status steps are 100, 101 and 102. The first two share values with ERROR_100 and ERROR_101,
	 * so the int alone does not tell a status from an error.
	 */
	public final static int HTTP_STATUS_REQUESTED           = 100;
	public final static int HTTP_STATUS_RESPONSED           = 101;
	public final static int HTTP_STATUS_HANDLE              = 102;
	
	/**
	 * Each ERROR_n constant holds the value n; changing a value without its name makes the name
	 * misleading.
	 */
	public final static int ERROR_111                       = 111;
	public final static int ERROR_112                       = 112;
	public final static int ERROR_113                       = 113;
	
	public final static int ERROR_121                       = 121;
	public final static int ERROR_122                       = 122;
	public final static int ERROR_123                       = 123;
	
	
	
	public final static int ERROR_125                       = 125;
	public final static int ERROR_126                       = 126;
	public final static int ERROR_127                       = 127;
	public final static int ERROR_128                       = 128;
	public final static int ERROR_129                       = 129;
	public final static int ERROR_130                       = 130;
	public final static int ERROR_131                       = 131;
	public final static int ERROR_132                       = 132;
	public final static int ERROR_133                       = 133;
	
	/**
	 * Four-digit codes start at 1101 and stay clear of the three-digit range above.
	 */
	public final static int ERROR_1101                       = 1101;
	public final static int ERROR_1201                       = 1201;
	public final static int ERROR_1202                       = 1202;
	public final static int ERROR_1203                       = 1203;
	public final static int ERROR_1204                       = 1204;
	public final static int ERROR_1205                       = 1205;
	
	public final static int ERROR_1301                       = 1301;
	public final static int ERROR_1302                       = 1302;
	public final static int ERROR_1303                       = 1303;
	
	/**
	 * The 160x codes are declared in descending order; only the values matter.
	 */
	public final static int ERROR_1603                       = 1603;
	public final static int ERROR_1602                       = 1602;
	public final static int ERROR_1601                       = 1601;
	
	
	
	/**
	 * 订单相关
	 */
	public final static int ERROR_1701                       = 1701;
	/**
	 * Order codes run 1701 to 1713 with no gaps.
	 */
	public final static int ERROR_1702                       = 1702;
	public final static int ERROR_1703                       = 1703;
	public final static int ERROR_1704                       = 1704;
	public final static int ERROR_1705                       = 1705;
	public final static int ERROR_1706                       = 1706;
	public final static int ERROR_1707                       = 1707;
	public final static int ERROR_1708                       = 1708;
	public final static int ERROR_1709                       = 1709;
	public final static int ERROR_1710                       = 1710;
	public final static int ERROR_1711                       = 1711;
	public final static int ERROR_1712                       = 1712;
	public final static int ERROR_1713                       = 1713;
	

	
	/**
	 * 110 sits apart from the 111 to 113 group but shares its number space, so a new code must not
	 * reuse it.
	 */
	public final static int ERROR_110 = 110;
	
		
	/**
	 * 1800 is the only code in the 18xx range.
	 */
	public final static int ERROR_1800 = 1800;
	
	/**************************** for all http error handle end **********************************/

	
	public final static int BOOLEAN_FALSE                       = 0;
	/**
	 * Flags are the ints 0 and 1; any other int matches neither constant.
	 */
	public final static int BOOLEAN_TRUE                        = 1;
	
	/**
	 * States start at 1, so an unset int field, 0, is neither logged in nor logged out.
	 */
	public final static int STATE_LOGINED						= 1;
    public final static int STATE_UNLOGIN						= 2;

	/**
	 * These are also 1-based, so 0 matches neither PIC nor LIST. STATE_PIC shares the value 1 with
	 * STATE_LOGINED and HTTP_RESULT_OK.
	 */
	public final static int STATE_PIC							= 1;
	public final static int STATE_LIST							= 2;

    public final static String OSN = "osn";
	
	/**
	 * ConstantsZenvaRixUI.UUID is "Uuid". The keys differ in case, so a value stored under one is
	 * not found under the other.
	 */
	public final static String UUID = "uuid";
	public final static String TOKEN = "token";
	
	//用户ID
	public final static String USER_ID = "userId";
	public final static String NAME = "name";
	//短信验证码
	public final static String SMS_CODE = "sms_code";
	
	//电话
	public final static String PHONE = "phone";
	

	
	/**
	 * This key is all lower case, unlike camelCase keys such as "provinceName". Several keys here
	 * share a value: ADDRESS and ORDER_ADDRESS are both "address", PROVINCE and ORDER_PROVINCE
	 * "province", CITY and ORDER_CITY "city", and USER_PHONE and ORDER_USER_PHONE "user_phone".
	 * Editing one leaves its twin unchanged.
	 */
	public final static String ADDRESS_ID = "addressid";
	
	
	//性别
	public final static String GENDER = "gender";
	//邮箱
	public final static String EMAIL = "email";
	
	//头像
	public final static String AVATAR = "avatar";
	
	//生日
	public final static String BIRTHDAY = "birthday";
	
	
	//密码
	public final static String PASSWORD = "password";
	//旧密码
	public final static String OLD_PASSWORD = "old_password";
	//新密码
	public final static String NEW_PASSWORD = "new_password";
	
	
	//订单相关
	//订单审核后 微信支付
	public final static String ORDER = "order";
	/**
	 * 收货人信息
	 */
	//配送地址（中国+省+市+区县+详细地址）
	public final static String ADDRESS = "address";
	//中国
	public final static String DELICERY_COUNTRY_CHINA = "中国";
	//省份
	public final static String PROVINCE = "province";
	//市
	public final static String CITY = "city";
	//区县
	public final static String COUNTY = "county";
	
	//订单配送地址
	public final static String ORDER_ADDRESS = "address";
	//	订单配送到的详细地址
	public final static String ORDER_TOWN = "town";
	
	//收货人
	public final static String ORDER_RECEIVER = "receiver";
	//收货人电话
	public final static String ORDER_RECEIVER_PHONE = "receiver_phone";
	//期望送货时间
	public final static String ORDER_WTIME = "wtime";
	//订单备注
	public final static String ORDER_REMARK = "remark";
	//订单总金额
	public final static String ORDER_TOTAL_PRICE = "total_price";
	//用户名
	public final static String ORDER_USER_NAME = "user_name";
	//用户手机号
	public final static String ORDER_USER_PHONE = "user_phone";
	//订单明细列表
	public final static String ORDER_ITEMS = "items";
	//订单明细中的ID
	public final static String ORDER_ITEM_PRODUCT_ID = "product_id";
	//订单明细中的货源号
	public final static String ORDER_ITEM_SAP_ID = "sap_id";
	//订单明细中的规格
	public final static String ORDER_ITEM_SKU = "sku";
	//订单明细中的单价
	public final static String ORDER_ITEM_PRICE = "price";
	//订单明细中的数量
	public final static String ORDER_ITEM_QUANTITY = "quantity";
	//订单明细中的总价、
	public final static String ORDER_ITEM_TOTAL = "total";
	//订单里的只有自提时才有的类别：半打
	public final static String ORDER_HALF = "half";
	//订单里的只有自提时才有的：一打
	public final static String ORDER_ONE= "one";
	//订单里的只有自提时才有的：其他
	public final static String ORDER_OTHER = "other";
	
	//地址信息 ---100不需要获取  采用本地的省市区dat文件选择
	//省级行政区名称，prov_150000000000
	public final static String ORDER_PROVINCE = "province";
	//地市级行政区名称，city_150200000000
	public final static String ORDER_CITY = "city";
	//区县级行政区名称，county_150203000000
	public final static String ORDER_COUNTY = "county";
	
	
	/**
	 * 积分、赠送积分
	 */
	//赠送积分后 返回的积分数量
	public final static String GIFT_SCORE = "gift_score";
	//输入被赠送人的电话
	public final static String USER_PHONE = "user_phone";
	//from
	public final static String USER_FROM = "user_from";
	//to
	public final static String USER_TO = "user_to";
	
	//版本号
	public final static String VERSION_CODE = "version_code";
	
	/**
	 * 收获地址
	 */
	//省名字
	public final static String PROVINCE_NAME = "provinceName";
	//市名字
	public final static String CITY_NAME = "cityName";
	//区县名字
	public final static String DISTRICT_NAME = "districtName";
	
	//市id
	public final static String CITY_CODE = "cityCode";
	//国家名字
	public final static String COUNTRY_NAME = "countryName";
	
	//详细地址
	public final static String DETAIL_ADDRESS = "detailAddress"; 
	//联系电话
	public final static String DELIVERY_PHONE = "deliveryPhone"; 
	//收货人名字
	public final static String DELIVERY_NAME = "deliveryName"; 
	//默认地址标识
	public final static String IS_DEFAULT = "isdefault"; 
	//地址的state
	public final static String STATUS = "status";
	
	public final static String SIZE = "size";
	
	//尺码
	public final static String SKU_BOX = "KAR";
	/**
	 * SKU_BOX, SKU_BOTTLE and SKU_TI repeat with the same values in ConstantsZenvaRixUI; keep both
	 * copies equal.
	 */
	public final static String SKU_BOTTLE = "BOT";
	public final static String SKU_TI = "TI";
	
	//from_phone
	public final static String FROM_PHONE = "from_phone";
	//to_phone
	public final static String TO_PHONE = "to_phone";
	//to_name
	public final static String TO_NAME = "to_name";

	//分享内容的 签名
	public final static String SIGN = "sign";
	
	//分享校验的json
	public final static String SHARE_CHECK_JSON = "share_check_json";
	
	//商品价格区间  
	//积分商品
	public final static String PRODUCT_TYPE_SCORE = "A02";
	//普通商品
	public final static String PRODUCT_TYPE_COMMON = "A04";
	//奖品商品，不能浏览到
	public final static String PRODUCT_TYPE_PRIZE = "A01";
	
	//图片缓存目录名称
	public final static String IMAGE_CACHE_DIR = "example_thumbs"; 
	
	//判断评价
	public final static String DEGREE_PERFECT = "PERFECT";
	/**
	 * Rating degrees are upper-case strings; String.equals matches only this exact case.
	 */
	public final static String DEGREE_NOTGOOD = "NOTGOOD";
	public final static String DEGREE_NOTBAD = "NOTBAD";
	
	/**
	 * 评论订单时的商品质量等级
	 */
	//理想送货速度
	public final static String DELIVERY_SPEED = "delivery_speed";
	//服务态度
	public final static String SERVICE_ATTITUDE = "service_attitude";
	//商品质量
	public final static String WINE_QUALITY = "wine_quality";
	//评论内容
	public final static String COMMENT = "comment";
	//订单原因
	public final static String REASON = "reason";
	
	public final static String ACTIVITY_ID = "activity_id";
	public final static String CATEGORY_SAP_ID = "category_sap_id";
	
	//QQ号
	public final static String QQ_NUMBER = "qq";
	
		
	/*-			 PRODUCT_TYPE					var  -*/
	public final static int PRODUCT_COMMON		= 0;
	/**
	 * Int kinds 0 to 2 sit beside the string codes PRODUCT_TYPE_COMMON "A04", PRODUCT_TYPE_SCORE
	 * "A02" and PRODUCT_TYPE_PRIZE "A01", and the numbers do not follow the string order.
	 * ConstantsZenvaRixUI uses 1 to 3 for SHOPPING_CAR_SHELF, SCORE and GIFT, so PRODUCT_SCORE is 1
	 * here but SHOPPING_CAR_SCORE is 2 there.
	 */
	public final static int PRODUCT_SCORE		= 1;
	public final static int PRODUCT_PRIZE		= 2;
	
	/*-			 SEX							var  -*/
	public final static String SEX_MALE			= "M";
	/**
	 * Sex is a one-letter code; any value other than "M" or "F" matches neither.
	 */
	public final static String SEX_FEMALE		= "F";
	
	/*-			 微信APP_ID							var  -*/
	public final static String WXAPP_ID	= "YOUR_WX_APP_ID";
	
	
	/**************************** URL start **********************************/
	/********************* for user start *********************************/ 
	//接口路径前缀
	public static final String _API = "api/";
	//注册时获取短信验证码
	public final static String _GET_SMS_CODE		= "smscodes_api/smscode"; //post
	//注册
	public final static String _REGISTER		= "users_api/resister"; //post
	//登录
	public final static String _LOGIN		= "users_api/login"; //post
	//修改用户资料
	public final static String _UPDATE_USER_PHOTO		= "app_avatars_api/upload_avatar"; //post
	/**
	 * This path is the same as _GET_USER_INIFO. Only the HTTP method in the trailing comments,
	 * post here and get there, tells the update from the fetch. The lottery and exchange paths
	 * pair the same way, and _CONFIRM_ORDER and _ORDER_DETAIL share "orders_api/order". Paths have
	 * no leading slash, so _API plus this path gives "api/users_api/user".
	 */
	public final static String _USERS_API_USER		= "users_api/user"; //post
	
	//忘记密码
	public final static String _RESET_PASSWORD		= "users_api/reset_password"; //get
	//修改个人登录密码
	public final static String _CHANGE_PASSWORD		= "users_api/change_password"; //put

	//获取用户个人信息
	public final static String _GET_USER_INIFO		= "users_api/user"; //get
	//获取用户积分记录
	public final static String _USER_SCORE_RECORD		= "users_api/user_score_footprints"; //get
	//获取用户积分兑换记录
	public final static String _USER_SCORE_EXCHANGE_RECORD			= "users_api/user_exchange_footprints"; //get
	//获取用户抽奖记录
	public final static String _USER_LOTTERY_RECORD		= "users_api/user_lottery_footprints"; //get
	
	/********************* for User end *********************************/ 
	
	/********************* for 商品 start *********************************/
	//商品系列列表
	public final static String _COMMODITY_SERIES_LIST				= "categories_api/categories"; //get
	//商品列表
	public final static String _COMMODITY_LIST				= "products_api/products"; //get
	//商品详情页
	public final static String _COMMODITY_DETAIL				= "products_api/product"; //get
	
	//热销商品列表
	public final static String _HOT_PRODUCT_LIST				= "products_api/products_hot"; //get
	/*********************for 商品 end *********************************/
	
	/**
	 * for 订单信息 start
	 */
	//获取某人全部订单
	public final static String _ORDERES_LIST				= "orders_api/orders"; //get
	//下订单接口
	public final static String _SUBMIT_ORDER				= "orders_api/buy"; //post
	
	//审核后订单后支付
	public final static String _CONFIRM_ORDER				= "orders_api/order"; //get
	//订单评论
	public final static String _COMMENT_ORDER				= "order_api/order"; //put
	
	//订单详情
	public final static String _ORDER_DETAIL				= "orders_api/order"; //get
	
	//取消订单接口
	public final static String _ORDER_CANCEL				= "orders_api/order_cancel"; //get
	/*********************for 订单 end *********************************/
	
	
	/*********************for 赠送积分 start *********************************/
	//赠送积分
	public final static String _GIFT_POINTS				= "sliders_api/gift";
	/*********************for 赠送积分 end *********************************/
	
	/********************* version check start *********************************/
	//版本检查更新
	public final static String _CHECK_UPDATE				= "versions_api/update";
	//推荐给好友
	public final static String _RECOMMEND_TO_FRIEND				= "versions_api/share_app"; //post
	//群发短信
	public final static String _BULK_SMS				= "versions_api/share_check"; 
	
	//提交反馈信息
	public final static String _FEED_BACK				= "app_feedbacks_api/feedback"; 
	/*********************for version check end *********************************/
	
	/*********************for redeem start *********************************/
	//获取树中的奖品
	public final static String _GET_POINTS_LOTTERY_COMMODITY				= "sliders_api/lottery"; //get
	//用积分抽奖
	public final static String _USE_POINT_LOTTERY				= "sliders_api/lottery"; //post
	
	//获取积分兑换商品
	public final static String _GET_EXCHANGE_COMMODITY				= "sliders_api/exchange"; //get
	//用积分兑换 商品
	public final static String _USE_POINTS_EXCHANGE_COMMODITY				= "sliders_api/exchange"; //post
	/*********************for 积分商城 end *********************************/
	/*********************for 首页热销商品列表 start *********************************/
	public final static String _HOT_COMMODITY				= "app_sliders_api/sliders";
	/*********************for 首页热销商品列表 end *********************************/
	
	
	/********************* for 活动 start *********************************/
	//活动列表 获取
	public final static String _ACTIVE_LIST				= "sliders_api/activities";
	//活动详情
	public final static String _ACTIVE_DETAIL				= "sliders_api/activity";
	/*********************** for 活动 end ********************************/
	
	/*********************** for 地址管理 start ********************************/
	//获取全部地址
	public final static String _ADDRESSESS				= "addresses_api/addresses";
	//新增地址
	public final static String _ADDRESS_CREATE				= "addresses_api/address_create";
	//删除地址
	public final static String _ADDRESS_DELETE				= "addresses_api/address_delete";
	//设置默认地址
	public final static String _ADDRESS_SET_DEFAULT				= "addresses_api/address_setdefault";
	//修改地址
	public final static String _ADDRESS_UPDATE				= "addresses_api/address_update";
	/********************* for 地址管理 end *********************************/
	
	/*********************** for 会员等级 start ********************************/
	//获取会员等级
	public final static String _LEVEL_API_LEVELLIST				= "level_api/levellist";
	/********************* for 会员等级 end *********************************/

	
	/**************************** URL end **********************************/
	
	/********************* other *********************************/ 
	public final static String SIGNKEY				= "signKey";
	
	public final static String KEY_DOWNLOAD_ID    = "download_id";
	
}
