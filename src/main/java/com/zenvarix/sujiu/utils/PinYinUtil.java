/*
 * Converts a string into upper-case pinyin, using pinyin4j to look up each Chinese character. Each
 * character becomes its first reading with the tone digit removed, followed by a space, and other
 * characters are upper-cased and kept in place.
 */
package com.zenvarix.sujiu.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinUtil {
	//得到全拼
	public static String getPinYin(String str){
		StringBuffer sb = new StringBuffer();
		// When input is null, the method returns an empty string.
		if(str != null && str !=""){
			char[] chars = str.toCharArray();
			String[] lastPinYinArray=null;
			for(char c:chars){
				String[] pinYinArray = PinyinHelper.toHanyuPinyinStringArray(c);
				if(pinYinArray==null){
					sb.append(new Character(c).toString().toUpperCase());
				}else{
					// A space is added before a Chinese character that comes first or follows a
					// non-Chinese one. Example: "a中b" gives "A", then " ZHONG ", then "B", and
					// after trim the result is "A ZHONG B".
					if(lastPinYinArray==null){
						sb.append(" ");
					}
					String pinYin = getStringByArray(pinYinArray);
					pinYin = getSubString(pinYin);
					sb.append(pinYin+" ");
				}
				lastPinYinArray=pinYinArray;
			}
		}
		return sb.toString().trim();
	}
	//得到第一个有英文字母的拼音
	public static String getSubString(String s){
		int i=0;
		for(char ch : s.toCharArray()){
			if(ch>='0' && ch<='9')
				break;
			i++;
		}
		if(i>0){
			s = s.substring(0,i).toUpperCase().trim();
		}else{
			s = s.toUpperCase().trim();
		}
		return s;
	}
	
	/**
	 * Joins all readings with no separator, for example "zhong1zhong4".
	 */
	public static String getStringByArray(String[] array){
		StringBuffer sb = new StringBuffer();
		if(array!=null){
			for(int i=0;i<array.length;i++){
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}
}
