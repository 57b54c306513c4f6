/*
 * Orders RegionBean items by name, putting the "@" entry first and "#" last, and comparing the
 * rest with String.compareTo.
 */
package com.privitra.tuliuapp.common;

import com.privitra.tuliuapp.model.RegionBean;

import java.util.Comparator;

/**
 * 按名称排序地区，@ 排最前，# 排最后
 */
public class PinyinComparator implements Comparator<RegionBean> {

	@Override
	public int compare(RegionBean o1, RegionBean o2) {
		//系统关键字  @ 和#
		if (o1.getName().equals("@")
				|| o2.getName().equals("#")) {
			return -1;
		} else if (o1.getName().equals("#")
				|| o2.getName().equals("@")) {
			return 1;
		} else {
			// This is plain UTF-16 code-unit order; for example, "Beijing" sorts before
			// "Shanghai".
			return o1.getName().compareTo(o2.getName());
		}
	}

}
