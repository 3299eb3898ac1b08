/*
 * Switches the current city. It stores the chosen HotPlace in Preferences and in static fields,
 * then registers the city name with JPush as both alias and tag so that pushes can target users of
 * that city.
 */
package com.zenvarix.sujiu.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.address.HotPlace;

import java.util.HashSet;
import java.util.Set;

public class HotPlaceUtil {
	/**
	 * Static copies that any code can read; they hold null and 0 until changeCity first runs.
	 */
	public static String cityname;
	public static int citycode;
	/**
	 * 
	 * @Title: changeCity 
	 * @Description: 切换城市
	 * @param city
	 * @param context
	 */
	public static void changeCity(HotPlace city, Context context) {
		String curPlace = Preferences.get("cur_city");
		if (!StrUtil.isNull(curPlace)) {
			curPlace.equals(city.getStr());
		}
		// The old value was captured at the line above before this overwrite, so the log below
		// still shows the previous city.
		Preferences.put("cur_city", city.getStr());
		MyLog.i("HotPlaceUtil", "old place---"+curPlace);
		MyLog.i("HotPlaceUtil", "new place---"+city.getStr());
		
		MyLog.i("HotPlaceUtil", "new name---"+city.getName());
		MyLog.i("HotPlaceUtil", "new paacecode---"+city.getPlaceCode());
		
		cityname = city.getName();
		citycode = city.getPlaceCode();
		
		// 保存到sp
		Preferences.saveCityName(city.getName());
		Preferences.saveCityCode(String.valueOf(city.getPlaceCode()));
		
		//极光推送 设置标签
		setJpushTag(city,context);
	}
	
	/**
	 * 
	 * @Title: setJpushTag 
	 * @Description: 设置极光推送TAG
	 * @param city
	 * @param context
	 */
	private static void setJpushTag(HotPlace city , Context context) {
		// The alias falls back to "no City" when StrUtil.isNull reports the name as missing. The
		// tag set still receives the raw name.
		String mAliasAndTags = "no City";
		if(!StrUtil.isNull(city.getName())) {
			mAliasAndTags = city.getName();
		}
		// 调用JPush API设置Alias和Tag
		Set<String> sets = new HashSet<String>();
		sets.add(city.getName());
		JPushInterface.setAliasAndTags(context, mAliasAndTags, sets ,new TagAliasCallback() {
			
			@Override
			public void gotResult(int status, String alias, Set<String> tags) {
				// The callback only logs the status, so a failed tag registration is neither
				// retried nor reported.
				MyLog.i("MainApp", "status:"+status+"---alias:"+alias);
			}
		});

	}
}
