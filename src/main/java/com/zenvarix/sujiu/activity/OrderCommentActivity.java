/*
 * Lets the user rate a delivered order on three scales, write a comment and submit it. onCreate
 * binds the views first, then reads the serialized order from the launching intent to fill in the
 * date, the order code and the product list. One shared rating listener and one click listener
 * tell their views apart by each view's ButtonTag tag. The rating listener stores whole-number
 * scores in fields. On submit, a request message is built from the scores, the comment text and a
 * sign value computed over the same fields, then passed to super.request. When handle receives the
 * reply to the comment request, the activity finishes.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.OrderDetailAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.order.OrderForm;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.ProductsListView;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity {
	private static final String TAG = "Order_Comment_Activity";
	private Intent mIntent;
	private OrderForm mOrderFrom;
	private ArrayList<OrderProduct> mOrderProductsList;
	private OrderDetailAdapter mAdapter;
	private TextView mOrderDateTV;
	private TextView mOrderCodeTV;
	private EditText mCommentContentET;
	private ProductsListView mProductsLV;
	
	private String mOrderDateStr;
	private String mOrderCodeStr;
	private Button mSubmitCommentBtn;
	
	private RatingBar mProductsQualityRB;
	private RatingBar mSendSpeedRB;
	private RatingBar mServiceAttitubeRB;
	private int mProductsQualityScore;
	private int mSendSpeedScore;
	private int mServiceAttitubeScore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.order_comment_activity);
		MyApplication.getInstance().addActivity(this);
		// initView must run before initData, because setDataToView writes into the views that
		// initView looks up; in the reverse order those fields would still be null.
		initView();	
		initData();
	}
	
	private void initData() {
		mIntent = getIntent();
		// Expects the launching intent to carry the order under "comment_order"; if it is absent,
		// mOrderFrom is null and the next line throws.
		mOrderFrom = (OrderForm) mIntent.getSerializableExtra("comment_order");
		mOrderProductsList = (ArrayList<OrderProduct>) mOrderFrom.getmOrderProductsList();	
		mOrderDateStr = mOrderFrom.getCreated_at();
		mOrderCodeStr = mOrderFrom.getOsn_display();
		
		setDataToView();
		
	}

	private void setDataToView() {
		mOrderDateTV.setText(mOrderDateStr);
		mOrderCodeTV.setText(mOrderCodeStr);
		notifyDataAdapter();
	}
	
	private void notifyDataAdapter() {
		MyLog.e("Robin", "通知 adapter " + mOrderProductsList.size());
		// The adapter is built once around this list reference, and later calls only refresh it,
		// so the list must be changed in place rather than replaced.
		if (null == mAdapter) {
			mAdapter = new OrderDetailAdapter(this, mOrderProductsList);
			mProductsLV.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(getString(R.string.order_commoent_title_text));
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
		
		mOrderDateTV = (TextView) findViewById(R.id.order_create_date_tv);
		mOrderCodeTV = (TextView) findViewById(R.id.order_code_tv);
		mProductsLV = (ProductsListView) findViewById(R.id.order_comment_products_lv);
		
		mSubmitCommentBtn = (Button) findViewById(R.id.order_comment_submit_btn);
		// This tag is the value mClickedListener switches on to recognise the submit button.
		mSubmitCommentBtn.setTag(ButtonTag.SubmitComment);
		mSubmitCommentBtn.setOnClickListener(mClickedListener);
		
		mCommentContentET = (EditText) findViewById(R.id.order_comment_content_et);
		
		mProductsQualityRB = (RatingBar) findViewById(R.id.order_comment_products_quality_rating_bar);
		// Each bar gets its own tag so the single shared rating listener can tell which score
		// field to update.
		mProductsQualityRB.setTag(ButtonTag.ProductsQuality);
		mProductsQualityRB.setOnRatingBarChangeListener(mRatingBarChangedListener);
		
		mSendSpeedRB = (RatingBar) findViewById(R.id.order_comment_send_speed_rating_bar);
		mSendSpeedRB.setTag(ButtonTag.SendSpeed);
		mSendSpeedRB.setOnRatingBarChangeListener(mRatingBarChangedListener);
		
		mServiceAttitubeRB = (RatingBar) findViewById(R.id.order_comment_service_attitube_rating_bar);
		mServiceAttitubeRB.setTag(ButtonTag.ServiceAttitube);
		mServiceAttitubeRB.setOnRatingBarChangeListener(mRatingBarChangedListener);		
	}
	
	RatingBar.OnRatingBarChangeListener mRatingBarChangedListener = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
			
			ButtonTag tag = (ButtonTag) rb.getTag();
			switch (tag) {
			case ProductsQuality:				
				// Snaps the bar to a whole star count through integer division: a rating of 3.5
				// becomes Math.round(350) = 350, and 350 / 100 = 3, so half stars are dropped. The
				// value set back is already whole, so if this change fires the listener again, it
				// stores the same score.
				mProductsQualityRB.setRating(Math.round(rating * 100) / 100);
				mProductsQualityScore = (int) mProductsQualityRB.getRating();
				MyLog.e("Robin", "mProductsQualityRB is " + mProductsQualityScore);
				break;
			
			case SendSpeed:
				mSendSpeedRB.setRating(Math.round(rating * 100) / 100);
				mSendSpeedScore = (int) mSendSpeedRB.getRating();
				MyLog.e("Robin", "mSendSpeedRB is " + mSendSpeedScore);
				break;
				
			case ServiceAttitube:
				mServiceAttitubeRB.setRating(Math.round(rating * 100) / 100);
				mServiceAttitubeScore = (int) mServiceAttitubeRB.getRating();
				MyLog.e("Robin", "mServiceAttitubeRB is " + mServiceAttitubeScore);
				break;

			default:
				break;
			}
		}
	};
	
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ButtonTag tag = (ButtonTag) view.getTag();
			switch (tag) {
			case SubmitComment:	
				showToast("提交评论");
				// requestInfo fills requestMsg before it calls super.request.
				requestInfo(R.id.orders_api_comment_order);
				break;
			default:
				break;
			}
		}
	};
	
	private void requestInfo(int msgId) {
		switch (msgId) {
		case R.id.orders_api_comment_order:
	
			// The message is sent as a post to "orders_api/order", and the request body travels in
			// the Bundle attached by setData.
			requestMsg = new Message();
			Bundle data = getCommentOrderData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "orders_api/order";
			requestMsg.setData(data);
			
			break;

		default:
			break;
		}
		// Called for every msgId, including ids that match no case; in that case requestMsg still
		// holds whatever was set before.
		super.request(msgId);
	}
	
	/**
	 * 评论订单的请求数据
	 */
	private Bundle getCommentOrderData() {
		// Scores are sent as decimal strings, and a bar the user never touched sends 0, the
		// field's default value. The comment text is sent exactly as typed, even when empty.
		Bundle data = new Bundle();
		data.putString("uuid", Preferences.getUUID());
		data.putString("osn", mOrderFrom.getOsn());
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("delivery_speed", mSendSpeedScore + "");
		data.putString("wine_quality", mProductsQualityScore + "");
		data.putString("service_attitude", mServiceAttitubeScore + "");
		data.putString("comment", mCommentContentET.getText().toString());		
		// The sign is computed last, from the current values of the same fields placed in the
		// bundle above.
		data.putString("sign", getCommentOrderSignKey());
		return data;
	}
	
	private String getCommentOrderSignKey() {
		// These entries must stay in step with getCommentOrderData so the sign covers exactly the
		// values sent. The extra "t" route entry is signed but not sent.
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("osn", mOrderFrom.getOsn());
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("delivery_speed", mSendSpeedScore + "");
		tempMap.put("wine_quality", mProductsQualityScore + "");
		tempMap.put("service_attitude", mServiceAttitubeScore + "");
		tempMap.put("comment", mCommentContentET.getText().toString());
		tempMap.put("t", "api/orders_api/order");		
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * Sets the list's height to the sum of its rows' natural heights, plus the dividers between
	 * them, plus 5 px. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 + 5 =
	 * 309.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) {
			return; 
		}
		int totalHeight = 0; 
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView makes the adapter create a fresh row view for each
			// position, so that row can be measured.
			View listItem = listAdapter.getView(i, null, listView); 
			if (null == listItem) {
				MyLog.e("Robin", "listItem is null" );
			} else {
				// measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural size with
				// no limit.
				listItem.measure(0, 0); // 计算子项View 的宽高
			}
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
		} 
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// Adds count − 1 dividers, since dividers sit only between rows. With zero rows this
		// subtracts one divider height before the padding is added.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height = params.height + 5;
		listView.setLayoutParams(params); 
	} 
	
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		// The reply is parsed as JSON before the switch, so a reply that is not JSON throws
		// JSONException before any branch runs.
		JSONObject jo = new JSONObject(data);
		switch (msgId) {
		case R.id.orders_api_comment_order:
			System.out.println(data);
			// A reply to the comment request closes this screen.
			finish();
			break;

		default:
			break;
		}
	}
}
