/*
 * Shows the signed-in user's profile, growth-value progress toward three member levels and
 * delivery addresses, and sends the profile back to the server when the screen is closed. onCreate
 * reads the UserInfo passed in the intent and starts two server requests (level list and
 * addresses); the views are bound right after. Responses come back through handle, which fills the
 * progress rings and caches the address list. Row clicks open editor screens whose results return
 * through onActivityResult and update both the labels and userInfo. Photo picking, cropping and
 * uploading share that same onActivityResult path.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRix;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.ClubberLevelInfo;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.utils.HttpPostUtil;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.RoundProgressBar;
import com.zenvarix.sujiu.view.TopTitleView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MyInfoCenterActivity extends BaseActivity{
	private static final String TAG = "My_Info_Center_Activity";

	private ArrayList<ConsigneeAddressEntity> mAddressItems;

	private ImageFileCache fileCache ;
	private ImageMemoryCache memoryCache;

	/**
	 * Growth-value thresholds for member levels 10, 20 and 30, in that order, filled from the
	 * level list by setClubberProgressdata; they stay 0 until that runs.
	 */
	private int mUserMemberGrotValueStr_ordinary,mUserMemberGrotValueStr_senir,mUserMemberGrotValueStr_super;

	private ImageView my_user_info_personal_level_getting_iv, my_user_info_personal_level_notget_iv;
	private RoundProgressBar ordinary_progress,advanced_progress,supermen_advanced_progress;
	
	private RelativeLayout mUserPhotoLayout, mUserNickNameLayout,
			mUserSexLayout, mUserDeliveryAddressLayout;
	private TextView mUserMemberHierarchy, my_user_info_base_growth_value_tv;
	private ImageView mUserPhotoIV;
	private TextView mUserNickNameTV;
	private TextView mUserMemberNowGrowthValueTV;
	private TextView mUserSexTV;
	private String mUserNickNameStr, mUserSexStr, mUserDeliveryAddressStr;
	/**
	 * The user's current growth value, taken from the first entry of userInfo.productlist.
	 */
	private int mUserMemberGrotValueStr;
	private ConsigneeAddressEntity addressEntity;
	private UserInfo userInfo;
	private Intent mIntent;
	/**
	 * Shared by updateUserInfo and selectDelieryAddress, which may replace it before
	 * updateUserInfo starts it.
	 */
	private Intent goIntent;

	/**
	 * Shows a long toast reading success when msg.what is 1 and failure for any other value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(MyInfoCenterActivity.this, "成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MyInfoCenterActivity.this, "失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.my_info_center_activity);
		MyApplication.getInstance().addActivity(this);
		   // permitAll lifts every StrictMode thread check on this thread, including network
		   // access on the main thread.
		   if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		    }
    	// initData must run first, because initView uses mTitleText and the name string that it
    	// sets.
    	initData();
		initView();
	}
 
	private void initData() {
		mTitleText = this.getResources().getString(R.string.zenvarix_my_center_my_info_title_text);
        mIntent =  getIntent();
		userInfo = (UserInfo) mIntent.getSerializableExtra("user_info_tag");
		// With no UserInfo extra, the name and sex strings stay null.
		if(null != userInfo){
			mUserNickNameStr =  userInfo.getName();
			if(StrUtil.isNull(mUserNickNameStr)){
				mUserNickNameStr = "" ;
			}
			mUserSexStr = StrUtil.getSex(userInfo.getGender());
			if(StrUtil.isNull(mUserSexStr)){
				mUserSexStr = "";
			}
		}	
		// Both requests go out before any view is bound, and their results arrive later through
		// handle.
		requestInfo(R.id.level_api_levellist);
		requestInfo(R.id.addresses);
	}

	private void initView() {
		mTitleView = (TopTitleView)findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);		
		
		mUserMemberHierarchy = (TextView)findViewById(R.id.my_user_info_member_hierarchy);
		mUserMemberHierarchy.setTag(ButtonTag.MemberHierarchy);
		mUserMemberHierarchy.setOnClickListener(mClickedListener);
		
		mUserPhotoLayout = (RelativeLayout)findViewById(R.id.setting_user_photo_layout);
		mUserPhotoLayout.setTag(ButtonTag.MyInfoPhoto);
		mUserPhotoLayout.setOnClickListener(mClickedListener);
		
		mUserNickNameLayout = (RelativeLayout)findViewById(R.id.setting_user_info_nick_name_layout);
		mUserNickNameLayout.setTag(ButtonTag.MyInfoNickName);
		mUserNickNameLayout.setOnClickListener(mClickedListener);
		
		mUserSexLayout = (RelativeLayout)findViewById(R.id.setting_user_info_sex_layout);
		mUserSexLayout.setTag(ButtonTag.MyInfoSex);
		mUserSexLayout.setOnClickListener(mClickedListener);
		
		mUserDeliveryAddressLayout = (RelativeLayout)findViewById(R.id.setting_user_info_delivery_address_layout);
		mUserDeliveryAddressLayout.setTag(ButtonTag.MyInfoDeliveryAddress);
		mUserDeliveryAddressLayout.setOnClickListener(mClickedListener);
		
		my_user_info_base_growth_value_tv = (TextView)findViewById(R.id.my_user_info_base_growth_value_tv);
		// This shows the values the fields hold at this point, which are 0 until
		// setClubberProgressdata has run.
		my_user_info_base_growth_value_tv.setText("/"+mUserMemberGrotValueStr_senir);
		
		mUserMemberNowGrowthValueTV = (TextView)findViewById(R.id.my_user_info_growth_value_tv);
		mUserMemberNowGrowthValueTV.setText(mUserMemberGrotValueStr+"");
		
		mUserNickNameTV = (TextView)findViewById(R.id.setting_user_info_nick_name_tv);
		mUserNickNameTV.setText(mUserNickNameStr);
		
		mUserSexTV = (TextView)findViewById(R.id.setting_user_info_sex_tv);		
		// The sex label is filled from the stored preference, not from mUserSexStr, which only
		// feeds the sex editor.
		String preUserSexStr = Preferences.getusersex();
		if(StrUtil.isNull(preUserSexStr)){
			preUserSexStr = "";
		}	
		mUserSexTV.setText(preUserSexStr);
		
		mUserPhotoIV = (ImageView)findViewById(R.id.setting_user_photo_iv);
		// The stored avatar is loaded only when its string is longer than five characters;
		// otherwise the layout's default image stays.
		if(Preferences.getHeadImage()!=null &&Preferences.getHeadImage().length()>5){
		ImageLoader.getInstance().displayImage(Preferences.getHeadImage(), mUserPhotoIV);
		}

 
		my_user_info_personal_level_getting_iv = (ImageView)findViewById(R.id.my_user_info_personal_level_getting_iv);
		ordinary_progress = (RoundProgressBar)findViewById(R.id.ordinary_progress);
		
		my_user_info_personal_level_notget_iv = (ImageView)findViewById(R.id.my_user_info_personal_level_notget_iv);
		advanced_progress = (RoundProgressBar)findViewById(R.id.advanced_progress);	
		
		supermen_advanced_progress = (RoundProgressBar)findViewById(R.id.supermen_advanced_progress);
		
	}
	 
	/**
	 * Fills the three progress rings and the "current/target" labels from the user's growth value
	 * and the thresholds found by level in ClubberLevelInfo.productlist. It reads views bound in
	 * initView. The blocks run in order, and each later one overwrites the labels of the one
	 * before. Example with thresholds 100, 200 and 500: a value of 50 gives 50% on the ordinary
	 * ring and "50" "/100". A value of 150 fills the ordinary ring and sets the advanced ring to
	 * (150-100)*100/200 = 25, showing "50" "/200". A value of 350 also passes the third check, so
	 * the texts become "50" "/500" and the super ring shows 50*100/500 = 10.
	 */
	private void setClubberProgressdata() { 
		mUserMemberGrotValueStr = userInfo.productlist.get(0).getmMoney();
		// If a level appears more than once, its last entry wins; a missing level leaves that
		// threshold at 0.
		for(int i =0; i< ClubberLevelInfo.productlist.size();i++){

			if(ClubberLevelInfo.productlist.get(i).getLevel() == 10){
				mUserMemberGrotValueStr_ordinary = ClubberLevelInfo.productlist.get(i).getNeed_money(); 
			}
			if(ClubberLevelInfo.productlist.get(i).getLevel() == 20) {
				mUserMemberGrotValueStr_senir = ClubberLevelInfo.productlist.get(i).getNeed_money();
			}
			if(ClubberLevelInfo.productlist.get(i).getLevel() == 30) {
				mUserMemberGrotValueStr_super = ClubberLevelInfo.productlist.get(i).getNeed_money();
			}
		}  	

            
        if (mUserMemberGrotValueStr <= mUserMemberGrotValueStr_ordinary) {  
			// A zero ordinary threshold means the value is also at most 0; the ring is then shown
			// full and the labels are left as they are.
			if (mUserMemberGrotValueStr_ordinary != 0 ) {
        		ordinary_progress.setProgress(mUserMemberGrotValueStr * 100/ mUserMemberGrotValueStr_ordinary);
        		mUserMemberNowGrowthValueTV.setText(mUserMemberGrotValueStr+"");		
        		my_user_info_base_growth_value_tv.setText("/"+mUserMemberGrotValueStr_ordinary);
			} else {
				ordinary_progress.setProgress(100);
			}
        } 
		if (mUserMemberGrotValueStr > mUserMemberGrotValueStr_ordinary) {
    		ordinary_progress.setProgress(100);
    		ordinary_progress.setBackgroundResource(R.drawable.ordinary_member);
    		
    		mUserMemberNowGrowthValueTV.setText((mUserMemberGrotValueStr-mUserMemberGrotValueStr_ordinary)+"");	
    		my_user_info_base_growth_value_tv.setText("/"+mUserMemberGrotValueStr_senir);
    		my_user_info_personal_level_getting_iv.setVisibility(View.GONE);
    		advanced_progress.setVisibility(View.VISIBLE);
    		advanced_progress.setProgress((mUserMemberGrotValueStr - mUserMemberGrotValueStr_ordinary) * 100/ mUserMemberGrotValueStr_senir);

		}
		// The third stage applies only up to the super threshold; above it, the labels set by the
		// second block stay in place.
		if (mUserMemberGrotValueStr > mUserMemberGrotValueStr_ordinary + mUserMemberGrotValueStr_senir && mUserMemberGrotValueStr <= mUserMemberGrotValueStr_super) {
    		ordinary_progress.setProgress(100);
    		ordinary_progress.setBackgroundResource(R.drawable.ordinary_member);
    		
    		mUserMemberNowGrowthValueTV.setText((mUserMemberGrotValueStr-mUserMemberGrotValueStr_ordinary-mUserMemberGrotValueStr_senir)+"");	
    		my_user_info_base_growth_value_tv.setText("/"+mUserMemberGrotValueStr_super);
    		my_user_info_personal_level_notget_iv.setVisibility(View.GONE);
    		
    		supermen_advanced_progress.setVisibility(View.VISIBLE);
    		advanced_progress.setProgress(100);
    		advanced_progress.setBackgroundResource(R.drawable.advanced_senior_member);
    		supermen_advanced_progress.setProgress((mUserMemberGrotValueStr -mUserMemberGrotValueStr_senir- mUserMemberGrotValueStr_ordinary) * 100/ mUserMemberGrotValueStr_super);
     
		}
	    
	}	

	View.OnClickListener mClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each clickable view gets a ButtonTag in initView, and the switch dispatches on that
			// tag.
			ButtonTag type = (ButtonTag)v.getTag();
			switch(type){
			case MemberHierarchy:
				showToast("会员制度");
				goMemberHierarchy();
				break;
			case MyInfoPhoto:
				showToast("修改头像");
				updateUserPhoto();
				break;
			case MyInfoNickName:
			case MyInfoSex:
			case MyInfoDeliveryAddress:
				updateUserInfo(type);
				break;
			default:
				break;
			}
		}

		
	};
	
	/**
	 * Starts the editor for the tapped row with request code ACTIVITY_REQUEST_CODE; the editor's
	 * answer comes back through onActivityResult.
	 */
	protected void updateUserInfo(ButtonTag type) {
		goIntent = new Intent();
		switch(type){
		case MyInfoNickName:
			goIntent.setClass(this, SettingNickNameActivity.class);
			goIntent.putExtra("user_nick_name", mUserNickNameStr);
			break;
		case MyInfoSex:
			goIntent.setClass(this, SettingUserSexActivity.class);
			goIntent.putExtra("user_sex", mUserSexStr);
			break;
		case MyInfoDeliveryAddress:
			// This replaces goIntent with an address screen intent, which the shared
			// startActivityForResult below then launches.
			selectDelieryAddress();
			break;
		default:
			break;
		}	
		startActivityForResult(goIntent, ConstantsZenvaRixUI.ACTIVITY_REQUEST_CODE);
	}

	private void selectDelieryAddress() {
		// A null or empty list opens the add-address form with the new address marked as default;
		// otherwise the existing list is passed to the selection screen.
		if(mAddressItems==null||mAddressItems.size()==0||mAddressItems.isEmpty()){
			goIntent = new Intent(this, DeliveryAddressAddOrUpdateActivity.class);
			//添加新地址
			goIntent.putExtra("consignee_add_address_default_flag", ConstantsZenvaRixUI.CONSITNEE_ADD_ADDRESS_IS_DEFAULT);
			goIntent.putExtra("consignee_address_add_or_update", "consignee_address_add");
		}else{
			goIntent = new Intent(this, DeliveryAddressSelectActivity.class);
			goIntent.putExtra("consignee_info_from", ConstantsZenvaRixUI.CONSIGNEE_INFO_FROM_USER);
			goIntent.putExtra("consignee_info_list", mAddressItems);	
		}
	}
	
	protected void goMemberHierarchy() {
		Intent goIntent = new Intent(this, MemberHierarchyActivity.class);
		startActivity(goIntent);
	}

	
	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		switch(type){
		case TitleBack:
			// The update request is sent before finish. The server response is handled in handle,
			// which sets the result for the calling screen.
			submitUserInfoBack();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void submitUserInfoBack() {
		requestInfo(R.id.users_api_user);
	}

	
	/**
	 * Dispatches server responses by the same ids that requestInfo was called with.
	 */
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch(msgId){
		case R.id.level_api_levellist:
			System.out.println("用户会员----"+data);		
			// setClubberProgressdata then reads the static ClubberLevelInfo.productlist.
			new ClubberLevelInfo();
			ParseDataUtils.parseLivel(data);
			setClubberProgressdata();		
			break;
		case R.id.users_api_user:
			System.out.println("用户信息----myinfocenter-"+data);
			// Stores the returned id, the name and the raw JSON under "user". It then returns the
			// parsed user under the same "user_info_tag" key that initData reads.
			UserInfo user = ParseDataUtils.parseUser(data);
			Preferences.saveUserId(user.getId());
			Preferences.saveUserName(user.getName());
			Preferences.put("user", data);
			Intent mBackIntent = new Intent();
			mBackIntent.putExtra("user_info_tag", user);
			setResult(ConstantsZenvaRixUI.ACTIVITY_USER_INFO_RESULT_CODE, mBackIntent);
			break;
		case R.id.addresses:
			System.out.println("用户地址----"+data);
			MyLog.e("Dev", "My_Info_Center_Activity   handle  查看    data is" + data);			
			mAddressItems =  (ArrayList<ConsigneeAddressEntity>)ParseDataUtils.parseConsigneeAddress(data);					
			break;
		default:
			break;
		}
	}
	


	/**
	 * Builds the shared requestMsg with the HTTP method id in what, the API path in obj and the
	 * signed parameters as data. It then calls request with the original id so that handle can
	 * tell the responses apart. An unknown id leaves requestMsg unchanged but still calls request.
	 */
	private void requestInfo(int msg) {
		switch(msg){
		case R.id.level_api_levellist:
			requestMsg = new Message();
			Bundle detail = getLevelListData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "level_api/levellist";
			requestMsg.setData(detail);
			break;
		case R.id.users_api_user:
			requestMsg = new Message();
			Bundle detailUpdate = getUpdateUserInfoData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "users_api/user";
			requestMsg.setData(detailUpdate);
			break;
		case R.id.addresses:
			requestMsg = new Message();
			Bundle detailaddress = getAddressData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "addresses_api/addresses";
			requestMsg.setData(detailaddress);
			break;	
		default:
			break;
		}
		super.request(msg);
	}
	
	private Bundle getLevelListData() {
		Bundle data = new Bundle();
		data.putString("sign", getLevelListSignKey());
		return data;
	}

	/**
	 * The signature covers only the route "t", because the level-list request has no other
	 * parameters.
	 */
	private String getLevelListSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/level_api/levellist");		
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	
	/**
	 * The profile is rebuilt from a mix of stored preferences (avatar, name, region, address, sex)
	 * and fields of the passed-in userInfo.
	 */
	private Bundle getUpdateUserInfoData() {
		Bundle data = new Bundle();		
		data.putString("avatar", Preferences.getHeadImage());
		data.putString("uuid", Preferences.getUUID());
		data.putString("phone", userInfo.getPhone());
		data.putString("token", userInfo.getToken());
		data.putString("name", Preferences.getUserName());
		data.putString("province", Preferences.getSheng());
		data.putString("city", Preferences.getShi());
		data.putString("county", Preferences.getQu());
		data.putString("address", Preferences.getXiangxidizhi());
		data.putString("gender", Preferences.getusersex());				
		data.putString("birthday", userInfo.getBirthday());
		data.putString("email", userInfo.getEmail());
		data.putString("qq", userInfo.getQQ());
		data.putString("sign", getUpdateUserInfoSignKey());
		return data;
	}

	/**
	 * This map must hold the same keys and values as getUpdateUserInfoData's Bundle, plus the
	 * route "t"; otherwise the sign would not match the parameters sent.
	 */
	private String getUpdateUserInfoSignKey() {
		tempMap = new HashMap<String, String>();		
		tempMap.put("avatar", Preferences.getHeadImage());
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("phone", userInfo.getPhone());
		tempMap.put("token", userInfo.getToken());
		tempMap.put("name", Preferences.getUserName());
		tempMap.put("province", Preferences.getSheng());
		tempMap.put("city", Preferences.getShi());
		tempMap.put("county", Preferences.getQu());
		tempMap.put("address", Preferences.getXiangxidizhi());
		tempMap.put("gender", Preferences.getusersex());				
		tempMap.put("birthday", userInfo.getBirthday());
		tempMap.put("email", userInfo.getEmail());
		tempMap.put("qq", userInfo.getQQ());

		tempMap.put("t", "api/users_api/user");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	private Bundle getAddressData() {
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("sign", getAddressSignCode());
		return data;
	}

	/**
	 * Signs the phone and token together with the address-list route, mirroring getAddressData.
	 */
	private String getAddressSignCode() {
		tempMap = new HashMap<String, String>();		
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/addresses_api/addresses");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	@Override  
	protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
	    // Results from the nickname, sex and address editors are told apart by the int
	    // "user_info_tag" extra, which defaults to 0 and then matches no case. Afterwards the
	    // method still goes on to the photo handling below.
	    if(ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE==resultCode) {
 	    	   Intent resultIntent = intent;
			   int intentCode = resultIntent.getIntExtra("user_info_tag", 0);
   			   switch(intentCode){
			   case ConstantsZenvaRixUI.USER_NICK_NAME_TAG:
	    	       mUserNickNameStr = resultIntent.getStringExtra("user_nick_name");
	    	       updateNickName();
	    	       break;
			   case ConstantsZenvaRixUI.USER_SEX_TAG:
				   mUserSexStr = resultIntent.getStringExtra("user_sex");
			       updateSex();
				   break;
			   case ConstantsZenvaRixUI.USER_DELIVERY_ADDRESS_TAG:
				   mAddressItems =  (ArrayList<ConsigneeAddressEntity>) resultIntent.getSerializableExtra("consignee_info_list");  
				   updateDeliveryAddress();
				   break;
			   default:
				   break;
			   }
	    }
	    
	   if(resultCode == RESULT_CANCELED){ 
	    return; 
	   } 
	   switch (requestCode) {
	   //从相册中获取照片
	    case ConstantsZenvaRixUI.IMAGE_REQUEST_CODE:
	     // A gallery result carries the chosen image's uri, which is passed on to startPhotoZoom.
	     Uri uri =intent.getData();
	     MyLog.e(TAG, TAG+"  intent.getData() is "+uri.toString());
	     startPhotoZoom(intent.getData());
	     break;
	    //从相机中获取照片 
	   case ConstantsZenvaRixUI.CAMERA_REQUEST_CODE:
		   if(hasSdcard()){
			    // The camera result is read back from faceImage.jpg in external storage root, the
			    // same path that upload sends.
			    File tempFile = new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg");	 
			    MyLog.e(TAG, TAG+"  tempFile.getPath() is "+tempFile.getPath().toString());
			    startPhotoZoom(Uri.fromFile(tempFile));	            				
			   }else{
			    showToast("未找到存储卡，无法存储照片！");
			   }
	     break;
	   case ConstantsZenvaRixUI.RESULT_REQUEST_CODE:
	     // Without result data, mPhotoDrawable keeps its earlier value; setPhoto then falls back
	     // to the default picture only if that value is null.
	     if(intent != null){
	    	 mPhotoDrawable = getImageToView(intent);
	     }
	     setPhoto();
	     
	     // The upload always follows the crop result, whether or not a new drawable was read.
	     upload();

	     break;
	   default:
	     break;
	   }
	 } 
	
	/**
	 * Posts faceImage.jpg from external storage to the avatar upload endpoint. It builds the URL
	 * from the server_url string resource, the _API segment and the upload route. HttpPostUtil
	 * runs on its own thread, so the post does not block the UI thread.
	 */
	public void upload() {
	  
	  File sdpath = Environment.getExternalStorageDirectory();
	  File file = new File(sdpath + "/faceImage.jpg");
	  System.out.println(file.getAbsolutePath());
	  String srcpath= sdpath + "/faceImage.jpg"; 
       
	   String url = getString(R.string.server_url) + ConstantsZenvaRix._API + "app_avatars_api/upload_avatar"; 

		   Thread PostThread = new Thread(new HttpPostUtil(this,srcpath,url)); 
		   PostThread.start();
		   
	}
	
	private void setPhoto(){
		if(null != mPhotoDrawable){
			mUserPhotoIV.setImageDrawable(mPhotoDrawable);
		}else{
			mUserPhotoIV.setBackgroundResource(R.drawable.user_info_default_photo);
		}
	}
	
	
	/**
	 * Builds the address by joining province, city, district and detail with no separator, or uses
	 * an empty string when addressEntity is null. The result is stored in userInfo.
	 */
	private void updateDeliveryAddress() {
		if(null == addressEntity){
			mUserDeliveryAddressStr = "";
		}else{
			String province = addressEntity.getConsigneeProvince();
			String city = addressEntity.getConsigneeCity();
			String district = addressEntity.getConsigneeDistrict();
			String detailAddress = addressEntity.getConsigneeDetailAddress();
			mUserDeliveryAddressStr = province + city + district + detailAddress;
		}
		MyLog.e("Dev", "address : " + mUserDeliveryAddressStr);
		userInfo.setAddress(mUserDeliveryAddressStr);
	}

	private void updateSex() {
		// Empty or null sex values are ignored, so both the label and userInfo keep their previous
		// sex.
		if(null != mUserSexTV && !StrUtil.isNull(mUserSexStr)){
			mUserSexTV.setText(mUserSexStr);
			userInfo.setGender(mUserSexStr);			
		}
	}

	private void updateNickName() {
		
		if(null != mUserNickNameTV){
			// A null or empty nickname clears the label, but userInfo still receives that null or
			// empty value below.
			if(null!=mUserNickNameStr && !"".equals(mUserNickNameStr)){
				mUserNickNameTV.setText(mUserNickNameStr);
			}else{
				mUserNickNameTV.setText("");
			}
		}
		userInfo.setName(mUserNickNameStr);
	}
	
    /**
     * Looks the image up in three tiers: the memory cache, then the file cache, then a download
     * from the URL-decoded address. New cache objects are created on every call. A file-cache hit
     * is copied into memory. A download is stored in both caches under the original, still-encoded
     * url. The method returns null when all three fail or the URL cannot be decoded.
     */
    public Bitmap getBitmap(String  url) {
    	memoryCache = new ImageMemoryCache(this);
    	fileCache = new ImageFileCache();
            Bitmap result = memoryCache.getBitmapFromCache(url);
            if(result == null) { 
                    result = fileCache.getImage(url);
                    if(result == null) { 
                            try {
                                     result = ImageGetFromHttp.downloadBitmap(URLDecoder.decode(url, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                            } 
                            
                            if (result != null) { 
                                    fileCache.saveBitmap(result,url);
                                    memoryCache.addBitmapToCache(url, result);
                            }
                    } else { 
                            memoryCache.addBitmapToCache(url, result);
                    }
            }
        return result;
	}

}
