/*
 * Turns a string into lowercase, toneless pinyin through pinyin4j, one character at a time, for
 * sorting by letters.
 */
package com.privitra.tuliuapp.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音，用于按字母排序
 */
public class CharacterParser {
	/**
	 * A single shared format object, configured once in the static block and reused by every call.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 整个词的拼音，非汉字原样保留
	 */
	public static String getSelling(String chinese) {
		StringBuilder buffer = new StringBuilder();
		// Only the first reading of a character with several readings is used. A character with no
		// reading, or whose lookup throws, is appended unchanged, so "北京A" gives "beijingA". A
		// null argument throws here.
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
