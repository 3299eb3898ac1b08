/*
 * Shows the orders passed in by the starting Intent as a vertical list, one OrderBasicView per
 * order, and responds to the buttons on those views. Each view reports back through the
 * OrderListGoDetailObserver callbacks with an order code. The activity looks that code up in
 * mOrderList and opens the detail or comment screen for the matching order. A search bar slides in
 * when the title's search icon is tapped and shows the order whose code matches the typed text.
 * The shared field mOrderEntity is overwritten by the list build, the search and every lookup, so
 * it only ever holds the most recently touched order.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.order.OrderForm;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.view.OrderBasicView;
import com.zenvarix.sujiu.view.TopTitleView;
import com.zenvarix.sujiu.viewInterface.OrderListGoDetailObserver;

import java.util.ArrayList;

/**
 * OrderStateActivity  订单列表
 */

public class OrderStateActivity extends BaseActivity implements OrderListGoDetailObserver{
    private static final String TAG = "Order_State_Activity";
    private Intent mIntent;
    /**
     * mOrderList is the full list read from the Intent and is the only list the lookups and the
     * search consult.
     */
    private ArrayList<OrderForm> mOrderList,mOrderList_Search;
    private ArrayList<OrderProduct> mProductList;
    private ArrayList<ShopCarProductsEntity> mProductList_Search;
    /**
     * Scratch holder reused by the list loop, the search and getOrderEntity; goOrderDetail and
     * goCommentOrder send whatever it holds after the lookup.
     */
    private OrderForm mOrderEntity;
    private OrderProduct mProductEntity;

    private OrderBasicView mOrderBasicView;
    
    private LinearLayout mOrderStateListLayout;
    private ScrollView mOrderStateSV;

    //search
    private RelativeLayout search_for;
    private EditText filterEdit;
    private LinearLayout search_order_state_list_layout;
    private ScrollView search_order_state_scroll_view;
    private ImageView IV_Search;

    // 评价订单提醒
    private TextView mCommentOrderAlertTV;
    
    private String uuId;
    private String userName;
    private String phone;
    private int orderStatus;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prohibitHorizontalScreen();
        setContentView(R.layout.order_state_activity);
        MyApplication.getInstance().addActivity(OrderStateActivity.this);
        
        // initData must run before initView, because initView iterates mOrderList and uses
        // mTitleText, both of which initData sets.
        initData();
        initView();
    }


    private void initData() {
        mIntent = getIntent();
        mTitleText = mIntent.getStringExtra("order_empty_title_text");
        // The list arrives as a Serializable extra under "go_order_list"; if the extra is absent,
        // mOrderList is null and the loop in initView throws.
        mOrderList = (ArrayList<OrderForm>)mIntent.getSerializableExtra("go_order_list");
    }

    private void initView() {
        mTitleView = (TopTitleView) findViewById(R.id.top_title);
        mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
        mTitleView.setTitleText(mTitleText);
        mTitleView.setObserver(OrderStateActivity.this);
        
        mOrderStateListLayout = (LinearLayout) findViewById(R.id.order_state_list_layout);
        mCommentOrderAlertTV = (TextView) findViewById(R.id.order_state_will_comments_tv);
        mCommentOrderAlertTV.setVisibility(View.GONE);
        mOrderStateSV = (ScrollView) findViewById(R.id.order_state_scroll_view);
        
        // Views are added in list order, so the screen order matches the order of the Intent's
        // list.
        for (int i = 0; i < mOrderList.size(); i++) {
    		mOrderEntity = mOrderList.get(i);
    		// The status string must be numeric; Integer.valueOf throws NumberFormatException
    		// otherwise.
    		int status = Integer.valueOf(mOrderEntity.getStatus());
    		ArrayList<OrderProduct> orderProductsList = (ArrayList<OrderProduct>)mOrderEntity.getmOrderProductsList();
            mOrderBasicView = new OrderBasicView(OrderStateActivity.this, status, orderProductsList);
            mOrderBasicView.setObserver(OrderStateActivity.this);
            mOrderBasicView.setOrderDateText(mOrderEntity.getCreated_at());
            mOrderBasicView.setOrderCodeText(mOrderEntity.getOsn_display());
            // The yen sign is prefixed to the raw total, for example a total of 12.50 shows as
            // "￥12.50".
            mOrderBasicView.setTotalMoneyText("￥" + mOrderEntity.getTotal_price());
            mOrderBasicView.setOrderMoreText(String.valueOf(mOrderEntity.getItems_number()));
            mOrderBasicView.setVisibility(View.VISIBLE);
            mOrderStateListLayout.addView(mOrderBasicView);
    	}
        //search
        search_for = (RelativeLayout) findViewById(R.id.search_for);
        // Setting a click listener makes the bar clickable, so taps on it are taken by the bar
        // even though the handler does nothing.
        search_for.setOnClickListener(cancleListener);
        search_for.setVisibility(View.GONE);
        filterEdit = (EditText)this.findViewById(R.id.filter_edit);
        search_order_state_scroll_view = (ScrollView)findViewById(R.id.search_order_state_scroll_view);
        search_order_state_list_layout = (LinearLayout)findViewById(R.id.search_order_state_list_layout);
        IV_Search = (ImageView) findViewById(R.id.IV_Search);
        IV_Search.setOnClickListener(SearchListener);
    }

    /**
     * goOrderDetail : 跳转到订单详情
     */
    @Override
    public void goOrderDetail(String orderCode) {
        // Resolves the code into mOrderEntity before the Intent is built; the detail screen
        // receives that entity under "order_detail_info".
        getOrderEntity(orderCode);
        Intent goIntent = new Intent(OrderStateActivity.this, OrderDetailActivity.class);
        goIntent.putExtra("order_detail_info", mOrderEntity);
        startActivity(goIntent);
    }


	/**
	 * getOrderEntity : 根据订单号，找到对应的订单实体类
	 * @param orderCode
	 */
    private void getOrderEntity(String orderCode) {
    	// Linear scan with a case-insensitive comparison that stops at the first match, so "ab12"
    	// finds an order displayed as "AB12". If nothing matches, mOrderEntity keeps its previous
    	// value.
    	for(int i=0;i< mOrderList.size();i++){
    		String code = mOrderList.get(i).getOsn_display();
    		if(code.equalsIgnoreCase(orderCode)){
    			mOrderEntity = mOrderList.get(i);
    	        break;
    		}
    	}
	}
	
	/**
	 * goCommentOrder : 跳转至评价订单界面
	 * @param orderCode
	 */
	private void goCommentOrder(String orderCode) {
		getOrderEntity(orderCode);
        Intent goIntent = new Intent(OrderStateActivity.this, OrderCommentActivity.class);
        goIntent.putExtra("comment_order", mOrderEntity);
        startActivity(goIntent);
	}
	

    /**
     * optionOrder : 对订单进行选项操作
     */
    @Override
    public void optionOrder(ButtonTag tag, String orderCode) {
        // Tags not listed here fall into the default branch and do nothing.
        switch (tag) {
        case ConfirmOrder:
            showToast("确认收货" + orderCode);
            break;
        case CommentsOrder:
            showToast("评价订单" + orderCode);
            goCommentOrder(orderCode);
            break;
        // ReOrder opens the same detail screen as a normal tap on the order.
        case ReOrder:
        	goOrderDetail(orderCode);
            break;

        default:
            break;
        }
    }
    
    
    /**
     * onTitleSearchIconClicked : 显示搜索栏
     */
    @Override
    public void onTitleSearchIconClicked(ButtonTag type) {
        if (mTitleView.isShown()) {
            // Slides the bar down from 85 pixels above its resting position to that position, over
            // 300 ms at constant speed.
            TranslateAnimation animationShow = new TranslateAnimation(0, 0, -85, 0);
            animationShow.setInterpolator(new LinearInterpolator());
            animationShow.setDuration(300);
            // Keeps the bar at the animation's end position once the slide finishes.
            animationShow.setFillAfter(true);
            search_for.startAnimation(animationShow);
            search_for.setVisibility(View.VISIBLE);
        }
        // Runs after the bar is shown, so the base class's own handling of the icon still takes
        // place.
        super.onTitleSearchIconClicked(type);
    }
    
    /**
     * SearchListener : 按订单号搜索订单
     */
    View.OnClickListener SearchListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String OrderNum = filterEdit.getText().toString().trim();
            // Only a non-blank entry after trimming runs the search; an empty entry leaves the
            // earlier results on screen unchanged.
            if(!"".equals(OrderNum) && OrderNum.length()!=0){
                search_for.setBackgroundResource(R.color.login_page_bg);
                search_order_state_scroll_view.setVisibility(View.VISIBLE);
                // Clears the earlier results so repeated searches do not stack their results.
                search_order_state_list_layout.removeAllViews();
                for(int i=0;i<mOrderList.size();i++){

                    String OrderCode = mOrderList.get(i).getOsn_display();
                    // The match must be exact apart from letter case, so a partial code finds
                    // nothing and the results area is left empty.
                    if(OrderNum.equalsIgnoreCase(OrderCode)){
                    	mOrderEntity = mOrderList.get(i);
                    	int status = Integer.valueOf(mOrderEntity.getStatus());
                		mOrderBasicView = new OrderBasicView(OrderStateActivity.this, status, (ArrayList<OrderProduct>)mOrderEntity.getmOrderProductsList());
                        mOrderBasicView.setObserver(OrderStateActivity.this);
                        mOrderBasicView.setOrderDateText(mOrderEntity.getCreated_at());
                        mOrderBasicView.setOrderCodeText(mOrderEntity.getOsn_display());
                        mOrderBasicView.setTotalMoneyText("￥" + mOrderEntity.getTotal_price());
                        mOrderBasicView.setOrderMoreText(String.valueOf(mOrderEntity.getItems_number()));
                        mOrderBasicView.setVisibility(View.VISIBLE);
                        search_order_state_list_layout.addView(mOrderBasicView);
                        // Stops at the first match, so at most one order is ever shown even if
                        // codes repeat.
                        break;
                    }
                }
            }
        }
    };
       
   
    /**
     * cancleListener : 搜索栏点击监听
     */
    View.OnClickListener cancleListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
        }
    };
    
    /**
     * hideSearchView : 清空并隐藏搜索栏
     */
    public void hideSearchView(){
    	 // Resets everything the search set: the typed text, the bar background, the results area
    	 // and the bar itself.
    	 filterEdit.getText().clear();
         search_for.setBackgroundResource(R.color.transparent_color);
         search_order_state_scroll_view.setVisibility(View.GONE);
        search_for.setVisibility(View.GONE);
    }
    
}
