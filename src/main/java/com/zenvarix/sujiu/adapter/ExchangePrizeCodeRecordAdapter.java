/*
 * Lists prize-redemption codes, with each row showing a code and whether it has been redeemed,
 * coloured by that state. Each item is a map holding "code" and "codeState" strings. getView
 * parses codeState as an integer and passes it to evalidateCodeState, which sets both text colours
 * and returns the state label.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 兑奖码记录适配器
 * 
 */
public class ExchangePrizeCodeRecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Map<String,String>> mItems;
	private String codeState;
	private String mExchanged = "已兑奖";
	private String mUnExchange = "未兑奖";
	private final static String TAG = "DuiJiangCodeRecordAdapter";
	
	public ExchangePrizeCodeRecordAdapter(Context mContext, ArrayList<Map<String, String>> items) {
		super();
		this.mContext = mContext;
		setData(items);
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Only the first list is kept, and later calls change nothing. The list must not be null,
	 * because getCount reads its size.
	 */
	public void setData(ArrayList<Map<String,String>> items){
		if (mItems == null) {
			this.mItems = items;
		}
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCach view = null;
		String code;
		int mCodeSateInt;
		if (convertView == null) {
            if (view == null) {
            	view = new ViewCach();
            }  
            convertView = mInflater.inflate(R.layout.exchange_prize_code_record_item, null);
            view.duijiangCodeTxt = (TextView) convertView.findViewById(R.id.duijiang_code);
            view.duijiangCodeStateTxt = (TextView) convertView.findViewById(R.id.duijiang_code_state);
            convertView.setTag(view);
        } else {
        	view = (ViewCach) convertView.getTag();
        }
		// Both keys must be present and codeState must be numeric, or toString or parseInt throws.
		code = mItems.get(position).get("code").toString();
		mCodeSateInt = Integer.parseInt(mItems.get(position).get("codeState").toString());
		codeState = evalidateCodeState(view, mCodeSateInt);
		view.duijiangCodeTxt.setText(code);
		view.duijiangCodeStateTxt.setText(codeState);
        return convertView;
	}
	
	private String evalidateCodeState(ViewCach v, int codeSatateInt) {
		String codeState = "";
		// Only the remainder after dividing by 4 matters. A remainder of 0 (0, 4, 8, or -4) shows
		// as redeemed. Any other value, such as 1, 5 or -1, shows as not redeemed.
		switch (codeSatateInt % 4) {
		case 0:// 已兑奖
			// Colours are set on every bind because recycled rows keep the previous row's colours.
			v.duijiangCodeTxt.setTextColor(mContext.getResources().getColor(R.color.dialog_btn_bg));
			v.duijiangCodeStateTxt.setTextColor(mContext.getResources().getColor(R.color.dialog_btn_bg));
			codeState = mExchanged;
			break;
		default:
			v.duijiangCodeTxt.setTextColor(mContext.getResources().getColor(R.color.login_phone_password_text_color));
			v.duijiangCodeStateTxt.setTextColor(mContext.getResources().getColor(R.color.login_phone_password_text_color));
			codeState = mUnExchange;
			break;
		}
		return codeState;
	}



	class ViewCach {
		TextView duijiangCodeTxt;
		TextView duijiangCodeStateTxt;
	}
	

}
