/*
 * Builds one order card by inflating order_basic_layout into this LinearLayout, filling a
 * fixed-height product list, and choosing the status icon and action button from the order state.
 * The state and product list are read once, during initView, so the three-argument constructor
 * assigns them before calling createTitleView; the other constructors leave the state at its
 * default of 0 and the list empty. The owner then fills the date, code, total and "more" texts
 * through the public setters. Clicks on the card, the "more" text and the action button are routed
 * by their ButtonTag to the observer, along with the order code read back from the screen.
 */
package com.zenvarix.sujiu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.OrderBasicProductAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.viewInterface.OrderListGoDetailObserver;

import java.text.MessageFormat;
import java.util.ArrayList;

public class OrderBasicView extends LinearLayout {

    private static final String TAG = "order_basic_view";
    private View mContentView;
    private LayoutInflater mInflater;
    private Context mContext;
    private OrderListGoDetailObserver mObserver;
    //订单状态
    private int mOrderStateType;
    /**
     * Starts empty and is replaced by reference, not copied, in setProductList; the adapter is
     * built on this same list, so it must be assigned before notifyAdapterData runs.
     */
    private ArrayList<OrderProduct> mProductList = new ArrayList<OrderProduct>();

    private TextView mOrderDateTV;
    private TextView mOrderCodeTV;
    private TextView mOrderTotalTV;
    private TextView mOrderViewMoreTV;
    private ImageView mOrderStateIconIV;
    private ListView mOrderProductLV;
    private Button mOrderOptionBtn;

    private String mOrderViewOtherProStr;
    /**
     * Only the states that show the button assign a label here; for the others it stays empty, and
     * initData writes it straight to the button, leaving its text blank.
     */
    private String mOrderOptionBtnStr = "";
    private OrderBasicProductAdapter mAdapter;

    private Handler handler;

    public OrderBasicView(Context context) {
        super(context);
        createTitleView(context);
    }

    public OrderBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTitleView(context);
    }

    public OrderBasicView(Context context, int state,
                          ArrayList<OrderProduct> productList) {
        super(context);
        mOrderStateType = state;
        setProductList(productList);
        createTitleView(context);
    }

    private void createTitleView(Context context) {
        mContext = context;
        initView();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }

        };

    }

    /**
     * Must be set before the user can click, because mClickListener calls the observer without
     * checking it for null.
     */
    public void setObserver(OrderListGoDetailObserver observer) {
        mObserver = observer;
    }

    private void initView() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set by hand before the view is added
        // to this layout at the end of initView.
        mContentView = mInflater.inflate(R.layout.order_basic_layout, null);
        mContentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mOrderDateTV = (TextView) mContentView
                .findViewById(R.id.order_create_date_tv);
        mOrderCodeTV = (TextView) mContentView
                .findViewById(R.id.order_state_code_tv);
        mOrderTotalTV = (TextView) mContentView
                .findViewById(R.id.order_state_total_money_tv);
        mOrderViewMoreTV = (TextView) mContentView
                .findViewById(R.id.order_state_see_other_product);
        mOrderOptionBtn = (Button) mContentView
                .findViewById(R.id.order_state_pay_comment_back_btn);
        mOrderStateIconIV = (ImageView) mContentView
                .findViewById(R.id.order_state_iv);
        mOrderProductLV = (ListView) mContentView
                .findViewById(R.id.order_state_product_lv);
        mOrderProductLV.setClickable(false);
        // The adapter and list height must exist before initData and the click wiring; both read
        // the product list and state captured by the constructor.
        notifyAdapterData();
        initData();

        mOrderViewMoreTV.setTag(ButtonTag.GoOrderDetail);
        mOrderViewMoreTV.setOnClickListener(mClickListener);
        // The whole card carries the same tag as the "more" text, so tapping anywhere on it also
        // opens the order detail.
        mContentView.setTag(ButtonTag.GoOrderDetail);
        mContentView.setOnClickListener(mClickListener);
        addView(mContentView);
    }

    /**
     * The list height is fixed only when the adapter is first created: 0 or 1 products use the
     * one-item height, 2 or more use the two-item height. For example, 3 products get the two-item
     * height, and the remaining one is reached through the "more" text. Later calls only refresh
     * the rows and do not resize the list.
     */
    private void notifyAdapterData() {
        if (mAdapter == null) {
            mAdapter = new OrderBasicProductAdapter(mContext, mProductList);
            int orderDetailProductHeight = 0;
            if (mProductList.size() < 2) {
                orderDetailProductHeight = (int) mContext.getResources()
                        .getDimension(R.dimen.order_state_product_lv_one_item_height);
            } else {
                orderDetailProductHeight = (int) mContext.getResources()
                        .getDimension(R.dimen.order_state_product_lv_two_item_height);
            }
            mOrderProductLV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, orderDetailProductHeight));
            mOrderProductLV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        setBtnTextVisibility();
        mOrderOptionBtn.setText(mOrderOptionBtnStr);
    }

    /**
     * Each known state sets the icon background, whether the button is visible and, for visible
     * buttons, its label, tag and listener. An unknown state changes nothing and keeps the
     * layout's defaults.
     */
    private void setBtnTextVisibility() {
        // 订单状态图标还有按钮的可见性
        switch (mOrderStateType) {
            case ConstantsZenvaRixUI.ORDER_STATUS_YES:
                mOrderOptionBtn.setVisibility(View.GONE);
                mOrderStateIconIV.setBackgroundResource(R.drawable.tag_green);
                break;
            case ConstantsZenvaRixUI.ORDER_STATUS_ING:
                mOrderOptionBtn.setVisibility(View.VISIBLE);
                mOrderOptionBtnStr = mContext.getResources().getString(
                        R.string.order_state_receive);
                mOrderStateIconIV.setBackgroundResource(R.drawable.tag_blue);
                mOrderOptionBtn.setTag(ButtonTag.ConfirmOrder);
                mOrderOptionBtn.setOnClickListener(mClickListener);
                break;
            case ConstantsZenvaRixUI.ORDER_STATUS_SENDED:
                mOrderOptionBtn.setVisibility(View.VISIBLE);
                mOrderOptionBtnStr = mContext.getResources().getString(
                        R.string.order_state_comment_order);
                mOrderStateIconIV.setBackgroundResource(R.drawable.tag_pink);
                mOrderOptionBtn.setTag(ButtonTag.CommentsOrder);
                mOrderOptionBtn.setOnClickListener(mClickListener);
                break;
            case ConstantsZenvaRixUI.ORDER_STATUS_FINISH:
                mOrderOptionBtn.setVisibility(View.GONE);
                mOrderStateIconIV.setBackgroundResource(R.drawable.tag_black);
                break;
            case ConstantsZenvaRixUI.ORDER_STATUS_CLOSE:
                mOrderOptionBtn.setVisibility(View.VISIBLE);
                mOrderOptionBtnStr = mContext.getResources().getString(
                        R.string.order_state_reorder);
                mOrderStateIconIV.setBackgroundResource(R.drawable.tag_grey);
                mOrderOptionBtn.setTag(ButtonTag.ReOrder);
                mOrderOptionBtn.setOnClickListener(mClickListener);
                break;
            default:
                break;
        }
        // Applied through the checked setter here; initData sets the same string again, this time
        // without the check.
        setOptionBtnText(mOrderOptionBtnStr);
    }

    /**
     * Like the code and total setters below, this ignores values that StrUtil.isNull rejects and
     * keeps the text already shown.
     */
    public void setOrderDateText(String date) {
        if (!StrUtil.isNull(date)) {
            mOrderDateTV.setText(date);
        }
    }

    public void setOrderCodeText(String code) {
        if (!StrUtil.isNull(code)) {
            mOrderCodeTV.setText(code);
        }
    }

    public void setTotalMoneyText(String money) {
        if (!StrUtil.isNull(money)) {
            mOrderTotalTV.setText(money);
        }
    }

    /**
     * With 2 or fewer products the view is hidden whatever the argument is, matching the two-row
     * list height. With 3 or more, the argument is put into the resource pattern with
     * MessageFormat. If that argument is rejected, the view stays visible with its old text.
     */
    public void setOrderMoreText(String mroe) {
        if (mProductList.size() <= 2) {
            mOrderViewMoreTV.setVisibility(View.GONE);
        } else {
            if (!StrUtil.isNull(mroe)) {
                mOrderViewOtherProStr = mContext.getResources().getString(
                        R.string.order_state_see_other_pro);
                mOrderViewOtherProStr = MessageFormat.format(
                        mOrderViewOtherProStr, mroe);
                mOrderViewMoreTV.setText(mOrderViewOtherProStr);
            }
        }
    }

    public void setOptionBtnText(String text) {
        if (!StrUtil.isNull(text)) {
            mOrderOptionBtn.setText(text);
        }
    }

    /**
     * Only a non-null list that has items replaces the field; a null or empty list leaves the
     * initial empty list in place.
     */
    private void setProductList(ArrayList<OrderProduct> productList) {
        if (productList != null && productList.size() != 0
                && !productList.isEmpty()) {
            mProductList = productList;
        }
    }

    /**
     * Dispatches on the tag set in initView or setBtnTextVisibility. Confirm, comment and reorder
     * all go to optionOrder with their tag, while the detail tag goes to goOrderDetail.
     */
    OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ButtonTag btnTag = (ButtonTag) v.getTag();
            // The code comes from the displayed text, so setOrderCodeText must have been called
            // for the observer to get a real order code.
            String orderCode = mOrderCodeTV.getText().toString().trim();
            switch (btnTag) {
                case ConfirmOrder:
                    mObserver.optionOrder(btnTag, orderCode);
                    break;
                case CommentsOrder:
                    mObserver.optionOrder(btnTag, orderCode);
                    break;
                case GoOrderDetail:
                    mObserver.goOrderDetail(orderCode);
                    break;
                case ReOrder:
                    mObserver.optionOrder(btnTag, orderCode);
                    break;
                default:
                    break;
            }
        }
    };

}
