/*
 * Shows a form for entering a consignee delivery address, either as a new address or as an edit of
 * one passed in through the intent, and sends it to the server. onCreate turns a string extra into
 * mShowPageIntFlag. That mode then picks the title, decides whether the fields are prefilled from
 * a ConsigneeAddressEntity, and chooses which requests saveAddressInfo sends. Province, city and
 * district choices are handled by an AddressManager built over the three row layouts, which also
 * supplies the city code. Pressing the title bar's finish icon runs checkConsigneeInfo, which
 * validates the fields, queues signed requests through BaseActivity.request and opens the address
 * selection screen; replies arrive in handle, which shows a toast and closes the screen.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.manager.AddressManager;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressAddOrUpdateActivity extends BaseActivity {
	private static final String TAG = "Delivery_Address_Add_Or_Update";
	
    /**
     * Page modes produced by checkAddOrUpdateFlag; NULL_ADDRESS matches no case in
     * showPageContentView or saveAddressInfo, so it sets no title and sends nothing on save.
     */
    private static final int NULL_ADDRESS = 0;
    private static final int ADD_ADDRESS = 1;
    private static final int UPDATE_ADDRESS = 2;
    
    private Intent mIntent;
    
    private AddressManager mAddressManager;
    private RelativeLayout mProvinceLl;//省份
    private RelativeLayout mCityLl;//城市
    private RelativeLayout mAreaLl;//区域
    private TextView mProvinceTv;
    private TextView mCityTv;
    private TextView mAreaTv;
    private EditText mConsigneeNameET;
    private EditText mConsigneePhoneET;
    private EditText mConsigneeDetailAddressET;
    
    private String mConsigneeNameStr;
    private String mConsigneePhoneStr;
    private String mProvinceStr;
    private String mCityStr;
    private String mAreaStr;
    private String mDetailAddressStr;
    
    /**
     * Read from AddressManager at save time and sent as cityCode in both the create and update
     * requests and in their signatures.
     */
    private int mCityCode;//城市代码
    
    private int mAddDefaultAddress;//设置默认地址
    private int mAddUpdateFalg;//添加地址或者更新地址 
    
    /**
     * Set only in update mode; getUpdateAddressReqData writes the edited values back into it and
     * takes the country, default flag and id from it.
     */
    private ConsigneeAddressEntity mEntity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prohibitHorizontalScreen();
		
		setContentView(R.layout.delivery_address_add_or_update_activity);
		MyApplication.getInstance().addActivity(this);	
		
		// The mode has to be known before initView, because showPageContentView picks the title
		// from mShowPageIntFlag.
		mIntent = getIntent();
		mShowPageFlag = mIntent.getStringExtra("consignee_address_add_or_update");
		mShowPageIntFlag = checkAddOrUpdateFlag(mShowPageFlag);
		
    	// initView must run first, since initData passes the row layouts and detail EditText to
    	// AddressManager and fills the text views.
    	initView();
    	initData();		
	}

	private void initData() {
		// Loads the entity fields before AddressManager is built, so update mode can preselect the
		// stored province, city and district.
		getUpdateAddressData();
		
		mAddressManager = new AddressManager(true, mProvinceLl, mCityLl, mAreaLl, mConsigneeDetailAddressET,DeliveryAddressAddOrUpdateActivity.this);
		if(mShowPageIntFlag == UPDATE_ADDRESS){
			mAddressManager.setDefaultAddress(mProvinceStr, mCityStr, mAreaStr);
		}else{
			// A new address starts from a fixed province and city with no district chosen.
			mAddressManager.setDefaultAddress("江苏", "南京", "");
		}
		mAddressManager.loadData();
		
		if(mShowPageIntFlag == UPDATE_ADDRESS){
			mConsigneeNameET.setText(!StrUtil.isNull(mConsigneeNameStr) ? mConsigneeNameStr : "");
			mConsigneePhoneET.setText(!StrUtil.isNull(mConsigneePhoneStr) ? mConsigneePhoneStr : "");
				
			// Stored names carry the suffixes 省, 市 and 区, which checkConsigneeInfo appends again
			// on save; only the first occurrence is stripped for display, so 江苏省 shows as 江苏 and
			// is sent back as 江苏省.
			mProvinceTv.setText(!StrUtil.isNull(mProvinceStr) ? mProvinceStr.replaceFirst("省", "") : "");
			mCityTv.setText(!StrUtil.isNull(mCityStr) ? mCityStr.replaceFirst("市", "") : "");
			mAreaTv.setText(!StrUtil.isNull(mAreaStr) ? mAreaStr.replaceFirst("区", "") : "");
			
			mConsigneeDetailAddressET.setText(!StrUtil.isNull(mDetailAddressStr) ? mDetailAddressStr : "");			
		}		
	}
    
    private void getUpdateAddressData(){
    	if(mShowPageIntFlag == UPDATE_ADDRESS){
    		// In update mode the intent is expected to carry the entity under consignee_info_one;
    		// every field below is read straight from it.
    		mEntity = (ConsigneeAddressEntity) mIntent.getSerializableExtra("consignee_info_one");
    		
    		mConsigneeNameStr = mEntity.getConsigneeName();
    		mConsigneePhoneStr = mEntity.getConsigneePhone();
    		mProvinceStr = mEntity.getConsigneeProvince();
    		mCityStr = mEntity.getConsigneeCity();
    		mAreaStr = mEntity.getConsigneeDistrict();
    		mDetailAddressStr = mEntity.getConsigneeDetailAddress();
    		
    	}    	
    }

	private void initView() {
    	mTitleView = (TopTitleView)findViewById(R.id.top_title);
    	mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
    	mTitleView.setTitleFinishUserInfoIconVisibal(View.VISIBLE);
    	mTitleView.setObserver(this);
    	
    	mConsigneeNameET = (EditText)findViewById(R.id.consignee_name_et);
    	mConsigneePhoneET = (EditText)findViewById(R.id.consignee_phone_et);
    	mConsigneeDetailAddressET = (EditText)findViewById(R.id.consignee_detail_address_tv);
    	
    	mProvinceLl = (RelativeLayout) findViewById(R.id.personal_address_province_rl);
    	mCityLl = (RelativeLayout) findViewById(R.id.personal_address_city_ll);
    	mAreaLl = (RelativeLayout) findViewById(R.id.personal_address_area_ll);
    	mProvinceTv = (TextView) findViewById(R.id.personal_address_province_textview);
    	mCityTv = (TextView) findViewById(R.id.personal_address_city_textview);
    	mAreaTv = (TextView) findViewById(R.id.personal_address_area_textview);
    	
    	showPageContentView();		
	}
    
    private int checkAddOrUpdateFlag(String showPageFlag) {
    	int intFlag = NULL_ADDRESS;
    	// A null or empty extra gives NULL_ADDRESS; consignee_address_add in any letter case gives
    	// ADD_ADDRESS; any other non-empty value, such as consignee_address_update, gives
    	// UPDATE_ADDRESS.
    	intFlag = (showPageFlag != null && !"".equals(showPageFlag)) 
    						? showPageFlag.equalsIgnoreCase("consignee_address_add") ? ADD_ADDRESS : UPDATE_ADDRESS
    								: NULL_ADDRESS;
		return intFlag;
	}

	protected void showPageContentView() {		
		switch (mShowPageIntFlag) {
		case ADD_ADDRESS:
			mTitleView.setText(getResources().getString(R.string.zenvarix_add_delivery_address_title_text));
			break;
		case UPDATE_ADDRESS:
			mTitleView.setText(getResources().getString(R.string.zenvarix_edit_delivery_address_title_text));
			break;
		}			
	}
    
	@Override
	public void onTitleFinishInfoBtnClicked(ButtonTag type) {
		super.onTitleFinishInfoBtnClicked(type);
		
		// The title bar's finish icon, made visible in initView, works as the save button.
		checkConsigneeInfo();
	}

	private void checkConsigneeInfo() {
		mConsigneeNameStr = mConsigneeNameET.getText().toString().trim();
		mConsigneePhoneStr = mConsigneePhoneET.getText().toString().trim();
		// The suffixes are added for the request, so 江苏 becomes 江苏省. Because these strings are
		// never empty, the checks below test the raw text views instead.
		mProvinceStr = mProvinceTv.getText().toString().trim()+"省";
		mCityStr = mCityTv.getText().toString().trim()+"市";
		mCityCode = mAddressManager.getCityCode();
		MyLog.e(TAG, "mCityCode is " + mCityCode );
		mAreaStr = mAreaTv.getText().toString().trim()+"区";
		mDetailAddressStr = mConsigneeDetailAddressET.getText().toString().trim();
		
		// The checks run in form order and stop at the first missing field with a toast; nothing
		// is sent until all of them pass.
		if(StrUtil.isNull(mConsigneeNameStr)){
			showToast("请输入收货人姓名");
		}else if(StrUtil.isNull(mConsigneePhoneStr)){
			showToast("请输入收货人联系方式");
		}else if(StrUtil.isNull(mProvinceTv.getText().toString().trim())){
			showToast("请选择收货人的省份");
		}else if(StrUtil.isNull(mCityTv.getText().toString().trim())){
			showToast("请选择收货人的城市");
		}else if(StrUtil.isNull(mAreaTv.getText().toString().trim())){
			showToast("请选择收货人的区县");
		}else if(StrUtil.isNull(mDetailAddressStr)){
			showToast("请选择收货人的详细地址信息");
		}else if(StrUtil.isNull(""+mCityCode)){
			showToast("城市代码出现异常！");			
		}else{
			// The selection screen is started right after saveAddressInfo returns, not from
			// handle, and this activity finishes at once.
			saveAddressInfo();//保存信息到服务器
			
			//跳转到收货地址页面			
			Intent intent = new Intent();
	    	intent.putExtra("consignee_info_from", ConstantsZenvaRixUI.CONSIGNEE_INFO_FROM_ORDER_STEP_1);
	    	intent.setClass(this, DeliveryAddressSelectActivity.class);
	    	startActivity(intent);
	    	finish();			
		}		
	}

	private void saveAddressInfo() {
		switch (mShowPageIntFlag) {
		// Adding sends the create POST and then a GET of the address list, while updating sends
		// one POST; each call rebuilds the shared requestMsg in requestInfo.
		case ADD_ADDRESS:
			requestInfo(R.id.address_create);
			requestInfo(R.id.address_setdefault);
			break;
		case UPDATE_ADDRESS:
			requestInfo(R.id.address_update);			
			break;
		}	
	}

	/**
	 * Fills the inherited requestMsg: what picks POST or GET, obj holds the API path and data
	 * holds the signed parameters. msg is then passed to request as the id, the same ids that
	 * handle switches on.
	 */
	private void requestInfo(int msg){
		switch (msg) {
		case R.id.address_create://添加地址
			requestMsg = new Message();
			Bundle dataCreate = getCreateAddressData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "addresses_api/address_create";
			requestMsg.setData(dataCreate);
			break;
		case R.id.address_update://更新地址
			requestMsg = new Message();
			Bundle dataUpdate = getUpdateAddressReqData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "addresses_api/address_update";
			requestMsg.setData(dataUpdate);
			break;
		case R.id.address_setdefault: //设置为默认地址
			requestMsg = new Message();
			Bundle SetDefaultAdrsData = getAddressData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "addresses_api/addresses";
			requestMsg.setData(SetDefaultAdrsData);
			break;
		}
		
		super.request(msg);		
	}
	
	/**
	 * Parameters for the address-list GET: the stored phone and token, plus a signature over them
	 * and the API path.
	 */
	private Bundle getAddressData() {
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("sign", getAddressSignCode());
		
		return data;
	}

	/**
	 * The t entry takes part in the signature but is never put in the Bundle; it is the request
	 * path from requestMsg.obj with an api/ prefix.
	 */
	private String getAddressSignCode() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/addresses_api/addresses");
		
		String res = StrUtil.generateSignKey(tempMap);
		
		return res;
	}

	private Bundle getCreateAddressData(){
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("deliveryName", mConsigneeNameStr);
		data.putString("deliveryPhone", mConsigneePhoneStr);		
		data.putString("countryName", "中国");		
		data.putString("provinceName", mProvinceStr);
		data.putString("cityCode", String.valueOf(mCityCode));
		data.putString("cityName", mCityStr);
		data.putString("districtName", mAreaStr);
		data.putString("detailAddress", mDetailAddressStr);
		// New addresses are always created with isdefault set to 0.
		data.putString("isdefault", "0");
		data.putString("sign", getCreateAddressSignCode());
		
		return data;
	}
	
	/**
	 * Matches getCreateAddressData key for key, plus t with the create path; a field added to one
	 * needs adding to the other for the signature to cover it.
	 */
	private String getCreateAddressSignCode(){
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("deliveryName", mConsigneeNameStr);
		tempMap.put("deliveryPhone", mConsigneePhoneStr);
		tempMap.put("countryName", "中国");		
		tempMap.put("provinceName", mProvinceStr);
		tempMap.put("cityCode", String.valueOf(mCityCode));
		tempMap.put("cityName", mCityStr);
		tempMap.put("districtName", mAreaStr);
		tempMap.put("detailAddress", mDetailAddressStr);
		tempMap.put("isdefault", "0");
		tempMap.put("t", "api/addresses_api/address_create");	
		
		String res = StrUtil.generateSignKey(tempMap);
		
		return res;
	}
	
	// 点击保存按钮，发请求对更新收货人信息
	private Bundle getUpdateAddressReqData() {
		Bundle data = new Bundle();	
		
		// Writes the edited values into the entity in place; the country, default flag and id sent
		// below still come from the loaded entity, so an update keeps them unchanged.
		mEntity.setConsigneeName(mConsigneeNameStr);
		mEntity.setConsigneePhone(mConsigneePhoneStr);
		mEntity.setConsigneeProvince(mProvinceStr);
		mEntity.setCityCode(mCityCode);
		mEntity.setConsigneeCity(mCityStr);
		mEntity.setConsigneeDistrict(mAreaStr);
	
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("deliveryName", mConsigneeNameStr);
		data.putString("deliveryPhone", mConsigneePhoneStr);
		data.putString("countryName", mEntity.getConsigneeCountry());		
		data.putString("provinceName", mProvinceStr);
		data.putString("cityCode", String.valueOf(mCityCode));
		data.putString("cityName", mCityStr);
		data.putString("districtName", mAreaStr);
		data.putString("detailAddress", mDetailAddressStr);
		data.putString("isdefault", String.valueOf(mEntity.getIsDefault()));
		data.putString("addressid", mEntity.getID() + "");
        data.putString("sign", getUpdateAddressReqSignCode());
        
        return data;
    }

	// 点击保存按钮，发请求对更新收货人信息
	private String getUpdateAddressReqSignCode() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("deliveryName", mConsigneeNameStr);
		tempMap.put("deliveryPhone", mConsigneePhoneStr);
		tempMap.put("countryName", mEntity.getConsigneeCountry());		
		tempMap.put("provinceName", mProvinceStr);
		tempMap.put("cityCode", String.valueOf(mCityCode));
		tempMap.put("cityName", mCityStr);
		tempMap.put("districtName", mAreaStr);
		tempMap.put("detailAddress", mDetailAddressStr);
		tempMap.put("isdefault", String.valueOf(mEntity.getIsDefault()));
		tempMap.put("addressid", mEntity.getID() + "");
		tempMap.put("t", "api/addresses_api/address_update");	
		
		String res = StrUtil.generateSignKey(tempMap);
		
		return res;
	}
	
	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The reply is parsed before super.handle runs, so a body that is not JSON throws
		// JSONException from this line.
		JSONObject obj = new JSONObject(data);
		super.handle(msgId, data);
		switch (msgId) {
		// optBoolean returns false when status is missing, so a reply without it shows the failure
		// toast; create and update use the same toast texts.
		case R.id.address_create://只有成功获取数据才提示用户添加成功
			if (obj.optBoolean("status")) {
				showToast("修改收货人地址信息成功");
			}else{
				showToast("修改收货人地址信息失败");
			}
			break;
		case R.id.address_update://只有成功修改数据才提示用户修改成功
			if (obj.optBoolean("status")) {
				showToast("修改收货人地址信息成功");
			}else{
				showToast("修改收货人地址信息失败");
			}
			break;
		}
		
		// Any reply id closes the activity, including the address-list GET, which has no case of
		// its own.
		finish();
	}
	
}
