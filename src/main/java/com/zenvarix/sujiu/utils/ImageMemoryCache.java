/*
 * Wraps one static LruCache keyed by URL and sized in bytes by getByteCount. Instances created
 * anywhere share its entries, and the least recently used bitmaps are evicted once the total
 * passes the limit.
 */
package com.zenvarix.sujiu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存. 各处每次都新建实例, 所以缓存本身是静态的, 所有实例共用
 */
public class ImageMemoryCache {
	// 最多占用可用内存的八分之一
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageMemoryCache(Context context) {
	}

	/**
	 * 取缓存的图片, 没有时返回 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		return sCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		sCache.put(url, bitmap);
	}
}
