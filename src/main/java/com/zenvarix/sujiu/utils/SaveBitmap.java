/*
 * Writes a bitmap as a PNG into the css folder under the path from getSDPath. An existing file
 * with the same name is overwritten.
 */
package com.zenvarix.sujiu.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存到外部存储
 */
public class SaveBitmap {

	/**
	 * 保存为 PNG: getSDPath()/css/fileName, 目录不存在时创建
	 */
	public static void saveImage(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(getSDPath() + "/css");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The stream is opened before the try, so a failure to open throws with nothing to close;
		// once it is open, finally closes it even if compress throws.
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 外部存储根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
