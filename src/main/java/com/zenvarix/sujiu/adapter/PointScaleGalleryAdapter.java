/*
 * Supplies a gallery of point-product images. The selected position zooms to 1.2 times, and any
 * other recycled view that is still zoomed shrinks back to 1.0. Each change is a 200 ms scale
 * animation around the view's center. The count and the items come from the static
 * PointProduct.productlist, not from the list passed to setDataList. Each view's Holder remembers
 * its current scale, so the next animation starts where the last one ended. getBitmap is a
 * separate lookup that tries a memory cache, then a file cache, then an HTTP download.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.product.PointProduct;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;

import java.util.List;

public class PointScaleGalleryAdapter extends BaseAdapter {

	protected Resources mResources;
	private Context context;
	private LayoutInflater mInflater;
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	private List<PointProduct> dataList;
	private int selectItem; // 点击的item
	DisplayImageOptions options;

	public PointScaleGalleryAdapter(Context _context) {
		context = _context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A default_list placeholder covers loading, an empty URI and a failed load. Memory and
		// disk caching let scrolled-back items reuse loaded bitmaps, and RGB_565 uses two bytes
		// per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list)
				.showImageForEmptyUri(R.drawable.default_list)
				.showImageOnFail(R.drawable.default_list)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setDataList(List<PointProduct> dataList) {
		this.dataList = dataList;
	}

	public int getCount() {
		return PointProduct.productlist.size();
	}

	public Object getItem(int position) {
		return PointProduct.productlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置点击的item
	 */
	public void setSelectItem(int selectItem) {
		// Only stores the position; the new zoom shows the next time the widget calls getView for
		// the affected views.
		this.selectItem = selectItem;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View ret = null;
		Holder hoder;
		if (convertView == null) {
			// No parent is given here, so the root layout params from the item XML are not
			// applied.
			ret = mInflater.inflate(R.layout.point_scale_gallery_adapter, null);
			// The holder's position is the position the view was first created for; recycled views
			// keep that value.
			hoder = new Holder(ret, position);
			ret.setTag(hoder);
		} else {
			ret = convertView;
			hoder = (Holder) ret.getTag();
		}

		if (selectItem == position) {
			Holder h = (Holder) ret.getTag();
			if (h != null) {
				// Starting from the stored scale avoids a jump. A view that is already zoomed and
				// selected again animates from 1.2 to 1.2.
				float preScaleSize = h.scaleSize;

				h.scaleSize = 1.2f;

				Animation a = createAnimation(preScaleSize, 1.2f, 200);
				ret.startAnimation(a);
			}
		} else if (hoder.scaleSize != 1.0f) {
			// a view scaled for another position goes back to 1.0
			ret.startAnimation(createAnimation(hoder.scaleSize, 1.0f, 200));
			// Kept in step with the animation's end value, because fillAfter leaves the view drawn
			// at that scale.
			hoder.scaleSize = 1.0f;
		}
		// Because getCount is the list size, positions are already in range and the modulo leaves
		// them unchanged: position 3 of 4 stays 3.
		int listPosition = position % PointProduct.productlist.size();

		// 从resource读取的设置文件
		mResources = context.getResources();

		// 网络图片
		String myimageUrl = mResources.getString(R.string.server_image_url)
				+ PointProduct.productlist.get(listPosition).getImage2();
		// The holder's ImageView gets the image asynchronously, with the placeholder shown until
		// it arrives.
		ImageLoader.getInstance().displayImage(myimageUrl, hoder.iv, options);

		return ret;
	}

	public static final class Holder {
		public int position;
		public ImageView iv;
		public float scaleSize = 1.0f;

		public Holder(View ret, int _position) {
			position = _position;
			iv = (ImageView) ret.findViewById(R.id.iv);

		}
	}

	public static Animation createAnimation(float fromScaleSize,
			float toScaleSize, long duration) {
		// A pivot of 0.5 relative to self on both axes scales the view around its center.
		ScaleAnimation a = new ScaleAnimation(fromScaleSize, toScaleSize,
				fromScaleSize, toScaleSize, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(duration);
		// fillAfter keeps the end scale after the 200 ms run finishes, which is why scaleSize has
		// to track it.
		a.setFillAfter(true);
		return a;
	}

	public Bitmap getBitmap(String url) {
		// Fresh cache objects are created on each call and stored in the fields.
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
		Bitmap bit = null;
		// 从缓存中获取图片
		bit = memoryCache.getBitmapFromCache(url);
		if (bit == null) {
			// A memory miss falls through to the file cache and then to the network; if all three
			// give null, null is returned.
			bit = fileCache.getImage(url);
			if (bit == null) {
				// 内存和文件缓存都没有，从网络下载
				bit = ImageGetFromHttp.downloadBitmap(url);
				if (bit != null) {
					// 将图片存在本地文件
					fileCache.saveBitmap(bit, url);
					// 将图片存在内存中
					memoryCache.addBitmapToCache(url, bit);
				}
			} else {
				// A file hit is copied into memory so the next call for this URL stops at the
				// first step.
				memoryCache.addBitmapToCache(url, bit);
			}
		}
		return bit;
	}
}
