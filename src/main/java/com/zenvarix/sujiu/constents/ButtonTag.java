package com.zenvarix.sujiu.constents;

/**
 * Tags compare by identity, but ordinal() and values() follow declaration order. The numbered
 * labels in the comments are not ordinals: GetSMSCode is labelled 01 yet has ordinal 0, numbering
 * restarts at Login, and the TOP labels skip 6 and repeat 13.
 */
public enum ButtonTag {
	//01.注册接口中用户获取短信验证码
	GetSMSCode,
	//02.修改用户信息
	UpdateUserInfo,
	//03.用户修改密码
	UpdateUserPwd,
	//04.忘记密码
	ResetUserPwd,
	//05.用户个人信息
	GetUserInfo,
	//06.用户积分记录
	UserScoresRecord,
	//07.用户积分兑换记录
	UserExchangeRecord,
	//08.用户抽奖记录
	UserLotteryRecord,
	//09.完成用户修改资料
	FinishUserStartCommodity,
	//10.商品列表
	CommodityList,
	//11.商品系列列表
	CommoditySeriesList,
	//12.商品详情页
	CommodityDetail,
	//13.完成商品详情页界面的跳转按钮
	FinishCommodity,
	//14.热销列表
	AllHotCommodity,
	//15.商品详情页->分享
	CommodityShare,
	//16.商品评论
	GoCommodityCommoents,
	//17.商品详情页->立即下单
	CommodityBuyNow,
	//18.商品详情页点购物车
	CommodityPutShoppingCar,
	//19.订单列表
	OrderList,
	//20.提交订单
	SubmitOrder,
	//21.付款成功后跳转按钮
	ConfirmOrder,
	//22.订单详情页
	GetOrderDetail,
	//23.完成订单详情页界面跳转
	FinishOrder,
	//24.活动列表
	ActiveList,
	//25.活动详情
	ActiveDetail,
	//26.首页热销商品列表等按钮
	HotCommodity,
	//27.版本检查更新按钮
	CheckUpdateBtn,
	//28.推荐给好友
	RecommendToFriend,
	//29.群发短信
	BulkSMS,
	//30.完成商品列表首页界面的跳转按钮
	FinishOther,
	//31.获取积分抽奖商品
	GetPointsLotteryCommodity,
	//32.用积分抽奖
	UsePointsLottery,
	//33.获取积分兑换商品
	GetExchangeCommodity,
	//34.用积分兑换商品
	UsePointsExchangeCommodity,
	//35.点击赠送积分
	GiftPoints,
	//36.回到首页
	BackToFirst,
	//TOP 1 返回
	TitleBack,
	//TOP 2 切换
	TitleChange,
	//TOP 3 修改资料
	TitleFinishInfo,
	//TOP 4 扫一扫
	TitleScanQrCode,
	//TOP 5 全部商品 购物车 搜搜 。。。
	TitleTextRightArrow,
	//TOP 7 搜索
	TitleSearch,
	//TOP 8 电话
	TitlePhone,
	//TOP 9 编辑
	TitleEdit,
	//TOP 10 设置
	TitleSetting,
	//TOP 11 规则
	TitleRules,
	//TOP 12 删除
	TitleDelete,
	//TOP 13 抽奖页面
	TitleLottery,
	//TOP 13 抽奖记录页面
	TitleLotteryHistory,
	//TOP 13 取消订单
	TitleCancelOrder,
	/***************************ActivityLogin*******************************/
	/**ActivityLogin**/
	//01.登录
	Login,
	/**
	 * These login-screen tags share the ActivityLogin block with Login but carry no label number.
	 */
	ForgetPassword,
	Register,
	
	NextStep,
	CleanPhone,
	
	/********************************************/
	/**ActivityForgetPassword 和  ActivitySecondStepForRegister**/
	//02.注册->第2步
	FinishSecondStep,
	//03.重新获取验证码
	ReSendSMSCode,
	
	/**************************Main Activity 底部4个tab按钮*****************************/
	//OO1.首页
	ZenvaRixIndex,
	//002.商品
	Commodity,
	//003.积分商城
	PointsMarket,
	//004.订单/购物车
	OrderFormCar,
	//005.个人中心
	Personage,
	
	
	/**************************Fragment index*****************************/
	//获取GPS城市名称
	IndexGPSAddress,
	//首页扫描二维码
	IndexScan,
	//首页的扫描到中间布局
	MiddleLayout,
	
	/**************************Fragment ScanQrCode*****************************/
	//扫描二维码界面左侧按钮
	ScanQrCodeLeftBtn,
	//扫描二维码界面右侧按钮
	ScanQeCodeRightBtn,
	//继续扫描
	GoOnScanQrCode,
	
	/**************************Fragment User Info*****************************/
	//上传头像
	UserInfoPhoto,
	//男
	UserInfoMale,
	//女
	UserInfoFemale,
	
	/**************************Fragment Commodity*****************************/
	//所有评论
	AllCommoents,
	//好评
	HighPraise,
	//中评
	MediumReview,
	//差评
	BadReview,
	/**************************Fragment Commodity Delivery Address*****************************/
	//新增或修改地址
	AddOrUpdateConsigneeInfo,
	//ListView全选
	SelectAll,
	//删除收货地址  两个按钮
	DeleteDeliveryAddress,
	/**
	 * The add and update address tags sit under the delete comment but are separate constants.
	 */
	AddDeliveryAddress,
	UpdateDeliveryAddress,
	//首页地址列表按钮 显示重选按钮
	ShowDeleteDeliveryAddress,
	/**************************Fragment Commodity Order*****************************/
	//微信支付
	PaymentByWX,
	//货到付款
	PaymentByCashOnDelivery,
	//不要发票
	NoInvoice,
	//发票抬头_货架
	NeedInvoiceShelf,
	//发票抬头_公司
	NeedInvoiceComp,
	//进入支付方式
	GoPay,
	//确认支付
	ConfirmPay,
	/**************************Fragment Payment result*****************************/
	//支付结果 success
	PaySuccessLeftBtn,
	PaySuccessRightBtn,
	//支付结果 fail
	PayFailLeftBtn,
	PayFailRightBtn,
	/**************************Fragment Shopping Car*****************************/
	//首页
	GoShopping,
	//立即购买
	ShoppingCarBuyNow,
	//货架全选
	ShoppingCarSelectedTV,
	//积分全选
	ShoppingCarScoreCommdoityTV,
	//货架商品
	ShoppingCarShelfCommodity,
	//积分商品
	ShoppingCarScoreCommodity,
	//货架加
	ShopCarNormUp,
	//货架减
	ShopCarNormDown,
	//购物车确定按钮
	ShopCartConfirmBtn,
	
	
	/**************************Fragment Persons*****************************/
	//编辑资料
	EditUserInfo,
	//代付款
	PendingPayment,
	//代收货
	Trading,
	//待评价
	PendingValuate,
	//退货单
	DishonoredBill,
	//全部订单
	AllOrders,
	//积分详情
	ScoreDetail,
	//给积分
	GiveScore,
	//分享给好友
	ShareToFriend,
	//意见反馈
	FeedBack,
	//注销
	CancellationAccount,
	/**************************Fragment Settings*****************************/
	//修改密码
	ChangePwd,
	//版本号
	VersionCode,
	//清除缓存
	CleanCache,
	//服务电话
	ServicePhoneNumber,
	//网站地址
	WebAddress,
	//关于
	AboutZenvarix,
	
	/**************************Fragment ChangePwd*****************************/
	//清除编辑的昵称
	CleanNickName,
	//确定修改密码
	ConfirmChangePwd,
	/**************************Fragment UserLevel*****************************/
	//会员等级
	MemberHierarchy,
	
	/**************************Fragment UserInfo*****************************/
	//头像
	MyInfoPhoto,
	//昵称
	MyInfoNickName,
	//性别
	MyInfoSex,
	//地址管理
	MyInfoDeliveryAddress,
	//给好友送积分
	GiveFriendScore,
	//求赠积分
	ReqFriendScore,
	//手机通讯录
	SendMessage,
	//电话标记
	ContactsTag,
	//意见反馈 提交按钮
	FeedBackBtn,
	
	//通过短信分享
	ShareByContact,
	//通过微信分享
	ShareByWeiXin,
	//通过朋友圈分享
	ShareFriendCilrcle,
	/********* 订单评价 *********/
	//中评
	Reason1,
	//差评
	Reason2,
	//缺货
	Reason3,
	//空虚
	Reason4,
	//退货
	Reason5,
	//其他
	Reason6,
	//点击提交 选择理由
	ReasonSubmit,
	//弹出框 兑换
	Exchange,
	/**
	 * This is distinct from ShareByWeiXin; code matching one tag does not match the other.
	 */
	WeixinShare,
	
	//对话框按钮
	CancelDialog,
	/**
	 * These dialog buttons sit between CancelDialog and ConfirmDialog.
	 */
	ExchangeDialog,
	PlusDialog,
	MinusDialog,
	//确定
	ConfirmDialog,
	
	/**
	 * name() and toString() return these lower-case names as written, and valueOf() needs this
	 * exact spelling.
	 */
	wenxin_imageview,
	pengyouquan_imageview,
	
	//抽奖
	Lottery,
	
	//查看订单详情
	GoOrderDetail,
	//评价订单
	CommentsOrder,
	//确认收货
	ConfirmReceived,
	//再次购买
	ReOrder,
	//提交评论
	SubmitComment,
	/**
	 * Appending new tags after these keeps every earlier ordinal unchanged; inserting above shifts
	 * them.
	 */
	ProductsQuality,
	SendSpeed,
	ServiceAttitube,

	
}
