/*
 * Shows delivery addresses as a choice list, where flagged rows get a checked background and a
 * tick. The static isSelected map, keyed by position, is seeded from each entity's
 * selected-address flag. getView reads it and writes the value back into the entity. Changing the
 * map and then calling notifyDataSetChanged updates both the rows and the entities.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址选择列表适配器
 * 
 */
public class DeliveryAddressSelectAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ConsigneeAddressEntity> mItems = new ArrayList<ConsigneeAddressEntity>();
	private final static String TAG = "Select_Delivery_Address_Adapter";
	
	private String mConsigneeName;
	private String mConsigneePhone;
	private String mConsigneeProvince;
	private String mConsigneeCity;
	private String mConsigneeDistrict;
	private String mConsigneeDetailAddress;
	private boolean isSelectedTag;
	/**
	 * A static map keyed by row position, shared by all instances. The constructor and setData
	 * refill it from the entities, so a replacement list may have other positions.
	 */
	public static Map<Integer,Boolean> isSelected;
	
	public DeliveryAddressSelectAdapter(Context context,ArrayList<ConsigneeAddressEntity> items) {
		super();
		this.mContext = context;
		// setData must run first because initItemSelect reads mItems. A null or empty items leaves
		// the list empty.
		setData(items);
		mInflater = LayoutInflater.from(mContext);
		// For a null or empty list, setData does not seed the map, so this call is what creates an
		// empty map for getView.
		initItemSelect();
	}
	
	private void initItemSelect() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mItems.size(); i++) {
			isSelectedTag = mItems.get(i).getIsSelectedAddress();
			isSelected.put(i, isSelectedTag);
		}
	}

	public void setData(ArrayList<ConsigneeAddressEntity> items) {
		// Null and empty lists are ignored, so the adapter keeps showing the previous rows.
		if (items != null && items.size() != 0 && !items.isEmpty()) {
			mItems = items;
			initItemSelect();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache view = null;
		if (convertView == null) {
            if (view == null) {
            	view = new ViewCache();
            }  
            convertView = mInflater.inflate(R.layout.delivery_address_select_item, null);
            view.consigneeNameAndAddressLayout = (RelativeLayout) convertView.findViewById(R.id.consignee_name_and_address_layout);
            view.consigneeAddressLayout = (LinearLayout) convertView.findViewById(R.id.consignee_address_layout);
            view.consigneeAddressIsSelectedLayout = (RelativeLayout) convertView.findViewById(R.id.consignee_address_is_selected_layout);
            view.consigneeNameTV = (TextView) convertView.findViewById(R.id.consignee_name_tv);
            view.consigneeProvinceTV = (TextView) convertView.findViewById(R.id.consignee_province_tv);
            view.consigneeCityTV = (TextView) convertView.findViewById(R.id.consignee_city_tv);
            view.consigneeDistrictTV = (TextView) convertView.findViewById(R.id.consignee_district_tv);
            view.consigneeDetailAddressTV = (TextView) convertView.findViewById(R.id.consignee_detail_address_tv);
            view.consigneeAddressIsSelectedIV = (ImageView) convertView.findViewById(R.id.consignee_address_is_selected_iv);
            convertView.setTag(view);
        } else {
        	view = (ViewCache) convertView.getTag();
        }
		
		mConsigneeName = mItems.get(position).getConsigneeName();
    	mConsigneePhone = mItems.get(position).getConsigneePhone();
    	mConsigneeProvince = mItems.get(position).getConsigneeProvince();
    	mConsigneeCity = mItems.get(position).getConsigneeCity();
    	mConsigneeDistrict = mItems.get(position).getConsigneeDistrict();
    	mConsigneeDetailAddress = mItems.get(position).getConsigneeDetailAddress();
    	showDataToItem(view);
    	
    	// Unboxes the map value, so every position below getCount needs a key. initItemSelect adds
    	// one for each item.
    	if(isSelected.get(position)) {
    		// Both branches set the background and the tick, because recycled rows keep the
    		// previous row's look.
    		convertView.setBackgroundResource(R.drawable.list_item_background_checked);
    		view.consigneeAddressIsSelectedIV.setVisibility(View.VISIBLE);
    	} else {
    		convertView.setBackgroundResource(R.drawable.list_item_background);
    		view.consigneeAddressIsSelectedIV.setVisibility(View.GONE);
    	}
    	
    	// Keeps the entity's flag equal to what the row shows.
    	mItems.get(position).setSelectedAddress(isSelected.get(position));
        return convertView;
	}
	
	/**
     * 为组件设置数据
     */
    private void showDataToItem(ViewCache view) {
    	view.consigneeNameTV.setText(mConsigneeName);
    	view.consigneeProvinceTV.setText(mConsigneeProvince);
    	view.consigneeCityTV.setText(mConsigneeCity);
    	view.consigneeDistrictTV.setText(mConsigneeDistrict);
    	view.consigneeDetailAddressTV.setText(mConsigneeDetailAddress);
    	
    }
    
    class ViewCache {
    	LinearLayout consigneeAddressLayout;
    	RelativeLayout consigneeNameAndAddressLayout;
    	RelativeLayout consigneeAddressIsSelectedLayout;
    	TextView consigneeNameTV;
    	TextView consigneeProvinceTV;
    	TextView consigneeCityTV;
    	TextView consigneeDistrictTV;
    	TextView consigneeDetailAddressTV;
    	ImageView consigneeAddressIsSelectedIV;
    }

}
