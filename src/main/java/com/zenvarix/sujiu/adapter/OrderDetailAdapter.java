/*
 * Binds order-detail rows (picture, name, unit, price, quantity) from a list of OrderProduct for
 * an Android ListView. getView inflates or recycles a row whose child views are cached in a
 * ProductBasicInfoSubView tag and copies one product's values into fields. setDataToItem then
 * writes those fields into the row, so the fields must be filled before that call. Images go
 * through the shared Universal Image Loader with options built once in the constructor. getBitmap
 * offers a separate memory, disk and network lookup.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.ProductBasicInfoSubView;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{

	private static final String TAG = "Order_Detail_Adapter";
	
	private Context mContext;
	/**
	 * Empty by default, so an adapter built with a null or empty list reports zero rows.
	 */
	private ArrayList<OrderProduct> mItems = new ArrayList<OrderProduct>();
	private LayoutInflater mInflater;
	
	private String mProductName;
	private double mProductPriceDouble;
	private int mProductCount;
	private String mProductNorm;
	
	DisplayImageOptions options;
	protected Resources mResources;
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	
	public OrderDetailAdapter(Context context,ArrayList<OrderProduct> items) {
		mContext = context;
		setData(items);
		mInflater = LayoutInflater.from(mContext);
		// default_list is shown while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
               .showImageOnLoading(R.drawable.default_list)
               .showImageForEmptyUri(R.drawable.default_list)
               .showImageOnFail(R.drawable.default_list)
               .cacheInMemory(true)
               .cacheOnDisk(true)
               .considerExifParams(true)
               .bitmapConfig(Bitmap.Config.RGB_565)
               .build();
	}

	/**
	 * When the argument has items, the caller's list object is kept as is. A null or empty
	 * argument leaves the current list untouched rather than clearing it.
	 */
	public void setData(ArrayList<OrderProduct> items){
		if(items == null || items.size() == 0 || items.isEmpty()){
		}else{
			mItems = items;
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
		// Ids equal positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductBasicInfoSubView subView = null;
		int type = 0;
		// Inflation happens only when there is no recycled view. The holder created here stays
		// attached as the tag and is read back when the row is reused.
		if (convertView == null) {
			if (type == 0) {
				subView = new ProductBasicInfoSubView();
			}
			convertView = mInflater.inflate(R.layout.confirm_order_commodities_info_item, null);

			subView.proPicIV = (ImageView) convertView.findViewById(R.id.commodity_pic_iv);
			subView.proNameTV = (TextView) convertView.findViewById(R.id.commodity_name_tv);
		    subView.proNormTV = (TextView) convertView.findViewById(R.id.commodity_net_content_tv);
		    subView.proPriceTV = (TextView) convertView.findViewById(R.id.commodity_price_tv);
		    subView.proCountTV = (TextView) convertView.findViewById(R.id.commodity_count_tv);

			convertView.setTag(subView);
		} else {
			subView = (ProductBasicInfoSubView) convertView.getTag();
		}
		
		mProductName = mItems.get(position).getName();
		mProductNorm = mItems.get(position).getSku();
		// Checks KAR, BOT, TI, BA in that order and stops at the first hit, so a SKU containing
		// both KAR and TI shows 箱. Otherwise the raw SKU is shown. A null SKU throws here.
		if(mProductNorm.contains("KAR")){
			mProductNorm = "箱";
		}
		else if(mProductNorm.contains("BOT")){
			mProductNorm = "瓶";
		}
		else if(mProductNorm.contains("TI")){
			mProductNorm = "条";
		}
		else if(mProductNorm.contains("BA")){
			mProductNorm = "把";
		}
		mProductPriceDouble = mItems.get(position).getPrice();
		mProductCount = Integer.valueOf(mItems.get(position).getQuantity());
		
		mResources = mContext.getResources();
		// The image URL is the server_image_url resource with the product's image path appended.
		String myimageUrl = mResources.getString(R.string.server_image_url)+ mItems.get(position).getImage(); 
		ImageLoader.getInstance().displayImage(myimageUrl, subView.proPicIV, options);
		setDataToItem(subView);
		
		return convertView;
	}
	
	/**
	 * Reads the fields that getView has just set, so it shows the row currently being bound.
	 */
	private void setDataToItem(ProductBasicInfoSubView v){
		// Two-digit formatting happens here at display time, with the U+FFE5 currency sign in
		// front.
		String price = "\uFFE5"+ doubleToStrKeepTwo(mProductPriceDouble);
		v.proNameTV.setText(mProductName);
		v.proNormTV.setText(mProductNorm);
		v.proPriceTV.setText(price);
		v.proCountTV.setText("x"+mProductCount);
	}
	
	public String doubleToStrKeepTwo(double dou){
		String result = "";
		result = StrUtil.doubleToStringKeepTwoDigits(dou);
		return result;
	}
	
	/**
	 * Tries the memory cache, then the file cache, then a download. File hits are promoted to
	 * memory, successful downloads are written to both caches, and null is returned if every
	 * source misses. Each call replaces the cache fields with new instances.
	 */
	public Bitmap getBitmap(String url) {
		memoryCache = new ImageMemoryCache(mContext);
		fileCache = new ImageFileCache();
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			result = fileCache.getImage(url);
			if (result == null) {
				result = ImageGetFromHttp.downloadBitmap(url);
				if (result != null) {
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}
	
}
