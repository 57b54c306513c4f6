/*
 * Text codes naming share targets; only static constants, no per-instance state.
 */
package com.privitra.tuliuapp.model;

import java.io.Serializable;

//0:默认分享，10：分享到新浪微博，11：分享到QQ
public class ShareType implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String Default = "0";
	public static final String Sina = "10";
	public static final String QQ = "11";
	
}
