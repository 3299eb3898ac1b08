/*
 * Shows the signed-in user's personal center: name, address, score and photo read from
 * Preferences, plus per-state order counts taken from one order-list request. onCreate finds the
 * views, wires the rows to one click listener keyed by ButtonTag, asks for the orders, then fills
 * text from stored data. onResume repaints and posts the stored profile back to the user endpoint.
 * Replies arrive in handle, which either saves the user fields to Preferences or keeps the parsed
 * orders in mOrderList and updates the count labels. Order rows filter mOrderList by status and
 * open the order list page, an empty page or a toast when nothing matches.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.order.OrderForm;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class PersonageActivity extends BaseActivity {

	private static final String TAG = "Personage_Activity";
	
	private RelativeLayout mUserBaseInfoLayout;
	
	private RelativeLayout mUserTradingCountLayout;
	
	private RelativeLayout mUserPendingPaymentCountLayout;
	
	private RelativeLayout mUserCommentCountLayout;
	
	private RelativeLayout mUserCancelBillCountlayout;
	
	private RelativeLayout mUserAllOrdersLayout;
	
	private RelativeLayout mUserScoreDetailLayout;
	
	private RelativeLayout mUserGiveScoreLayout;
	
	private RelativeLayout mUserShareLayout;
	
	private RelativeLayout mUserFeedBackLayout;
	
	private ImageView mUserMemberLevelIV;
	
	private ImageView mEditUserInfoArrowIV;
	
	private ImageView mUserPhotoIV;
	
	private TextView mUserNameTV;
	
	private TextView mUserAddressTV;
	
	private TextView mUserNowHasScoreTV;
	
	private TextView mUserTradingCountTV;
	
	private TextView mUserPendingPaymentCountTV;
	
	private TextView mUserCommentCountTV;
	
	private TextView mUserCancelBillCountTV;
	
	private TextView mUserAllOrdersCountTV;
	
	/**
	 * Resource strings wrapped around each state count by getCountText.
	 */
	private String mLeftParentheses;
	
	private String mRightParentheses;
	
	private String mUserPendingPaymentCountStr;
	
	private String mAddress;
	
	/**
	 * Score label resource with the user's score appended in initData; setEachData shows it as is.
	 */
	private String mTotalScoreStr; 
	
	/**
	 * Parsed from the JSON stored under the "user" preference; stays null when nothing is stored,
	 * and then setEachData leaves the name, address and score views untouched.
	 */
	private UserInfo userInfo;
	
	private String mAllOrderTitleStr;
	
	private String mTradingTitleStr;
	
	private String mPendingValuateTitleStr;
	
	private String mDishonoredBillTitleStr;
	
	@SuppressWarnings("unused")
	private String mAllOrdersStr;
	
	private ArrayList<ShopCarProductsEntity> mProductList;
	
	private OrderForm mOrderEntity;
	
	/**
	 * Every order from the last orders reply; null until that reply arrives, which
	 * getEachOrderState and the AllOrders path both allow for.
	 */
	private ArrayList<OrderForm> mOrderList;
	
	@SuppressWarnings("unused")
	private ShopCarProductsEntity mProductEntity;
	
	/**
	 * Holds the list built by the latest getEachOrderState call; each call replaces it.
	 */
	private ArrayList<OrderForm> mEachOrderList;
	
	/**
	 * Shared by startSettingMain, startLookOrder, chooseGoIntent and goEmptyOrderPage; extras that
	 * startLookOrder puts on it are still attached when the later two start it.
	 */
	private Intent goIntent;
	// 定义缓存对象
    ImageFileCache fileCache;
    /**
     * Memory and file tiers of getBitmap's lookup, both created in onCreate before any view work.
     */
    ImageMemoryCache memoryCache;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.personage_activity);
		MyApplication.getInstance().addActivity(PersonageActivity.this);
		 //图片缓存的获取
        fileCache = new ImageFileCache();
        memoryCache=new ImageMemoryCache(PersonageActivity.this);
		// initView must run before initData, because initData ends in setEachData, which writes
		// into the text views that initView looks up.
		initView();
		initData();
	}
	
	private void initData(){
		// The raw JSON that handle saves after a user reply; an empty value leaves userInfo null.
		String userJson =Preferences.get("user");
		 if(!StrUtil.isNull(userJson)){
  	       	userInfo = new UserInfo(userJson);
		}
		mTitleText = getResources().getString(R.string.zenvarix_my_center_title_text);
		mLeftParentheses = getResources().getString(R.string.zenvarix_comments_left_parentheses);
		mRightParentheses = getResources().getString(R.string.zenvarix_comments_right_parentheses);
		
		mProductList = new ArrayList<ShopCarProductsEntity>();
		
		mTotalScoreStr = getResources().getString(R.string.zenvarix_my_center_now_has_score);
		
		if(userInfo!=null){
			// Without a stored user the label holds only the resource text and no score.
			mTotalScoreStr+=userInfo.getScores();
		}
		
		mAllOrderTitleStr = getResources().getString(R.string.order_all_order_title_text);
		mTradingTitleStr = getResources().getString(R.string.order_trading_title_text);
		mUserPendingPaymentCountStr = getResources().getString(R.string.order_pending_payment_title_text);
		mPendingValuateTitleStr = getResources().getString(R.string.order_pending_valuate_title_text);
		mDishonoredBillTitleStr = getResources().getString(R.string.order_back_order_title_text);
		
		setEachData();
	}
	
	private void initView(){
		mTitleText = getResources().getString(R.string.zenvarix_my_center_title_text);
		mTitleView = (TopTitleView)findViewById(R.id.top_title);
		// Shows the settings icon and registers this activity as observer, so taps reach
		// onTitleSettingIconClicked.
		mTitleView.setTitleSettingIconVisibal(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
        mTitleView.setObserver(this);
		
		mUserBaseInfoLayout = (RelativeLayout)findViewById(R.id.my_center_user_name_mamber_layout);
		mUserTradingCountLayout = (RelativeLayout)findViewById(R.id.my_center_trading_layout);
		mUserPendingPaymentCountLayout = (RelativeLayout)findViewById(R.id.my_center_pending_payment_layout);
		mUserCommentCountLayout = (RelativeLayout)findViewById(R.id.my_center_pending_valuate_layout);
		mUserCancelBillCountlayout = (RelativeLayout)findViewById(R.id.my_center_dishonored_bill_layout);
		mUserAllOrdersLayout = (RelativeLayout)findViewById(R.id.my_center_all_orders_layout);
		mUserScoreDetailLayout = (RelativeLayout)findViewById(R.id.my_center_score_detail_layout);
		mUserGiveScoreLayout = (RelativeLayout)findViewById(R.id.my_center_give_score_layout);
		mUserShareLayout = (RelativeLayout)findViewById(R.id.my_center_share_layout);
		mUserFeedBackLayout = (RelativeLayout)findViewById(R.id.my_center_feed_back_layout);
		
		mUserNameTV = (TextView)findViewById(R.id.my_center_user_name_tv);
		mUserAddressTV = (TextView)findViewById(R.id.my_center_user_info_detail_address_tv);
		mUserTradingCountTV = (TextView)findViewById(R.id.my_center_trading_count_tv);
		mUserPendingPaymentCountTV = (TextView)findViewById(R.id.my_center_pending_payment_count_tv);
		mUserCommentCountTV = (TextView)findViewById(R.id.my_center_pending_valuate_count_tv);
		mUserCancelBillCountTV = (TextView)findViewById(R.id.my_center_dishonored_bill_count_tv);
		mUserAllOrdersCountTV = (TextView)findViewById(R.id.my_center_all_orders_count_tv);
		mUserNowHasScoreTV = (TextView)findViewById(R.id.my_center_now_has_score_tv);
		
		mUserPhotoIV = (ImageView)findViewById(R.id.my_center_user_photo_iv);
		
		mEditUserInfoArrowIV = (ImageView)findViewById(R.id.my_center_go_edit_user_info_arrow);
		mUserMemberLevelIV = (ImageView)findViewById(R.id.my_center_user_member_level);
		
		setTagAndListener();
		// Order counts are filled only when this request's reply reaches handle; until then
		// mOrderList is null, so status rows show the toast and the all-orders row opens the empty
		// page.
		requestInfo(R.id.orders_api_orders);
	}
	/**
	 * 返回指定状态的订单
	 * 1交易中/2待付款/3待评价/5退单
	 * @param orderCondition
	 */
	private ArrayList<OrderForm> getEachOrderState(int orderCondition){
		// Builds a fresh list on every call and also stores it in mEachOrderList. For statuses
		// "1", "2", "1" and orderCondition 1 it returns the first and third orders. A status that
		// is not a whole number makes Integer.valueOf throw NumberFormatException.
		mEachOrderList = new ArrayList<OrderForm>();
		//订单尚未加载
		if(mOrderList==null){
			return mEachOrderList;
		}
		for(int i = 0; i<mOrderList.size(); i++){
			int result = Integer.valueOf(mOrderList.get(i).getStatus());
			if(orderCondition==result){
				mEachOrderList.add(mOrderList.get(i));
			}
		}
		return mEachOrderList;
	}

	/**
	 * set user name, address, score and photo
	 */
	private void setEachData() {
		// Each address part falls back to an empty string, so missing parts simply drop out of the
		// concatenation of province, city, county and detail address.
		String detailaddress = StrUtil.isNull(Preferences.getXiangxidizhi())?"":Preferences.getXiangxidizhi();
		String qu = StrUtil.isNull(Preferences.getQu())?"":Preferences.getQu();
		String shi =StrUtil.isNull(Preferences.getShi())?"":Preferences.getShi(); 
		String sheng = StrUtil.isNull(Preferences.getSheng())?"":Preferences.getSheng();
		mAddress =sheng+shi+qu+detailaddress;
		if(userInfo!=null){
			// Shows a placeholder when the parsed user has no name; otherwise shows the name
			// stored in Preferences, which handle refreshes after each user reply.
			mUserNameTV.setText(StrUtil.isNull(userInfo.getName())?"未设置":Preferences.getUserName());
			mUserAddressTV.setText(StrUtil.isNull(mAddress)?"未设置":mAddress);
			mUserNowHasScoreTV.setText(mTotalScoreStr);
		
			// The photo is loaded only when the stored head image value is longer than five
			// characters; otherwise the view keeps whatever it showed before.
			if(Preferences.getHeadImage()!=null&&Preferences.getHeadImage().length()>5)
			{
				ImageLoader.getInstance().displayImage(Preferences.getHeadImage(), mUserPhotoIV);
			}
			
			MyLog.e("会员等级 是  "+userInfo.getLevel());
		}
	}

	/**
	 * A zero count gets one color resource and any nonzero count the other, so empty states look
	 * different from filled ones.
	 */
	private void changeCountColor(TextView targetTV, int targetCount) {
		if(targetCount == 0){
			targetTV.setTextColor(getResources().getColor(R.color.login_page_bg));
		}else{
			targetTV.setTextColor(getResources().getColor(R.color.login_button_bg));
		}
			
	}
	
	/**
	 * For count 3 this gives the left parenthesis string, then 3, then the right parenthesis
	 * string.
	 */
	private String getCountText(int count){
		return mLeftParentheses + count + mRightParentheses;
	}
	
	/**
	 * set tag and set click listener
	 */
	private void setTagAndListener(){
		// Each tag is the value mClickedListener casts and switches on, so every row registered
		// here needs one.
		mUserBaseInfoLayout.setTag(ButtonTag.EditUserInfo);
		mUserBaseInfoLayout.setOnClickListener(mClickedListener);
		
		mUserTradingCountLayout.setTag(ButtonTag.Trading);
		mUserTradingCountLayout.setOnClickListener(mClickedListener);
		
		mUserPendingPaymentCountLayout.setTag(ButtonTag.PendingPayment);
		mUserPendingPaymentCountLayout.setOnClickListener(mClickedListener);
		
		mUserCommentCountLayout.setTag(ButtonTag.PendingValuate);
		mUserCommentCountLayout.setOnClickListener(mClickedListener);
		
		mUserCancelBillCountlayout.setTag(ButtonTag.DishonoredBill);
		mUserCancelBillCountlayout.setOnClickListener(mClickedListener);
		
		mUserAllOrdersLayout.setTag(ButtonTag.AllOrders);
		mUserAllOrdersLayout.setOnClickListener(mClickedListener);
		
		mUserScoreDetailLayout.setTag(ButtonTag.ScoreDetail);
		mUserScoreDetailLayout.setOnClickListener(mClickedListener);
		
		mUserGiveScoreLayout.setTag(ButtonTag.GiveScore);
		mUserGiveScoreLayout.setOnClickListener(mClickedListener);
		
		mUserShareLayout.setTag(ButtonTag.ShareToFriend);
		mUserShareLayout.setOnClickListener(mClickedListener);
		
		mUserFeedBackLayout.setTag(ButtonTag.FeedBack);
		mUserFeedBackLayout.setOnClickListener(mClickedListener);
	}
	//set click listener
	View.OnClickListener mClickedListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Order-state tags go to startLookOrder, which filters the orders; score, give-score,
			// share and feedback tags go to startNormalActivity; EditUserInfo opens the editor for
			// a result.
			ButtonTag tag = (ButtonTag)v.getTag();
			switch(tag){
			case EditUserInfo:
				startUserInfo();
				break;
			case Trading:
				startLookOrder(tag);
				break;
			case PendingPayment:
				startLookOrder(tag);
				break;
			case PendingValuate:
				startLookOrder(tag);
				break;
			case DishonoredBill:
				startLookOrder(tag);
				break;
			case AllOrders:
				startLookOrder(tag);
				break;
			case ScoreDetail:
				startNormalActivity(tag);
				break;
			case GiveScore:
				startNormalActivity(tag);
				break;
			case ShareToFriend:
				startNormalActivity(tag);
				break;
			case FeedBack:
				startNormalActivity(tag);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Request bundle with uuid, phone and a sign computed over those same two values plus the API
	 * path.
	 */
	private Bundle getdata(){
		Bundle data = new Bundle();
		data.putString("uuid",Preferences.getUUID());
		data.putString("phone", Preferences.getPhone());
		data.putString("sign",getdataSignKey());
		return data;
	}
	
	private  String getdataSignKey(){
		// The sign map holds the bundle's keys plus "t" with the API path, and
		// StrUtil.generateSignKey turns it into the sign value; tempMap is an inherited field,
		// replaced on each call.
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("t","api/users_api/user");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repaints from Preferences first, then posts the stored profile to the user endpoint; the
		// reply in handle saves it and repaints again.
		setEachData();
		requestInfo(R.id.users_api_user);
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the user-info result code is handled; the returned UserInfo extra under
		// "user_info_tag" replaces the shown name and address.
		if(ConstantsZenvaRixUI.ACTIVITY_USER_INFO_RESULT_CODE==resultCode){
			UserInfo user = (UserInfo)intent.getSerializableExtra("user_info_tag");
			if(user!=null&&mUserNameTV!=null&&mUserAddressTV!=null){
				mUserNameTV.setText(user.getName());
				mUserAddressTV.setText(user.getAddress());
			}
		}
	}
	
	@Override
	public void onTitleSettingIconClicked(ButtonTag type) {
		// Only the TitleSetting tag acts, opening settings with the current userInfo, which may be
		// null.
		super.onTitleSettingIconClicked(type);
		switch (type) {
		   case TitleSetting:
			   startSettingMain();
			break;
		   default:
			break;
	   }
	}

	private void startSettingMain() {
		goIntent = new Intent(this, SettingMainActivity.class);
		goIntent.putExtra("user_info_tag", userInfo);
		startActivity(goIntent);
	}
	
	/**
	 * 进入编辑基本信息界面; 
	 * go edit userinfo
	 */
	protected void startUserInfo() {
		Intent userInfoIntent = new Intent(this, MyInfoCenterActivity.class);
		userInfoIntent.putExtra("user_info_tag", userInfo);
		// Started for a result so onActivityResult can show the edited name and address.
		startActivityForResult(userInfoIntent,ConstantsZenvaRixUI.ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 查看订单状态信息; 
	 * go look order 
	 */
	protected void startLookOrder(ButtonTag type) {
		
		// Each state case filters with a fixed status code (2 pending payment, 1 trading, 3
		// pending valuate, 5 dishonored bill), copies the matches into tempOrderList and sends
		// them with that row's title; when none match, a short toast is shown and no page opens.
		goIntent = new Intent();
		ArrayList<OrderForm> tempOrderList = new ArrayList<OrderForm>();
		goIntent.setClass(this, OrderStateActivity.class);
		
		//judge which order clicked and handle
		switch (type) {
		  case PendingPayment:	
			  if(getEachOrderState(2)!=null&&getEachOrderState(2).size()!=0){
			  
				  goIntent.putExtra("order_empty_title_text", mUserPendingPaymentCountStr);
			  for(int i = 0; i<getEachOrderState(2).size(); i++){
				  OrderForm entity;
				  entity= getEachOrderState(2).get(i);
				  tempOrderList.add(entity);
			  }
			  
			  chooseGoIntent(tempOrderList);
		      break;
			  }else{
				  Toast.makeText(this,"暂无该订单",Toast.LENGTH_SHORT).show(); 
			  }
			  break;
		  case Trading:
			  if(getEachOrderState(1)!=null&&getEachOrderState(1).size()!=0){
				  goIntent.putExtra("order_empty_title_text", mTradingTitleStr);
			  for(int i = 0; i<getEachOrderState(1).size(); i++){
				  OrderForm entity;
				  entity= getEachOrderState(1).get(i);
				  tempOrderList.add(entity);
			  }
			  chooseGoIntent(tempOrderList);
			  break;
			  }else{
				  Toast.makeText(this,"暂无该订单",Toast.LENGTH_SHORT).show(); 
			  }
			  break;
		  case PendingValuate:
			  if(getEachOrderState(3)!=null&&getEachOrderState(3).size()!=0){
				  goIntent.putExtra("order_empty_title_text", mPendingValuateTitleStr);
			  for(int i = 0; i<getEachOrderState(3).size(); i++){
				  OrderForm entity;
				  entity= getEachOrderState(3).get(i);
				  tempOrderList.add(entity);
			  }
			  chooseGoIntent(tempOrderList);
			  break;
			  }else{
				  Toast.makeText(this,"暂无该订单",Toast.LENGTH_SHORT).show(); 
			  }
			  break;
		  case DishonoredBill:
			  if(getEachOrderState(5)!=null&&getEachOrderState(5).size()!=0){
			  goIntent.putExtra("order_empty_title_text", mDishonoredBillTitleStr);
			  for(int i = 0; i<getEachOrderState(5).size(); i++){
				  OrderForm entity;
				  entity= getEachOrderState(5).get(i);
				  tempOrderList.add(entity);
			  }
			  chooseGoIntent(tempOrderList);
			  break;
			  }else{
				  Toast.makeText(this,"暂无该订单",Toast.LENGTH_SHORT).show(); 
			  }
			  break;
		  case AllOrders:
			  // All orders skip filtering; a null or empty mOrderList sends the user to the
			  // empty-order page with this title.
			  goIntent.putExtra("order_empty_title_text", mAllOrderTitleStr);
			  chooseGoIntent(mOrderList);
			  break;
		default:
			break;
		}
	}
	//chose which intent to start
	private void chooseGoIntent(ArrayList<OrderForm> tempOrderList) {
		// goIntent already carries the title extra from startLookOrder, and the empty page
		// receives it too because goEmptyOrderPage only changes the target class.
		if(notValidOrderData(tempOrderList)){
			goEmptyOrderPage();
		}else{
			goIntent.putExtra("go_order_list", tempOrderList);
			startActivity(goIntent);
		}
	}
	//if is null or empty return true
	private boolean notValidOrderData(ArrayList<OrderForm> tempOrderList) {
		// True for a null or empty list, so a missing order reply is treated the same as having no
		// orders.
		boolean result = (tempOrderList==null||tempOrderList.size()==0)  || tempOrderList.isEmpty();
		return result;
	}
	//start empty pager
	private void goEmptyOrderPage() {
		// Reuses goIntent, so every extra put on it earlier stays attached.
		goIntent.setClass(this, OrderEmptyActivity.class);
		startActivity(goIntent);
	}

	/**
	 * go normal activity; 
	 * go score detail; 
	 */
	protected void startNormalActivity(ButtonTag type) {
		// A local intent, separate from the goIntent field. Only ScoreDetail adds an extra: the
		// score as a string, and only when userInfo is set.
		Intent goIntent = new Intent();
		switch (type) {
		  case ScoreDetail:
			  goIntent.setClass(this, MyScoreDetailActivity.class);
			  if(userInfo!=null){
				  goIntent.putExtra("user_score_detail", String.valueOf(userInfo.getScores()));
			  }
			break;
		  //go give score
		  case GiveScore: 
			  goIntent.setClass(this, GiveRequestScoreActivity.class);
			break;
		  //share to friend
		  case ShareToFriend: 
			  goIntent.setClass(this, ShareToFriendActivity.class);
			break;
		  //advice msg
		  case FeedBack: 
			  goIntent.setClass(this, FeedBackActivity.class);
			break;
		default:
			break;
		}
		startActivity(goIntent);
	}
	
	
	
	//用户信息更新
	 private void requestInfo(int id){
		 // Builds requestMsg, an inherited field: the user update as R.id.post to
		 // "users_api/user", the order list as R.id.get to "orders_api/orders". The id is then
		 // passed to the inherited request method, and handle below switches on these same ids.
		 switch(id){
		  case R.id.users_api_user:
			  requestMsg = new Message();
				Bundle data = getUpdateUserInfoData();
				requestMsg.what = R.id.post;
				requestMsg.obj = "users_api/user";
				requestMsg.setData(data);
			break;
		 //订单获取
		  case R.id.orders_api_orders:
			 requestMsg = new Message();
			 Bundle orderdata = getOrderListData();
			 requestMsg.what = R.id.get;
			 requestMsg.obj = "orders_api/orders";
			 requestMsg.setData(orderdata);
			break;
		default:
			break;
		}
		super.request(id);
	 }
	 
		private Bundle getUpdateUserInfoData() {
			Bundle data = new Bundle();
			// Birthday, email and QQ come from the stored user JSON; every other field comes from
			// its own preference, which handle updates after each user reply.
			UserInfo stored = new UserInfo(Preferences.get("user"));
			data.putString("avatar",Preferences.getHeadImage());
			data.putString("uuid", Preferences.getUUID());
			data.putString("phone", Preferences.getPhone());
		    data.putString("name", Preferences.getUserName());
		    data.putString("province", Preferences.getSheng());
		    data.putString("city", Preferences.getShi());
		    data.putString("token", Preferences.getToken());
		    data.putString("county", Preferences.getQu());
		    data.putString("address",Preferences.getXiangxidizhi());
		    data.putString("gender", Preferences.getusersex());
		    data.putString("birthday", stored.getBirthday());
		    data.putString("email", stored.getEmail());
		    data.putString("qq", stored.getQQ());
		    data.putString("sign",getUpdateUserInfoSignKey());
			return data;
		}
		private  String getUpdateUserInfoSignKey(){
			// Keys and values must match the bundle above one for one, plus "t" with the API path;
			// changing a field in only one of the two places makes the sign cover different data
			// from what is sent.
			tempMap = new HashMap<String, String>();
			UserInfo stored = new UserInfo(Preferences.get("user"));
			tempMap.put("avatar",Preferences.getHeadImage());
			tempMap.put("uuid", Preferences.getUUID());
			tempMap.put("phone", Preferences.getPhone());
			tempMap.put("name", Preferences.getUserName());
			tempMap.put("province", Preferences.getSheng());
		    tempMap.put("city", Preferences.getShi());
		    tempMap.put("token", Preferences.getToken());
			tempMap.put("county", Preferences.getQu());
			tempMap.put("address",Preferences.getXiangxidizhi());
			tempMap.put("gender", Preferences.getusersex());
			tempMap.put("birthday", stored.getBirthday());
		    tempMap.put("email", stored.getEmail());
		    tempMap.put("qq", stored.getQQ());
			tempMap.put("t","api/users_api/user");
			String res = StrUtil.generateSignKey(tempMap);
			return res;
		}
		
	 	private Bundle getOrderListData(){
			Bundle data = new Bundle();
			data.putString("uuid", Preferences.getUUID());
			data.putString("user_phone", Preferences.getPhone());
			data.putString("token", Preferences.getToken());
			// Asks for page 0 with up to 100 orders; getOrderListSignKey must use the same page
			// and size strings.
			data.putString("size", "100");
			data.putString("page", "0");
			data.putString("sign",getOrderListSignKey());
			return data;
		}
		
		private  String getOrderListSignKey(){
			tempMap = new HashMap<String, String>();
			tempMap.put("uuid", Preferences.getUUID());
			tempMap.put("user_phone", Preferences.getPhone());
			tempMap.put("token", Preferences.getToken());
			tempMap.put("page", "0");
			tempMap.put("size", "100");
			tempMap.put("t","api/orders_api/orders");
			String res = StrUtil.generateSignKey(tempMap);
			return res;
		}
		
	@Override
	public void handle(int what, String data) throws JSONException {
		// super.handle runs first, then each case handles the reply for its own request id.
		super.handle(what, data);
		UserInfo user = null;
		switch(what){
		case R.id.users_api_user:
			System.out.println("用户信息----"+data);
			// Each parsed field is saved to its preference and the raw JSON under "user", which
			// initData and getUpdateUserInfoData parse later; setEachData then repaints name,
			// address and photo from those saved values.
			user = ParseDataUtils.parseUser(data);
			Preferences.saveUserId(user.getId());
			Preferences.saveUserName(user.getName());
			Preferences.saveSheng(user.getProvince());
			Preferences.saveusersex(user.getGender());
			Preferences.saveXiangxidizhi(user.getAddress());
			Preferences.saveShi(user.getCity());
			Preferences.saveQu(user.getCounty());
			Preferences.saveHeadImage(user.getAvatar());
			Preferences.put("user", data);
			setEachData();
			// The result carries the freshly parsed UserInfo under "user_info_tag" with the
			// user-info result code, so a caller that started this screen for a result can read
			// it.
			Intent mBackIntent = new Intent();  
			mBackIntent.putExtra("user_info_tag", user);
			 // 设置结果，并进行传送  
			setResult(ConstantsZenvaRixUI.ACTIVITY_USER_INFO_RESULT_CODE, mBackIntent);  
			break;
			
		case R.id.orders_api_orders:
			System.out.println("订单数据--"+data);
			// Replaces the whole list; each state count below refilters it and shows the size in
			// parentheses with its color, while the all-orders label shows the bare total.
			mOrderList = (ArrayList<OrderForm>)ParseDataUtils.parseOrders_api_orders(data);
			MyLog.e("QAZ",data);
			mAllOrdersStr = String.valueOf(mOrderList.size());
			//count orders of each state
			int tempCount = getEachOrderState(1).size();
			//set count text
			mUserTradingCountTV.setText(getCountText(tempCount));
			//set color
			changeCountColor(mUserTradingCountTV, tempCount);

			tempCount = getEachOrderState(2).size();
			mUserPendingPaymentCountTV.setText(getCountText(tempCount));
			changeCountColor(mUserPendingPaymentCountTV, tempCount);

			tempCount = getEachOrderState(3).size();
			mUserCommentCountTV.setText(getCountText(tempCount));
			changeCountColor(mUserCommentCountTV, tempCount);

			tempCount = getEachOrderState(5).size();
			mUserCancelBillCountTV.setText(getCountText(tempCount));
			changeCountColor(mUserCancelBillCountTV, tempCount);

			mUserAllOrdersCountTV.setText(mAllOrdersStr);
			break;
		default:
			break;
		}
	}
    /** description:获取图片（内存缓存、文件缓存或网络） */    
    public Bitmap getBitmap(String url) {    
        // Looks in the memory cache, then the file cache, then downloads. A file hit is copied
        // into memory, and a download is saved to both caches. Returns null when all three fail.
        Bitmap result = null;    
        
        // 从内存缓存中获取图片    
        result =memoryCache.getBitmapFromCache(url);
        if (result == null) {    
            // 文件缓存中获取    
            result = fileCache.getImage(url);  
            if (result == null) {  
            	//获取网络图片
				try {
					System.out.println("--------url---:"+url);
					 // The URL is decoded as UTF-8 only for the download, so both caches stay
					 // keyed by the raw url string; if decoding throws, the trace is printed and
					 // the result stays null.
					 result = ImageGetFromHttp.downloadBitmap(URLDecoder.decode(url,"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
                if (result != null) {
                	//图片缓存到sd卡
					fileCache.saveBitmap(result, url);   
					//加载图片到缓存
					memoryCache.addBitmapToCache(url, result);  
                    }
            } else {
                // 添加到内存缓存
            	memoryCache.addBitmapToCache(url, result);
                }
            }
        
        return result;    
    }    
	
}
