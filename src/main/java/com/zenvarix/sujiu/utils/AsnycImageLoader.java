/*
 * Loads drawables by URL. A hit in the static soft-reference map returns at once. A miss starts a
 * new thread that downloads through ImageGetFromHttp, wraps the bitmap and posts back to the main
 * thread, where the map is filled and the callback runs. Because the map is static, every loader
 * instance shares its entries. Entries are soft references, so the system may clear them under
 * memory pressure, and a later call then downloads the image again.
 */
package com.zenvarix.sujiu.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片: 缓存里有就直接返回, 否则在后台线程下载, 在主线程回调
 */
public class AsnycImageLoader {
	// 只在主线程读写
	private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	public AsnycImageLoader() {
	}

	/**
	 * 返回缓存的图片; 没有时返回 null, 下载成功后回调 (下载失败不回调)
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		if (ref != null) {
			Drawable drawable = ref.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// The download runs on its own thread because ImageGetFromHttp returns null for network
		// access on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageGetFromHttp.downloadBitmap(imageUrl);
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(bitmap);
				// Posting to the main-looper handler keeps both the map write and the callback on
				// the main thread, which the map's single-thread rule depends on.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						callback.imageLoaded(drawable);
					}
				});
			}
		}).start();
		return null;
	}
}
