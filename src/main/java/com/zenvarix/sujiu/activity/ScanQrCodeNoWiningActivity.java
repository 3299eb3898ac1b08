/*
 * Shows the no-win screen after a QR scan: onCreate calls initView, which sets the layout,
 * registers the activity with the application, makes this activity the title bar's observer and
 * gives the continue-scanning button a ButtonTag and the shared click listener.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.view.TopTitleView;

/**
 * 
 * <p>Description: 未中奖页面</p>
 */
public class ScanQrCodeNoWiningActivity extends BaseActivity {
    private static final String TAG = ScanQrCodeNoWiningActivity.class.getSimpleName();
    
    /**
     * 控件
     */
    private Button mGoOnScanQrCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
    }
    
    /**
     * 基础初始化
     */
    private void initView() {
        setContentView(R.layout.scan_qr_code_no_winning_activity);
        MyApplication.getInstance().addActivity(this);
        
        // The inherited mTitleView needs a TopTitleView with id top_title in the layout, otherwise
        // the cast or setText fails.
        mTitleView = (TopTitleView) findViewById(R.id.top_title);
        mTitleView.setText(R.string.zenvarix_scan_qr_code_title_text);
        mTitleView.setObserver(this);
        mGoOnScanQrCode = (Button) findViewById(R.id.go_on_scan_qr_code_btn);
        mGoOnScanQrCode.setTag(ButtonTag.GoOnScanQrCode);
        mGoOnScanQrCode.setOnClickListener(mNoWinCicked);
    }
    
    /**
     * 按钮点击
     */
    View.OnClickListener mNoWinCicked = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Each clicked view must carry a ButtonTag: another tag type fails the cast, and a
            // null tag makes the switch throw NullPointerException.
            ButtonTag tag = (ButtonTag) v.getTag();
            switch (tag) {
            default:
                return;
            }
        }
    };
    
    /**
     * 返回按钮
     */
    @Override
    public void onTitleBackBtnClicked(ButtonTag type) {
        // Back handling is left entirely to BaseActivity.
        super.onTitleBackBtnClicked(type);
    }
}
