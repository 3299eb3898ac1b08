/*
 * Debounces clicks across the whole app with one shared, synchronized timestamp.
 */
package com.zenvarix.sujiu.utils;

/**
 * @ClassName: ClickUtil
 * @Description: 点击工具类
 * 
 */
public class ClickUtil {
	//记录上次按钮点击时间的变量
	private static long lastClickTime;
	
	// 防止快速点击
	public synchronized static boolean isFastClick() {
	    long time = System.currentTimeMillis();   
	    // Example: clicks at 0, 600 and 1000 ms return false, true and false. A rejected click
	    // does not move lastClickTime.
	    if ( time - lastClickTime < 1000) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
}
