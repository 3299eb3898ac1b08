/*
 * Shows delivery addresses in an editable list where each row can open a delete panel. Each row's
 * open state is kept in the static isDeleted map, keyed by position. setData seeds it from each
 * entity's delete flag, and every bind copies it into the entity's selected-address field. Taps on
 * the row icon and on the delete panel are passed on, with the row position, to the observer given
 * to registerDeliveryAddressEditObserver. That observer must be set before any row is tapped.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.viewInterface.EditDeliveryAddressObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeliveryAddressEditAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ConsigneeAddressEntity> mItems;
	private final static String TAG = "Delivery_Address_Edit_Adapter";
	
	/**
	 * Scratch fields for the row being bound, filled in getView and read by showDataToItem.
	 */
	private String mConsigneeName;
	private String mConsigneePhone;
	private String mConsigneeProvince;
	private String mConsigneeCity;
	private String mConsigneeDistrict;
	private String mConsigneeDetailAddress;
	private boolean isDeleteTag;
	/**
	 * Static, so every instance shares one map, and each setData replaces it. getView unboxes its
	 * value for each position, so every row needs a key.
	 */
	public static Map<Integer,Boolean> isDeleted;
	private boolean mConsigneeAddressIsSelect;
	private EditDeliveryAddressObserver mObserver;
	
	/**
	 * items must not be null here. setData leaves mItems unset otherwise, and initItemSelect
	 * reads its size.
	 */
	public DeliveryAddressEditAdapter(Context context,ArrayList<ConsigneeAddressEntity> items) {
		super();
		this.mContext = context;
		setData(items);
		mInflater = LayoutInflater.from(mContext);
	}

	public void registerDeliveryAddressEditObserver(EditDeliveryAddressObserver observer) {
		this.mObserver = observer;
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
		ConsigneeAddressEntity entity;
		if (convertView == null) {
            if (view == null) {
            	view = new ViewCache();
            }  
            convertView = mInflater.inflate(R.layout.delivery_address_edit_item, null);
            // Sets full width and a fixed height of 83 pixels, because layout params take pixel
            // sizes. These replace the height from the layout file, which was inflated without a
            // parent.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 83);
            convertView.setLayoutParams(lp);
            view.consigneeeEditAddressIconLayout = (RelativeLayout) convertView.findViewById(R.id.consignee_edit_address_icon_layout);
            view.consigneeNameAndAddressLayout = (RelativeLayout) convertView.findViewById(R.id.consignee_name_and_address_layout);
            view.consigneeAddressEditArrowLayout = (RelativeLayout) convertView.findViewById(R.id.consignee_address_edit_arrow_layout);
            view.cosigneeAddressDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.consignee_address_delete_layout);
            view.consigneeNameTV = (TextView) convertView.findViewById(R.id.consignee_name_tv);
            view.consigneeProvinceTV = (TextView) convertView.findViewById(R.id.consignee_province_tv);
            view.consigneeCityTV = (TextView) convertView.findViewById(R.id.consignee_city_tv);
            view.consigneeDistrictTV = (TextView) convertView.findViewById(R.id.consignee_district_tv);
            view.consigneeDetailAddressTV = (TextView) convertView.findViewById(R.id.consignee_detail_address_tv);
            view.consigneeeEditAddressIconIV = (ImageView) convertView.findViewById(R.id.consignee_edit_address_icon_iv);
            view.consigneeAddressEditArrowIV = (ImageView) convertView.findViewById(R.id.consignee_address_edit_arrow_iv);
            convertView.setTag(view);
        } else {
        	view = (ViewCache) convertView.getTag();
        }
		entity = mItems.get(position);
		mConsigneeName = entity.getConsigneeName();
    	mConsigneePhone = entity.getConsigneePhone();
    	mConsigneeProvince = entity.getConsigneeProvince();
    	mConsigneeCity = entity.getConsigneeCity();
    	mConsigneeDistrict = entity.getConsigneeDistrict();
    	mConsigneeDetailAddress = entity.getConsigneeDetailAddress();
    	showDataToItem(view);
    	
    	// The map, not the entity, decides whether the panel is open, so a change to the map shows
    	// on the next redraw.
    	mConsigneeAddressIsSelect = DeliveryAddressEditAdapter.isDeleted.get(position);
    	if(mConsigneeAddressIsSelect) {
    		showDeleteLayout(view);
    	} else {
    		hideDeleteLayout(view);
    	}
    	
    	// Writes the panel state into the entity's selected-address field.
    	mItems.get(position).setSelectedAddress(DeliveryAddressEditAdapter.isDeleted.get(position));
    	// Listeners are set again on every bind, so the captured position always matches the row
    	// the recycled view now shows.
    	view.consigneeeEditAddressIconIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mObserver.showDeleteDeliveryAddressLayout(position);
			}
		});
    	view.cosigneeAddressDeleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mObserver.deleteDeliveryAddress(position);
			}
		});
        return convertView;
	}
	
	/**
	 * Closed state: the horizontal icon is shown and the delete panel is removed from layout.
	 */
	private void hideDeleteLayout(ViewCache view) {
		view.consigneeeEditAddressIconIV.setBackgroundResource(R.drawable.tip_horizontal_icon);
		view.cosigneeAddressDeleteLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Open state: the vertical icon is shown and the delete panel is visible.
	 */
	private void showDeleteLayout(ViewCache view) {
		view.consigneeeEditAddressIconIV.setBackgroundResource(R.drawable.tip_vertical_icon);
		view.cosigneeAddressDeleteLayout.setVisibility(View.VISIBLE);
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
	
    /**
     * A null list keeps the previous one; an empty one (the last address deleted) is shown empty.
     * The delete flags are still rebuilt from the entities, which discards toggles made since.
     */
    public void setData(ArrayList<ConsigneeAddressEntity> items) {
		if (items != null) {
			mItems = items;
		}
		initItemSelect();
	}
	
    /**
     * 初始化删除标志
     */
	private void initItemSelect() {
		// Replaced rather than cleared, so any reference held elsewhere keeps the old map. The
		// flags are stored by list index.
		isDeleted = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mItems.size(); i++) {
			isDeleteTag = mItems.get(i).isDeleiteFalg();
			isDeleted.put(i, isDeleteTag);
		}
	}
    
	class ViewCache {
    	LinearLayout consigneeAddressLayout;
    	RelativeLayout consigneeNameAndAddressLayout;
    	RelativeLayout consigneeeEditAddressIconLayout;
    	RelativeLayout consigneeAddressEditArrowLayout;
    	RelativeLayout cosigneeAddressDeleteLayout;
    	TextView consigneeNameTV;
    	TextView consigneeProvinceTV;
    	TextView consigneeCityTV;
    	TextView consigneeDistrictTV;
    	TextView consigneeDetailAddressTV;
    	ImageView consigneeeEditAddressIconIV;
    	ImageView consigneeAddressEditArrowIV;
    }
}
