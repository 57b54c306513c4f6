/*
 * Static helpers for an Android land-listing form. They check text (blank, phone number, special
 * characters, Chinese characters, emoji), validate year, area and price input, map land type ids
 * to names, colors and backgrounds, and format values (masked strings, fen to yuan, dates, styled
 * price text). The validators show a toast through EventHandler and return false on the first
 * failed rule. Land lookups read the colon-separated tables in Consts and resource arrays indexed
 * from 1. setAreaPriceUnit produces price gear ids 1 to 5, and validatePrice branches on 1, 2, 4
 * and 5, with any other value taking the decimal rule. No state is kept between calls.
 */
package com.privitra.tuliuapp.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class StringUtils {

	/**
	 * Null counts as empty, and so does a String that is blank after trim. Any other non-null
	 * object is never empty. A String argument with a String static type binds to the
	 * isEmpty(String) overload instead.
	 */
	public static boolean isEmpty(final Object obj) {
		return obj == null ? true : obj instanceof String ? "".equals(((String) obj).trim()) : false;
	}
	
	public static boolean isPhoneNum(String phone) {
		// The pattern demands a leading 1 followed only by digits, and the length check pins it to
		// 11. For example, "13800000000" passes, while a 10-digit or 12-digit number fails.
		Pattern pattern = Pattern.compile("[1][0-9]*");
		return (pattern.matcher(phone).matches()) && (phone.length() == 11);
	}
	
	/**
	 * Returns true when the text holds at least one character from the ASCII or full-width
	 * punctuation set. find() scans the whole string. Characters outside the class, such as space,
	 * hyphen and underscore, pass.
	 */
	public static boolean checkText(String str){
		
		boolean temp;
		
		if(str.equals("")){
			temp=false;
		}else{
			String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";  
	        Pattern p = Pattern.compile(regEx);   
	        Matcher m = p.matcher(str);   
	        temp=m.find(); 
		}
		
    	return temp;
	}
    
    public static boolean checkPwd(Context context, String pwd){
        
        // The space check runs before the length check, so "abc de" fails on the space whatever
        // its length. Only one toast is shown per call.
        boolean temp=false;
        int pwd_len=pwd.length();
        if(pwd.contains(" ")){
            //密码中不能包含空格
            EventHandler.showToast(context, context.getString(R.string.pwd_space_type_error));
        }
        else{
           if(pwd_len>=6&&pwd_len<=20){
                temp=true;
            }
            else{
               //密码长度不合适
                EventHandler.showToast(context, context.getString(R.string.pwd_length_short));
            }
        }

        return temp;
    }
    
    public static boolean checkPwd(String pwd){
        
        boolean temp=false;
        int pwd_len=pwd.length();
        // Same 6 to 20 inclusive bound as the Context overload, but spaces are allowed and no
        // message is shown.
        if(pwd_len>=6&&pwd_len<=20){
           
            temp=true;
        }
        return temp;
    }
	
	public static String getTypeName(Context context, int tid){
		String name = "";
		try {
			String[] typeNames = context.getResources().getStringArray(R.array.land_type_name);
			// tid is 1-based. tid 0, a negative tid, or one past the array end throws, and the
			// catch returns the qi string instead.
			name = typeNames[tid-1];
		} catch (Exception e) {
			LogUtil.logError(e);
			name = context.getString(R.string.qi);
		}
		return name;
	}
	
	public static String getTypeFullName1(Context context, int subtid){
		String name = "";
		// Returns "" when getLandName finds no entry for the id.
		String full_name = getLandName(context, subtid+"");
		
		name = full_name;
		return name;
	}
	
	public static int getTypeColor(Context context, int tid){
		int color = 0;
		try {
			int[] typeColors = context.getResources().getIntArray(R.array.land_type_color);
			// Uses the same 1-based indexing as getTypeName. An out-of-range tid yields the fully
			// opaque ARGB constant below.
			color = typeColors[tid-1];
		} catch (Exception e) {
			LogUtil.logError(e);
			color = 0xFFCD66FF;
		}
		return color;
	}
	
	public static void setTypeBg(Context context, int tid, View view){
		try {
			int[] typeResources = {
					R.drawable.bg_nong,
					R.drawable.bg_lin,
					R.drawable.bg_gong,
					R.drawable.bg_shang,
					R.drawable.bg_huang,
					R.drawable.bg_zhai,
					R.drawable.bg_shui,
					R.drawable.bg_gongg,
					R.drawable.bg_te,
					R.drawable.bg_jiao,
					R.drawable.bg_qi
			};
			// Only tids 1 to 11 index a drawable. Anything else falls to bg_qi, which is also the
			// 11th entry.
			view.setBackgroundResource(typeResources[tid-1]);
		} catch (Exception e) {
			LogUtil.logError(e);
			view.setBackgroundResource(R.drawable.bg_qi);
		}
	}
	
	public static int getLandType(String tid) {
		int num = 0;
		for (int i = 0; i < Consts.LAND_TYPE_ARRAY.length; i++) {
			// Each table entry is a list of ids joined by ':'. The result is the 1-based position
			// of the first entry containing tid, so a match in the third entry returns 3. No match
			// returns 0.
			String[] LAND_TYPE = Consts.LAND_TYPE_ARRAY[i].split(":");
			for (int j = 0; j < LAND_TYPE.length; j++) {
				if (LAND_TYPE[j].equals(tid)) {
					num = i + 1;
					break;
				}
			}
			if (num != 0) {
				break;
			}
		}
		return num;
	}
	
	public static String getSuperLandTid(String tid) {
		for (int i = 0; i < Consts.LAND_TYPE_ARRAY.length; i++) {
			String[] LAND_TYPE = Consts.LAND_TYPE_ARRAY[i].split(":");
			// The first id of an entry is returned for every id in that entry, including itself.
			String name = LAND_TYPE[0];
			for (int j = 0; j < LAND_TYPE.length; j++) {
				if (LAND_TYPE[j].equals(tid)) {
					return name;
				}
			}
		}
		//未找到时默认为"1"
		return "1";
	}
	
	public static String getLandName(Context context, String tid) {
		String name = "";
		try {
			// Group entries are "id:name" and are searched before the two-level sub list. The
			// first id match returns its name at once, and no match leaves "".
			for (int i = 0; i < Consts.LandTypeGroupList.length; i++) {
                String [] itemValue=Consts.LandTypeGroupList[i].split(":");
                    if(itemValue[0].equals(tid)){
                        name=itemValue[1];
                        return name;
                    }
                }
            for (int i = 0; i < Consts.LandTypeSubList.length; i++) {
            	if (!name.equals("")) {
					break;
				}
            	for (int j = 0; j < Consts.LandTypeSubList[i].length; j++) {
	                	// A matching id with no ':' part throws on itemValue[1]. The catch then
	                	// returns the generic other-land string.
	                	String [] itemValue=Consts.LandTypeSubList[i][j].split(":");
    	                if(itemValue[0].equals(tid)){
        	                name=itemValue[1];
                            return name;
                        }else{
                        	continue;
                        }
                }
            }
		} catch (Exception e) {
			LogUtil.logError(e);
			name = context.getString(R.string.qita_land);
		}
		return name;
	}
	
	public static boolean isEmpty(String text){
		// True for null, "" or whitespace only. The order avoids calling length() on null.
		return text == null || text.length() == 0 || text.trim().length() == 0;
	}
	
	public static boolean validateYear(Context context,String qy_begin,String qy_end,JSONObject jo_data,String qznx_id,String flow_year){
		
		boolean temp=false;
		// Clearing both years removes the stored range and counts as valid. One blank year and one
		// filled year fails in the parse below.
		if(qy_begin.equals("")&&qy_end.equals("")){
			
			if(jo_data.has(qznx_id)){
				jo_data.remove(qznx_id);
			}
			
			temp=true;
		}else{
			int flow_year_int = 0;
			if (flow_year.equals("")) {
				flow_year_int = 0;
			}else{
				// This parse sits outside the try, so flow_year must be empty or numeric, or a
				// NumberFormatException reaches the caller.
				flow_year_int = Integer.parseInt(flow_year);
			}
            
			try{
				int qz_begin_year=Integer.parseInt(qy_begin);
				int qz_end_year=Integer.parseInt(qy_end);
				
				// A year below 1000 is taken as not four digits.
				if(qz_begin_year<1000||qz_end_year<1000){
					//输入年份错误，请输入4位数年份
					EventHandler.showToast(context, context.getString(R.string.qz_error_tip));
					return temp;
				}
				
				if(qz_begin_year>=qz_end_year){
					//起始年份不能大于等于结束年份
					EventHandler.showToast(context, context.getString(R.string.qz_interval_error_tip));
					return temp;
				}
				if(qz_begin_year<qz_end_year){
					// The span of years must cover the flow years. For example, 2010 to 2030 with
					// flow 15 gives 20 ≥ 15 and passes, while flow 25 fails.
					if(qz_end_year-qz_begin_year<flow_year_int){
						//权证年限不能小于流转年限
						EventHandler.showToast(context, context.getString(R.string.qz_inteval_error_tip));
						return temp;
					}else{
						temp=true;
					}
					
					// The range is stored as a string such as "[2010,2030]", not as a JSON array.
					jo_data.put(qznx_id, "["+qy_begin+","+qy_end+"]");
				}
			}catch(Exception e){
				EventHandler.showToast(context, context.getString(R.string.qz_exception_tip));
				LogUtil.logError(e);
				return temp;
			}
			
		}
		
		return true;
	}
	
	public static boolean validateFlowYear(Context context, String field_droit, int qz_year){
		boolean is_validate=false;
		
		if(isEmpty(field_droit)){
			EventHandler.showToast(context, context.getString(R.string.year_null_tip));
			return is_validate;
		}
		
		try{
			// A leading "0" rejects both "0" and padded values such as "05".
			if(field_droit.startsWith("0")){
				EventHandler.showToast(context, context.getString(R.string.year_start_error_tip));
			}else{
				int flow_year=Integer.valueOf(field_droit);
				if(flow_year<1||flow_year>70){
					EventHandler.showToast(context, context.getString(R.string.year_error_tip));
				}
				else if(qz_year!=0&&flow_year>qz_year){
					//流转年限不能大于权证年龄
					EventHandler.showToast(context, context.getString(R.string.publish_qz_inteval_error_tip));
				}
				else{
					is_validate=true;
				}
			}
		}catch(Exception e){
			// Non-numeric text throws from Integer.valueOf and lands here with the range message.
			EventHandler.showToast(context, context.getString(R.string.year_error_tip));
		}
		 
		return is_validate;
		
	}
	
	public static boolean validateArea(Context context,String field_mj,int group_mj_type_id){
		
		boolean is_validate=false;
		
		if(isEmpty(field_mj)){
			EventHandler.showToast(context, context.getString(R.string.area_null_tip));
		}
		else{
			try{
				// Because of this leading-zero check, "0.5" is rejected for every unit type.
				if(field_mj.startsWith("0")){
					EventHandler.showToast(context, context.getString(R.string.area_start_error_tip));
				}else{
					// Type 1 allows up to two decimals, so "12.34" passes and "12.345" fails.
					// Every other type requires a whole number. Both require 0 < value <
					// 1,000,000.
					if(group_mj_type_id==1){
						if(Double.valueOf(field_mj)<=0||Double.valueOf(field_mj)>=1E06){
							//面积输入错误
							EventHandler.showToast(context, context.getString(R.string.area_mu_error_tip));
							return is_validate;
						}
						else if(field_mj.contains(".")){
							String field_mj_after_dot=field_mj.substring(field_mj.indexOf(".")+1,field_mj.length());
                       		if(field_mj_after_dot.length()>2){
								//最多只能为两位小数
								EventHandler.showToast(context, context.getString(R.string.area_mu_error_tip));
								return is_validate;
							}
                   		}
					}else{
						if(field_mj.contains(".")||Double.valueOf(field_mj)<=0||Double.valueOf(field_mj)>=1E06){
                       		EventHandler.showToast(context, context.getString(R.string.area_square_error_tip));
							return is_validate;
		                  
                   		}
					}
					is_validate=true;
				}
			}catch(Exception e){
				EventHandler.showToast(context, context.getString(R.string.area_error_tip));
			}
			 
		}
		return is_validate;
		
	}
	
	
	public static boolean validatePrice(Context context,String field_jgfw,int group_gear_type_id){
		boolean temp=false;
		
		// Blank input and gear 4 skip all checks. In setAreaPriceUnit, gear 4 is the case that
		// hides the price field.
		if(isEmpty(field_jgfw) || group_gear_type_id == 4){
			return true;
		}
		
		// A NumberFormatException from non-numeric text ends in the catch below and returns false
		// with no toast.
		try{
			
			if (group_gear_type_id == 5) {	//每亩每年收取（元）校验
				if(field_jgfw.startsWith("0")){
                       EventHandler.showToast(context, context.getString(R.string.price_start_error_tip));
                       return temp;
                }
                
                // Gears 5 and 1 accept whole numbers from 1 to 99,999. Gear 2 below uses the lower
                // bound of 9,999.
                if(field_jgfw.contains(".")||Double.valueOf(field_jgfw)<=0||Double.valueOf(field_jgfw)>=100000.0){
                    
                    EventHandler.showToast(context, context.getString(R.string.price_year_error_tip));
					return temp;
                }
                temp=true;
			}
			else if (group_gear_type_id == 1) {
				if(field_jgfw.startsWith("0")){
                       EventHandler.showToast(context, context.getString(R.string.price_start_error_tip));
                       return temp;
                }
                
                if(field_jgfw.contains(".")||Double.valueOf(field_jgfw)<=0||Double.valueOf(field_jgfw)>=100000.0){
                    
                    EventHandler.showToast(context, context.getString(R.string.price_mu_error_tip));
					return temp;
                }
                temp=true;
			}
			else if (group_gear_type_id == 2) {
				if(field_jgfw.startsWith("0")){
                       EventHandler.showToast(context, context.getString(R.string.price_start_error_tip));
                       return temp;
                }
                
                if(field_jgfw.contains(".")||Double.valueOf(field_jgfw)<=0||Double.valueOf(field_jgfw)>=10000.0){
                    
                    EventHandler.showToast(context, context.getString(R.string.price_meter_error_tip));
					return temp;
                }
                temp=true;
			}
			else{
				//如果以0开始 且不是等于0. 直接不通过
				if(field_jgfw.startsWith("0")){
					// This is the decimal rule for any other gear, such as 3. A leading zero is
					// allowed only as "0.", so "0.5" passes and "05" fails.
					if(!field_jgfw.startsWith("0.")){
						EventHandler.showToast(context, context.getString(R.string.price_start_error_tip));
	                       return temp;
					}
                }
				Double field_jgfw_double = Double.valueOf(field_jgfw);
				// The lower bound 0.01 rejects values such as "0.005", even though they have fewer
				// than three decimals.
				if(field_jgfw_double<0.01||field_jgfw_double>=1E06){
					EventHandler.showToast(context, context.getString(R.string.price_error_tip));
                    return temp;
				}
				if(field_jgfw.contains(".")){
					String field_jgfw_after_dot=field_jgfw.substring(field_jgfw.indexOf(".")+1,field_jgfw.length());
               		if(field_jgfw_after_dot.length()>2){
						EventHandler.showToast(context, context.getString(R.string.price_error_tip));
						return temp;
					}
                }
                temp=true;
			}
		}catch(Exception e){
			
		}
		
		return temp;
		
	}
	
	public static SpannableString setTextSizeSpan(String text) {
		SpannableString spanString = new SpannableString(text);
		try {
			// The small 12dip size applies from the first character that is not a digit, '.' or
			// '￥'. For example, "120元/亩" gives start 3, so only "元/亩" shrinks. When the text is
			// all numeric, start equals the length and the span range is empty.
			int start = getStrStart(text);
			int end = text.length();
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);

			spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return spanString;
	}
	
	public static SpannableString setTextSizeSpan(Context context, String text) {
		// getStrStart skips the ￥ prefix, so the prefix keeps the normal size and only the unit
		// suffix gets the small size and gray3 color.
		text = "￥" + text;
		SpannableString spanString = new SpannableString(text);
		try {
			int start = getStrStart(text);
			int end = text.length();
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
			ForegroundColorSpan span2=new ForegroundColorSpan(context.getResources().getColor(R.color.gray3));  
			spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        spanString.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	//设置颜色

		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return spanString;
	}
	
	public static int getStrStart(String str){
		int start = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			String temp = String.valueOf(str.charAt(i));
			if (temp.equals(".") || temp.equals("￥")) {
				continue;
			}
			try{
				// Only a digit parses as a one-character double. Any other character, including a
				// space, throws and marks the start. For example, "￥120元" returns 4.
				Double.parseDouble(temp);	
			}catch(Exception e){
				start = i;
				return start;
			}
		}
		start = len;
		return start;
	}
	
	public static int dp2px(Context context, int dpValue) {
		// applyDimension returns a float, and the int cast truncates it. For example, 3dp at
		// density 1.5 gives 4.5, which becomes 4.
		int px = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
						.getResources().getDisplayMetrics());
		return px;
	}
	
	public static boolean  isChineseChar(String str){

		boolean temp = false;
		// Counts characters in U+4E00 to U+9FA5 anywhere in the string, so "a张b三" is true and a
		// single "张" is false.
		Pattern p=Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m=p.matcher(str);
		int count = 0;
		while(m.find()){
			count ++;
		}
		if (count >= 2) {
			temp=true;
		}
		return temp;
	}
	
	public static String encryptStr(String str, int type) {
		String encrypt_str = str;
		try {
			switch (type) {
			case 1:
				// An empty string throws on substring(1). The catch then returns the input
				// unchanged, as does any type other than 1 to 3.
				encrypt_str = "*" + str.substring(1);
				break;
			case 2:
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < str.length(); i++) {
					// Keeps the first three characters and the last one. For example, "abcdefg"
					// becomes "abc***g", and strings of four characters or fewer are not masked.
					if (i < 3 || i == str.length() - 1) {
						sb.append(str.charAt(i));
					}else{
						sb.append("*");
					}
				}
				encrypt_str = sb.toString();
				break;
			case 3:
				StringBuilder sb_phone = new StringBuilder();
				for (int i = 0; i < str.length(); i++) {
					// Masks positions 3 to 7. For example, "13812345678" becomes "138*****678".
					if (i >= 3 && i <= 7) {
						sb_phone.append("*");
					}else{
						sb_phone.append(str.charAt(i));
					}
				}
				encrypt_str = sb_phone.toString();
				break;
			default:
				break;
			}	
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return encrypt_str;
	}
	
	public static String getYearMonth(Context context, int num) {
		Calendar ca = Calendar.getInstance();
		// A negative num moves back by months. The day of the current date does not matter,
		// because the output uses day 01 and the month's actual maximum.
		ca.add(Calendar.MONTH, num);

		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;

		// days is the length of the resulting month, for example 28 or 29 for February. It is
		// always two digits, so only the month needs padding.
		int days = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		String month_str = month+"";
		if (month < 10) {
			month_str = "0"+month;
		}
		
		String date_now = year + "-" + month_str + "-" + "01" + context.getString(R.string.time_to) + year + "-" + month_str + "-" + days;
		
		return date_now;
	}
	
	// 将分转化成元,返回值的单位为元.角
	public static String changeF2Y(String amount) throws Exception{
		// Accepts an optional minus sign followed by digits only. Decimals or blanks throw the
		// checked Exception, and more digits than a long holds make Long.valueOf throw.
		String currency_fen_regex = "\\-?[0-9]+";
		if(!amount.matches(currency_fen_regex)) {
			throw new Exception("金额格式有误");
		}
		StringBuffer result = new StringBuffer();
	
		// The division keeps only the decimals it needs. For example, "12345" gives 123.45, "150"
		// gives 1.5, "100" gives 1, and "5" gives 0.05.
		result.append(BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).toString());

		return result.toString();
	}
	
	public static boolean checkpwd(Context context, String editText_pwd, String name) {

		// Unlike checkPwd, there is no upper length limit here, and the messages are built from
		// name instead of string resources.
		if (editText_pwd.isEmpty()) {
			EventHandler.showToast(context, "请输入"+name);
			return false;
		} else if (editText_pwd.contains(" ")) {// 密码中是否包含空格
			EventHandler.showToast(context, name + "不能输入空格");
			return false;
		} else {// 密码不能小于6字符
			final int pwd_len = editText_pwd.length();
			if (pwd_len < 6) {
				EventHandler.showToast(context, name + "需要6位");
				return false;
			}
		}
		return true;
	}
	
	public static String timeStamp2Date(String seconds, String format) {
		// The literal text "null" is treated like an empty value and gives "".
		if (seconds != null && !seconds.isEmpty() && !seconds.equals("null")) {
			if (format == null || format.isEmpty())
				format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Date(long) takes milliseconds since the epoch, and the pattern is formatted in the
			// default time zone. Non-numeric text throws NumberFormatException to the caller.
			return sdf.format(new Date(Long.valueOf(seconds)));
		}
		return "";
	}
	
	public static boolean containsEmoji(String source) {
        int len = source.length(); 
        for (int i = 0; i < len; i++) {  
            char codePoint = source.charAt(i);  
                // isEmojiCharacter returns true for ordinary characters, so any character it
                // rejects makes the whole string count as containing emoji.
                if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情  
                    return true;  
                }  
        }  
        return false;  
    }
	
	/** 
     * 判断是否是普通（非Emoji）字符 
     *  
     * @param codePoint 比较的单个字符 
     */  
    private static boolean isEmojiCharacter(char codePoint) {  
        // A char tops out at 0xFFFF, so a supplementary character such as most emoji arrives as
        // two surrogate units in 0xD800 to 0xDFFF, which no clause accepts. Control characters
        // other than tab, LF and CR, and 0xFFFE and 0xFFFF, are rejected too.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||  
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)  
                && (codePoint <= 0x10FFFF));  
    }
    
    public static long yuan2fen(String price) {
    	long rst = 0;
    	try {
    		// Rounds half-up to two decimals before scaling. For example, "12.345" becomes 12.35
    		// and then 1235 fen.
    		BigDecimal bigDecimal = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));//保留两位小数（四舍五入）后转成分  
            rst = bigDecimal.longValue();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
    	
        return rst;
    }
    
    public static String setAreaPriceUnit(Context context, EditText et_price, EditText et_negotiable_price, 
    		LinearLayout ll_price_tip, TextView tv_area_size_unit, TextView tv_price_unit, TextView tv_price_type,
    		int subtid, int flow_type, String tid, int group_price_gear_type) {
    	// Resets the field visibility first, so the defaults return when a previous call took the
    	// transfer branch.
    	et_price.setVisibility(View.VISIBLE);
		et_negotiable_price.setVisibility(View.GONE);
		ll_price_tip.setVisibility(View.VISIBLE);
		int group_mj_type = 1;
		int group_price_gear_type_id = group_price_gear_type;
		// Covers every flow_type outside 1, 2, 3, 4, 5 and 9. The branch after it takes 1, 3 and
		// 9, and the final else takes 2, 4 and 5.
		if (flow_type != 1 && flow_type != 2 && flow_type != 3 && flow_type != 4 && flow_type != 5 && flow_type != 9) {	//出租
			
			if (tid.equals("73")) {	//房产
				group_mj_type = 2;
				group_price_gear_type_id = 2;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_meter));
				tv_price_unit.setText(context.getString(R.string.price_single_meter_unit));
			}else if (tid.equals("31")) {
				group_mj_type = 2;
				group_price_gear_type_id = 5;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_meter));
				tv_price_unit.setText(context.getString(R.string.price_single_meter_year_unit));
				
				
			}else{	//土地
				group_price_gear_type_id = 1;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_mu));
				tv_price_unit.setText(context.getString(R.string.price_single_mu_unit));
			}
		} 
		else if(flow_type == 1 || flow_type == 3 || flow_type == 9){
			// An unknown tid resolves to "1", so it falls into the first condition: per-mu area
			// with a total price, gear 3.
			String superTid=getSuperLandTid(tid);
			if (superTid.equals("1") || superTid.equals("19") 
					|| superTid.equals("29") || tid.equals("25") 
					|| tid.equals("26") || tid.equals("27")
					|| tid.equals("30") || tid.equals("31")/** 不同权属性质的土地类型 */
					) {
				group_price_gear_type_id=3;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_mu));
				tv_price_unit.setText(context.getString(R.string.price_total_unit));
			}else if (tid.equals("73")) {	//房产
				group_mj_type = 2;
				group_price_gear_type_id=3;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_meter));
				tv_price_unit.setText(context.getString(R.string.price_total_unit));
			}else{
				if(tid.equals("29")||tid.equals("24")){
					group_price_gear_type_id=1;
					tv_area_size_unit.setText(context.getString(R.string.area_unit_mu));
					tv_price_unit.setText(context.getString(R.string.price_single_mu_unit));
				}
				else if (superTid.equals("11") || superTid.equals("66") ||  superTid.equals("55") 
							|| superTid.equals("32") || superTid.equals("41") || superTid.equals("47")
							|| superTid.equals("65")) {
						group_price_gear_type_id=3;
						tv_area_size_unit.setText(context.getString(R.string.area_unit_mu));
						tv_price_unit.setText(context.getString(R.string.price_total_unit));
				}

			}
		}
		else{	//转让
			
			// Both transfer cases set gear 4, clear and hide the price field, and show the
			// negotiable field. Only the area unit and group_mj_type differ between them.
			if (tid.equals("73")) {	//房产
				group_mj_type = 2;
				group_price_gear_type_id = 4;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_meter));
				tv_price_unit.setText("");
				tv_price_type.setText(context.getString(R.string.total_price));
				et_price.setText("");
				et_price.setVisibility(View.GONE);
				et_negotiable_price.setVisibility(View.VISIBLE);
				ll_price_tip.setVisibility(View.GONE);
			}else{
				group_price_gear_type_id = 4;
				tv_area_size_unit.setText(context.getString(R.string.area_unit_mu));
				tv_price_unit.setText("");
				tv_price_type.setText(context.getString(R.string.total_price));
				et_price.setText("");
				et_price.setVisibility(View.GONE);
				et_negotiable_price.setVisibility(View.VISIBLE);
				ll_price_tip.setVisibility(View.GONE);
			}
		}
		// The result is the area type and gear joined by '&'. For example, tid 73 in the rental
		// branch gives "2&2".
		String type=group_mj_type+"&"+group_price_gear_type_id;
		return type;
    }
}
