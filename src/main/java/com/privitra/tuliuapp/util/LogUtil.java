/*
 * Debug output gate; with isDebug false, every method prints nothing.
 */
package com.privitra.tuliuapp.util;

public class LogUtil {
	private static boolean isDebug=false;
	
	public static void logCreate(String className){
		if(isDebug)system(className,"onCreate");
	}
	
	public static void log(String className,String msg){
		if(isDebug)system(className,msg);
	}
	
	public static void system(String className,String msg){
		if(isDebug)System.out.println(className+"->"+msg);
	}
	
	public static void logError(Exception e){
		if(isDebug){
			e.printStackTrace();
		}
	}
}
