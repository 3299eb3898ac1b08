/*
 * Lists an order's products for an Android ListView, one row each with picture, name, unit, unit
 * price and quantity. getView reuses recycled rows through a ProductBasicInfoSubView holder kept
 * in the view tag. It reads one OrderProduct per position, maps its SKU to a unit label, and hands
 * the image to the shared Universal Image Loader with options built once in the constructor. The
 * per-row strings live in fields that each getView call overwrites before use, so they only hold
 * the last bound row. getBitmap is a separate lookup that tries memory, then disk, then the
 * network.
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

public class OrderBasicProductAdapter extends BaseAdapter{

	private static final String TAG = "Order_Basic_Product_Adapter";
	
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 when the constructor receives a null or empty list.
	 */
	private ArrayList<OrderProduct> mItems = new ArrayList<OrderProduct>();
	private LayoutInflater mInflater;
	
	private String mName;
	private String mPricre;
	private String mCount;
	private String mNorm;
	
	DisplayImageOptions options;
	protected Resources mResources;
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	
	public OrderBasicProductAdapter(Context context,ArrayList<OrderProduct> items) {
		mContext = context;
		setData(items);
		mInflater = LayoutInflater.from(mContext);
		// Every load shows default_list while loading, for an empty URI and on failure. RGB_565
		// stores two bytes per pixel instead of four, halving bitmap memory but dropping alpha.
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
	 * Null or empty input is ignored and the previous list stays in place. Otherwise the caller's
	 * list object itself is kept, so later changes to it appear after notifyDataSetChanged.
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductBasicInfoSubView subView = null;
		int type = 0;
		// A new row is inflated only when the ListView has none to recycle. Its child views are
		// looked up once and cached in the holder tag, so reused rows skip findViewById.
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
		mName = mItems.get(position).getName();
		// The price is formatted by StrUtil and prefixed with the U+FFE5 currency sign.
		mPricre = "\uFFE5" + doubleToStrKeepTwo(mItems.get(position).getPrice());
		mCount = String.valueOf(mItems.get(position).getQuantity());
		mNorm = mItems.get(position).getSku();
		// The first matching code wins, checked in the order KAR, BOT, TI, BA, so a SKU containing
		// both BOT and BA shows 瓶. A SKU matching none is shown unchanged. getSku must not return
		// null, or contains throws.
		if(mNorm.contains("KAR")){
			mNorm = "箱";
		}
		else if(mNorm.contains("BOT")){
			mNorm = "瓶";
		}
		else if(mNorm.contains("TI")){
			mNorm = "条";
		}
		else if(mNorm.contains("BA")){
			mNorm = "把";
		}
		
		mResources = mContext.getResources();
		// The server_image_url resource is the base, and each product's image path is appended to
		// it.
		String myimageUrl = mResources.getString(R.string.server_image_url)+ mItems.get(position).getImage(); 
		ImageLoader.getInstance().displayImage(myimageUrl, subView.proPicIV, options);
		subView.proNameTV.setText(mName);
		subView.proPriceTV.setText(mPricre);
		// Quantity is shown with an x prefix, so 3 appears as x3.
		subView.proCountTV.setText("x"+mCount);
		subView.proNormTV.setText(mNorm);
		
		return convertView;
	}
	
	
	public String doubleToStrKeepTwo(double dou){
		String result = "";
		result = StrUtil.doubleToStringKeepTwoDigits(dou);
		return result;
	}
	
	/**
	 * Checks the memory cache, then the file cache, then downloads. A file hit is copied into
	 * memory, a download is saved to both caches, and null is returned when all three miss. New
	 * cache objects are created on each call and stored in the fields.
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
