/*
 * Builds a gift popup shown once user details are completed. The constructor sizes the window from
 * the screen width and inflates the layout right away, so the chained setters can fill in the
 * product name, the millilitre text and the finish button before show() is called. onCreate runs
 * on the first show and only removes the title bar and installs the prebuilt view at that size.
 * Every setter returns the same dialog through mShelf for chaining. clean() drops the view
 * references, and after that no setter may be called.
 */
package com.zenvarix.sujiu.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

/**
 * 完善用户信息后的赠品弹窗
 */
@SuppressLint("ShowToast")
public class UserInfoDialog extends Dialog {
    private static final String TAG = "User_Info_Dialog";

    private Context mContext;
    /*用来转换布局文件*/
    private LayoutInflater mLayoutInflater;
    /*弹窗的主View*/
    private RelativeLayout mMainView;
    /*弹窗的主LayoutParams*/
    private LinearLayout.LayoutParams mMainViewlp;
    /*结束用户信息主按钮*/
    private Button mFinishInfoBtn;
    /*商品水印*/
    private ImageView mFinishUserInfoProductIV;
    /*名称*/
    private TextView mPresentProductNameTV;
    /*毫升*/
    private TextView mPresentProductMLTV;
    /**
     * Always this dialog; setters return it so calls chain, e.g. new
     * UserInfoDialog(ctx).setProductName(name).setPositiveButton(text, listener).
     */
    private UserInfoDialog mShelf;


    public UserInfoDialog(Context context) {
        this(context, 0);
    }

    public UserInfoDialog(Context context, int theme) {
        // A theme of 0 selects the app's R.style.dialog; any other value is used as given.
        super(context, theme == 0 ? R.style.dialog : theme);
        this.mShelf = this;
        mContext = context;
        // initData must run before initView, because initView inflates with the LayoutInflater
        // that initData creates.
        initData();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The explicit params matter because the view was inflated with a null root, which
        // discards any size set on the layout's root element.
        setContentView(mMainView, mMainViewlp);
    }

    private void initView() {
        mMainView = (RelativeLayout) mLayoutInflater.inflate(R.layout.finish_user_info_dialog_layout, null);
        mFinishUserInfoProductIV = (ImageView) mMainView.findViewById(R.id.finish_user_info_product_iv);
        mPresentProductNameTV = (TextView) mMainView.findViewById(R.id.present_product_name_tv);
        mPresentProductMLTV = (TextView) mMainView.findViewById(R.id.present_product_ml_tv);

        mFinishInfoBtn = (Button) mMainView.findViewById(R.id.finish_info_btn);
    }

    /**
     * 初始化布局转换器和弹窗尺寸
     */
    public void initData() {
        mLayoutInflater = LayoutInflater.from(mContext);
        int viewWidth = getViewWidth();
        // getDimension returns a float that the cast truncates, e.g. 300.7px becomes 300, whereas
        // the margin below uses getDimensionPixelSize, which rounds.
        int viewHeight = (int) mContext.getResources().getDimension(R.dimen.finish_user_info_dialog_height);
        mMainViewlp = new LinearLayout.LayoutParams(viewWidth, viewHeight);

    }

    public void show() {
        super.show();
    }

    /**
     * 设置弹窗宽度，计算方式：手机屏幕宽度-（左右间距*2）
     *
     * @return
     */
    private int getViewWidth() {
        int viewMargin = mContext.getResources().getDimensionPixelSize(R.dimen.finish_user_info_dialog_margin);
        // The margin is taken off both sides: a 1080px-wide screen with a 40px margin gives 1080 -
        // 80 = 1000px.
        int viewWidth = getScreenWidth() - viewMargin * 2;
        return viewWidth;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    private int getScreenWidth() {
        // Reads the width in pixels from the application context's resources, not from this
        // dialog's window.
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        return w_screen;
    }

    /**
     * 设置商品名称
     *
     * @param mess
     */
    public UserInfoDialog setProductName(String mess) {
        mPresentProductNameTV.setVisibility(View.VISIBLE);
        mPresentProductNameTV.setText(mess);
        return mShelf;
    }

    /**
     * 设置商品名称
     *
     * @param mess
     */
    public UserInfoDialog setProductName(int mess) {
        mPresentProductNameTV.setVisibility(View.VISIBLE);
        // The int is a string resource id, not text; TextView.setText(int) looks it up and throws
        // if no such string exists.
        mPresentProductNameTV.setText(mess);
        return mShelf;
    }

    /**
     * 设置毫升数
     *
     * @param mlTxt
     */
    public UserInfoDialog setProductML(String mlTxt) {
        mPresentProductMLTV.setText(mlTxt);
        return mShelf;
    }

    /**
     * 设置毫升数
     *
     * @param mlTxt
     */
    public UserInfoDialog setProductML(int mlTxt) {
        // As with the name, the int is a string resource id, so passing a millilitre amount such
        // as 500 directly would fail the lookup unless it happens to match an id.
        mPresentProductMLTV.setText(mlTxt);
        return mShelf;
    }

    /**
     * 设置结束按钮 mFinishInfoBtn 的文字和点击事件
     *
     * @param textId
     */
    public UserInfoDialog setPositiveButton(int textId, android.view.View.OnClickListener onClickListener) {
        // The button keeps only one listener, so calling either overload again replaces the
        // earlier text and listener; nothing here dismisses the dialog on click, so the listener
        // must do that.
        mFinishInfoBtn.setText(textId);
        mFinishInfoBtn.setOnClickListener(onClickListener);
        return mShelf;
    }

    /**
     * 设置结束按钮 mFinishInfoBtn 的文字和点击事件
     *
     * @param textStr
     */
    public UserInfoDialog setPositiveButton(String textStr, android.view.View.OnClickListener onClickListener) {
        mFinishInfoBtn.setText(textStr);
        mFinishInfoBtn.setOnClickListener(onClickListener);
        return mShelf;
    }

    /**
     * 数据清空
     */
    public void clean() {
        // Only the view references and layout params are cleared, while mContext, mLayoutInflater
        // and mShelf stay set; any setter called after this meets a null view.
        mMainView = null;
        mMainViewlp = null;
        mFinishUserInfoProductIV = null;
        mPresentProductNameTV = null;
        mPresentProductMLTV = null;
        mFinishInfoBtn = null;
    }
}
