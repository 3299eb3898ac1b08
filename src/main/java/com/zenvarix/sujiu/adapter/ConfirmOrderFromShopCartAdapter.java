/*
 * Adapter for the confirm-order list built from shop cart entries. Only entries whose flag equals
 * SHOPPING_CAR_SHELF are shown. getCount rebuilds that filtered list on each call, and getItem and
 * getView index into it, so they rely on getCount having run first, as a ListView does. Each row
 * copies its product fields into shared instance fields, and setDataToItem turns them into name,
 * content, count and price text. A separate getBitmap looks up images through memory, file and
 * network caches.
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
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.ProductBasicInfoSubView;

import java.util.ArrayList;

public class ConfirmOrderFromShopCartAdapter extends BaseAdapter {
	private static final String TAG = "ConfirmOrderFromShoppingCarAdapter";

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private String mRMBSymbol;

	private ArrayList<ShopCarProductsEntity> mItems = new ArrayList<ShopCarProductsEntity>();
	private ArrayList<ShopCarProductsEntity> mShelfItems;// 有货的产品
	boolean mSelectedTag;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	private Context mContext;
	protected Resources mResources;

	private ImageView mProductPic;// 商品图片
	private String mProductName;// 商品名
	private String mProductNorm;// 商品净含量
	private String mProductUnit;// 商品计量单位
	private double mProductPrice;// 商品价格
	private double mProductPriceDouble;// 商品价格
	private int mProductCount;// 商品数量
	private int mProductKarCount;// 商品箱含瓶数

	public ConfirmOrderFromShopCartAdapter(Context context,
			ArrayList<ShopCarProductsEntity> items) {
		this.mContext = context;
		setData(items);
		this.mInflater = LayoutInflater.from(mContext);
		this.mRMBSymbol = "￥";

		// The default_list image is shown while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, and RGB_565 uses half the memory per pixel of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list)
				.showImageForEmptyUri(R.drawable.default_list)
				.showImageOnFail(R.drawable.default_list).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	DisplayImageOptions options;

	/**
	 * 设置数据（非空时才替换）
	 */
	public void setData(ArrayList<ShopCarProductsEntity> items) {
		// A null or empty list leaves the current items in place, which at first is the empty list
		// from the field initializer.
		if (items != null && items.size() != 0 && !items.isEmpty()) {
			this.mItems = items;
		}
	}

	/**
	 * 获取要展示的有货的产品的数量
	 */
	@Override
	public int getCount() {
		mShelfItems = new ArrayList<ShopCarProductsEntity>();
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getProductFlag() == ConstantsZenvaRixUI.SHOPPING_CAR_SHELF) {// 该产品有货
				mShelfItems.add(mItems.get(i));
			}
		}
		return mShelfItems.size();
	}

	@Override
	public Object getItem(int position) {

		return mShelfItems.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 精调列表view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductBasicInfoSubView view = null;
		// The holder is created and its views looked up only when a new row is inflated. Recycled
		// rows reuse the holder stored as the tag.
		if (convertView == null) {
			if (view == null) {
				view = new ProductBasicInfoSubView();
			}
			convertView = mInflater.inflate(
					R.layout.confirm_order_commodities_info_item, null);
			// 初始化控件
			view.proPicIV = (ImageView) convertView
					.findViewById(R.id.commodity_pic_iv);
			view.proNameTV = (TextView) convertView
					.findViewById(R.id.commodity_name_tv);
			view.proNormTV = (TextView) convertView
					.findViewById(R.id.commodity_net_content_tv);
			view.proPriceTV = (TextView) convertView
					.findViewById(R.id.commodity_price_tv);
			view.proCountTV = (TextView) convertView
					.findViewById(R.id.commodity_count_tv);
			convertView.setTag(view);
		} else {
			view = (ProductBasicInfoSubView) convertView.getTag();
		}
		view.proPicIV.setBackgroundResource(R.drawable.default_other2x);
		mResources = mContext.getResources();
		// Image URL is the server_image_url string resource followed by the product's third image
		// path.
		String myimageUrl = mResources.getString(R.string.server_image_url)
				+ mShelfItems.get(position).getProductImage3();
		ImageLoader.getInstance().displayImage(myimageUrl, view.proPicIV,
				options);
		// These shared fields carry the current row's values into setDataToItem, so they are valid
		// only during this getView call.
		mProductName = mShelfItems.get(position).getProductName();
		mProductNorm = mShelfItems.get(position).getProductNorm();
		mProductUnit = mShelfItems.get(position).getProductUnit();
		mProductPriceDouble = mShelfItems.get(position).getProductPrice();
		mProductKarCount = mShelfItems.get(position).getBox_bottles();
		mProductCount = mShelfItems.get(position).getProductCount();
		setDataToItem(view);

		// A row can be counted by getCount yet hidden here when isProductIsShelf is false.
		if (mShelfItems.get(position).isProductIsShelf()) {// true表示上架
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;

	}

	/**
	 * 将商品数据装配到view上
	 */
	private void setDataToItem(ProductBasicInfoSubView v) {
		String price = null;
		// 判断是算瓶还是算箱（如果单位里写着“箱”就是算箱）
		String pUnit = mProductUnit;
		// For example, a unit containing 箱 with a price of 12.5 and 6 bottles per box gives 75.0.
		// The result is formatted through StrUtil.doubleToStringKeepTwoDigits and prefixed with ￥.
		if (pUnit.contains("箱")) {
			mProductPrice = mProductPriceDouble * mProductKarCount;
		} else {
			mProductPrice = mProductPriceDouble;
		}
		price = mRMBSymbol + doubleToStrKeepTwo(mProductPrice);

		v.proNameTV.setText(mProductName);
		v.proNormTV.setText(mProductNorm);
		v.proCountTV.setText("x" + mProductCount);
		v.proPriceTV.setText(price);
	}

	public String doubleToStrKeepTwo(double dou) {
		String result = StrUtil.doubleToStringKeepTwoDigits(dou);
		return result;
	}

	/**
	 * 根据url获取图片：先查内存缓存、文件缓存，再从网络下载
	 * 
	 * @param url
	 *            图片路径
	 * @return 图片
	 */
	public Bitmap getBitmap(String url) {
		// New cache objects are created on each call, and the lookup order is memory, then file,
		// then network.
		memoryCache = new ImageMemoryCache(mContext);
		fileCache = new ImageFileCache();
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			result = fileCache.getImage(url);
			if (result == null) {
				result = ImageGetFromHttp.downloadBitmap(url);
				// A downloaded image is stored in both caches, while a file-cache hit is only
				// added to memory. The result is null when all three sources return null.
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
