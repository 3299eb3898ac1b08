/*
 * Reads and writes bitmaps as PNG files in one directory on external storage, naming each file by
 * the hex form of the URL's hashCode plus .cache. getImage and saveBitmap both build the path
 * through getFile, so a bitmap saved for a URL string is found again by that same string. Failures
 * in either method are printed and swallowed.
 */
package com.zenvarix.sujiu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片文件缓存, 放在外部存储的 zenvarix_cache 目录, 文件名为 URL 的哈希. 没有存储时什么也不做, 不抛异常
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "zenvarix_cache";

	public ImageFileCache() {
	}

	/**
	 * 读取缓存的图片, 没有或读取失败时返回 null
	 */
	public Bitmap getImage(String url) {
		try {
			File file = getFile(url);
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		OutputStream out = null;
		try {
			File file = getFile(url);
			File dir = file.getParentFile();
			// The directory is created on the first save; if mkdirs fails, nothing is written.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private File getFile(String url) {
		return new File(new File(Environment.getExternalStorageDirectory(), CACHE_DIR),
				Integer.toHexString(url.hashCode()) + ".cache");
	}
}
