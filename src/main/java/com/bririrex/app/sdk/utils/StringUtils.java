/*
 * Static helpers for validating, comparing, formatting and cleaning strings: phone numbers, URLs,
 * hex BSSIDs, numeric and letter checks, traffic sizes with M/G suffixes, emoji escapes turned
 * into characters, and masking of phone numbers. The methods keep no state and do not depend on
 * each other's results. The pattern checks go through isCorrect, and much of the null or empty
 * handling goes through isEmpty. Several regexes are compiled afresh on every call.
 */
package com.bririrex.app.sdk.utils;

import android.text.SpannableStringBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String PHONE_CODE_NUM_LINK = "-";
    public static final String EMPTY = "";
    /**验证手机号必须是1开头*/
    public static final String PATTERN_PHONE_NUMBER_BEGIN = "^1\\d{10}$";
    /**验证电话号码*/
    public static final String PATTERN_TELEPHONE_NUMBER = "^0(10|2[0-5789]|\\d{3})\\d{7,8}$";
    
    
    /**拼接一个字符串列表**/
    public static String join(ArrayList<String> list, String connectString) {  
        // Appends each item followed by the separator, then drops only the final character. With a
        // one-character separator, joining [a, b] with "," gives "a,b"; a null or empty list gives
        // "".
        StringBuffer sb = new StringBuffer();  
        if(list != null && list.size() > 0){
        	 for(String item : list){  
                 sb.append(item).append(connectString);  
             }  
             sb.delete(sb.length() - 1, sb.length());  
        }
       
        
        return sb.toString();  
    }
	
	/**是否为空
     * @param str
     * @return true 为空
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }
    
    
    public static boolean isEqual(String newStr,String oldStr)
    {
    	// Unlike isStrEqual, a null on either side is never equal, even when both are null.
    	if(newStr == null || oldStr == null)
    		return false;
    	else
    		return newStr.equals(oldStr);
    }
    
    public static String getFlowShowStr(double vod_size)
	{
		String str;
		String size = "#.00";
		// Non-positive sizes print a fixed "0.00M". Below 1, the "#0.00" pattern keeps a leading
		// zero, so 0.5 gives "0.50M"; larger values use "#.00", so 12.3 gives "12.30M".
		if(vod_size <= 0)
		{
			str = "0.00M";
		}
		else
		{
			if(vod_size < 1)
			{
				size = "#0.00";
				DecimalFormat dFormat=new DecimalFormat(size);
				String yearString=dFormat.format(vod_size)+"M";
				str = yearString;
			}
			else
			{
				DecimalFormat dFormat=new DecimalFormat(size);
				String yearString=dFormat.format(vod_size)+"M";
				str = yearString;
			}
			
		}
		return str;
		
	}
    
    public static String getShowFlow(double value){
    	String str = null;
    	// The value is in M and is truncated, not rounded: 900 gives "900M" and 1536 gives "1G".
    	// Values of 1024*1024 or more fall through to the raw double with an "MB" suffix.
    	if(value < 1024)
    		str = (new Double(value)).intValue()+"M";
    	else if(value < (1024 * 1024))
    		str = (new Double(value/1024)).intValue()+"G";
    	else
    		str =  value+"MB";
    	return str;
    }
    
    public static boolean isPhoneEqual(String phoneNumber1,String phoneNumber2)
    {
    	if(phoneNumber1 == null || phoneNumber2 == null)
    		return false;
    	
    	String code1="";
    	String phone1="";
    	String code2="";
    	String phone2="";
    	// A code may come before a dash, so "86-13800000000" splits into code "86" and number
    	// "13800000000". A dash with one side empty, such as "86-", leaves both parts empty.
    	if(phoneNumber1.contains("-"))
    	{
    		String[] ss = phoneNumber1.split("-");
			if (ss.length > 1) {
				code1 = ss[0];
				phone1 = ss[1];
			} else {
				code1 = "";
				phone1 = "";
			}
    	}
    	else
    	{
    		phone1 = phoneNumber1;
    	}
    	// A missing code, or the literal text "null", counts as no code, so it can match any code
    	// on the other side.
    	if(isEmpty(code1) || "null".equals(code1))
		{
			code1 = "";
		}
    	
    	
    	if(phoneNumber2.contains("-"))
    	{
    		String[] ss = phoneNumber2.split("-");
			if (ss.length > 1) {
				code2 = ss[0];
				phone2 = ss[1];
			} else {
				code2 = "";
				phone2 = "";
			}
    	}
    	else
    	{
    		phone2 = phoneNumber2;
    	}
    	if(isEmpty(code2) || "null".equals(code2))
		{
			code2 = "";
		}
    	
    	// Two different non-empty codes never match. A code on one side and none on the other
    	// still compares the bare numbers, so "86-13800000000" equals "13800000000".
    	if(code1.equals(code2))
		{
			return phone1.equals(phone2);
		}
		else {
			if(!isEmpty(code1) && !isEmpty(code2))
			{
				return false;
			}
			else
			{
				return phone1.equals(phone2);
			}
		}
    }
    
    public static boolean isTelephoneNumber(String phoneNumber){
        // Needs a full match of a leading 0, then an area part (10, 2 plus one of 0-5/7/8/9, or
        // any three digits), then 7 or 8 more digits; "01012345678" passes.
        return isCorrect(phoneNumber,PATTERN_TELEPHONE_NUMBER);
    }
    
    /**
     * 是否符合手机号要求
     * @param phoneNumber
     * @return true 符合
     */
    public static boolean checkIsPhoneNumber(String phoneNumber){
    	if(phoneNumber == null || phoneNumber.equals("")){
    		return false;
    	}
    	// The prefix and length tests repeat what the pattern already demands: a 1 followed by
    	// exactly ten digits.
    	if(phoneNumber.startsWith("1") && phoneNumber.length() == 11 && isCorrect(phoneNumber, PATTERN_PHONE_NUMBER_BEGIN)){
    		return true;
    	}
    	return false;
    }
    
    /**
     * 验证是否正确
     * @param input
     * @param pattern
     * @return
     */
    public static boolean isCorrect(String input,String pattern){
        // matches() requires the whole input to fit the pattern, not just a part of it, and a null
        // input throws.
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(input);
        return matcher.matches();
    }
    
    /**比较两个字符串，两者同时为空时视为相同
     * @param str1
     * @param str2
     * @return true 相同
     */
    public static boolean isStrEqual(String str1,String str2){
        // Null and "" are treated as the same empty value, so isStrEqual(null, "") is true, unlike
        // isEqual.
        if(isEmpty(str1) && !isEmpty(str2)){
            return false;
        }
        if(!isEmpty(str1) && isEmpty(str2)){
            return false;
        }
        if(isEmpty(str1) && isEmpty(str2)){
            return true;
        }
        return str1.equals(str2);
    }
    
    /**是否为ASCAll字符
     * @param str
     * @return
     */
    public static boolean isAscallChars(String str){
        if(str == null){
            return false;
        }
        // The class spans space through DEL, so tabs and newlines fail while the empty string
        // passes.
        String regex="[ -\u007f]*";
        Pattern pattern= Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
    
    
    /**
     * 是否是网络地址
     * @param str
     * @return
     */
    public static boolean isNetworkUrl(String str){
    	if(isEmpty(str))
    		return false;
    	
    	String regex = "(http://|ftp://|https://|www)[^一-龥\\s]*?\\.(com|net|cn|me|tw|fr)[^一-龥\\s]*";
    	Pattern pattern= Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }    
    /** 
     * 是否为数字
     */
    public static boolean isNumbers(String carId) 
    { 
    	
    	if (carId == null || carId.length() == 0) { 
            return false; 
        } 
    	
    	// A sign is allowed only as the first character and never alone: "-12" and "+7" pass,
    	// while "-", "1-2" and "+-1" fail before the digit scan.
    	if(carId.contains("-")){
    		if(carId.length() == 1 || carId.lastIndexOf("-") != 0)
    		return false;
    	}
    	
    	if(carId.contains("+")){
    		if(carId.length() == 1 || carId.lastIndexOf("+") != 0)
    		return false;
    	}
  
    	for (int i = 0; i < carId.length(); i++) { 
            if ("+-1234567890".contains(String.valueOf(carId.charAt(i))) == false) { 
                return false; 
            } 
        } 
    	return true; 
	} 
    
    /**
     * 将流量数据转换成字符串   
     * @param rawFlow，原始流量（单位KB）
     * @return 转换后流量字符串（单位GB/MB）
     */
    public static String convertFlowDataToStr(double rawFlow){
    	String strFlow = "";
		if(rawFlow < 1024*1024) {
			
			// Input is in KB. The MB value is written in plain notation, padded with zeros and cut
			// two places after the dot: 1536 KB gives "1.5", then "1.5000", then "1.50MB", cut
			// rather than rounded.
			strFlow = java.math.BigDecimal.valueOf(rawFlow/1024).toPlainString() + "000";
			strFlow = strFlow.subSequence(0, strFlow.indexOf(".") + 3) + "MB";
		}
		else {
			
			float fltFlow =  (float)rawFlow/1024/1024;
			
			// Keeping the integer digits plus three characters leaves two decimals: 1572864 KB
			// gives 1.5, then "1.5000", then "1.50G".
			strFlow = (fltFlow+"000").substring(0, ((int)fltFlow + "").length() + 3) + "G";
		}
		return strFlow;
    }
    
    
    /**
     * 去除字符串中的空格、回车、换行符、制表符
     * @param str
     * @return
     */
    public static String replaceBlank(String str){
        String dest = "";
        if (str != null) {
            // \s* also matches empty spans, so replaceAll strips every whitespace run; null input
            // gives "" rather than null.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    
    
    /**获取所有ASCall字符
     * @param str
     * @return
     */
    public static String getAscallString(String str){
    	if(str == null)
    		return null;
    	
    	// Keeps only characters from space through DEL, dropping tabs, newlines and all non-ASCII
    	// characters; null returns null rather than "".
    	StringBuffer buff = new StringBuffer();
    	char[] chars = (str.toCharArray());
    	for(char ch : chars){
    		
    		String regex="[ -\u007f]*";
	        Pattern pattern= Pattern.compile(regex);
	        
	        Matcher matcher = pattern.matcher(String.valueOf(ch));
	        boolean match = matcher.matches();
    		if(match){
    			buff.append(ch);
    		}
    	}
    	return buff.toString();
    }
    
    public static String removeDoubleQue(String str){
    	if(isEmpty(str)){
    		return "";
    	}
    	// A string that starts with a quote and is longer than two characters loses its first and
    	// last characters, whatever the last one is. A bare pair of quotes is returned unchanged.
    	if(str.startsWith("\"") && str.length() > 2){
    		return str.substring(1, str.length() - 1);
    	}else{
    		return str;
    	}
    }
    
    public static String removeNull(String str){
    	// The text "null" in any letter case maps to "", as do null and empty input.
    	if(isEmpty(str) || str.equalsIgnoreCase("null"))
    		return "";
    	return str;
    }
    
    /**
     * 短语字符串，包含表情符号，转换为表情等文字内容
     * @param text
     * @return
     */
    public static SpannableStringBuilder phraseStr2EmojiText(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (StringUtils.isEmpty(text))
			return builder;
		int i = 0;
		int len = text.length();
		outer: while (i < len) {
			// 91 and 93 are the char codes of '[' and ']'. A "[[" not followed by a third '[',
			// with text up to "]]", is read as a decimal code point, so "a[[128512]]b" becomes a,
			// that character, then b.
			if (i + 2 < len && text.charAt(i) == 91 && text.charAt(i + 1) == 91 && text.charAt(i + 2) != 91) {
				int j = i + 2;
				while (j < len) {
					// The first "]]" closes the escape. If its contents are not a valid code
					// point, the exception ends the search and the '[' is copied literally; a
					// missing "]]" has the same result.
					if ((j + 1 < len) && (text.charAt(j) == 93) && (text.charAt(j + 1)) == 93) {
						try {
							String tmp = text.substring(i + 2, j);
							char[] chars = Character.toChars(Integer.parseInt(tmp));

							builder.append(String.valueOf(chars));

							i = j + 2;
							continue outer;
						} catch (Exception e) {
							break;
						}
					}
					j++;
				}
			}

			// Characters outside a decoded escape, including an unmatched '[', are copied one at a
			// time.
			builder.append(text.charAt(i));
			i++;
		}

		return builder;
	}
    
	/**
	 * 字符串是否包含emoji表情符号
	 * @param source
	 * @return
	 */
    public static boolean isContainsEmoji(String source) {  
        // Source must not be null. The result is true as soon as one char falls outside the
        // accepted ranges; each half of a surrogate pair does, so emoji above the basic plane are
        // caught.
        int len = source.length();  
        for (int i = 0; i < len; i++) 
        {  
            char codePoint = source.charAt(i);  

            if (!isEmojiCharacter(codePoint)) 
            { 
                return true;  
            }  
        }  

        return false;  
    } 
    
  
	/**
	 * 字符是否为普通（非emoji）字符
	 * @param codePoint
	 * @return
	 */
    private static boolean isEmojiCharacter(char codePoint) 
    {  
        // Accepts NUL, tab, line feed, carriage return, 0x20 up to just below the surrogate block,
        // and 0xE000 to 0xFFFD. Other control characters and surrogate halves are rejected.
        return (codePoint == 0x0) ||   
                (codePoint == 0x9) ||                            
                (codePoint == 0xA) ||   
                (codePoint == 0xD) ||   
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||   
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||   
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));  
    } 
    
    public static boolean isAbleToWifiBssid (String content){  
    	// Accepts exactly twelve hex digits in either case with no separators, such as
    	// "a0b1c2d3e4f5"; the colon-separated form fails the length check.
    	if(content  == null || content.length() != 12){
    		  return false;
    	}
    	char[] carId = content.toCharArray();
        for (char c : carId) { 
            if ("1234567890abcdefABCDEF".contains(String.valueOf(c)) == false) { 
                return false; 
            } 
        } 
       return true; 
    }
    
    public static String[] transListToStringAry(List<String> list){
    	String[] ary = new String[list.size()];
    	for(int i=0;i<list.size();i++){
    		ary[i] = list.get(i);
    	}
    	return ary;
    }
    
    public static String getRandomString(int tring_length){
    	Random random = new Random();
   	 
        StringBuilder sb = new StringBuilder();
        
        // Each character is drawn from these 62 letters and digits, then the current time in
        // milliseconds is appended, so the result is longer than requested; a length of 0 yields
        // only the time.
        String tmpStr = "qwertyuiopasdfghjklzxcvbnm1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
        for (int i = 0; i < tring_length; i++)
        {
            int number = random.nextInt(tmpStr.length());
            char ch = tmpStr.charAt(number);
            sb.append(ch);
        }
        String resultStrb = sb.toString();
        String result = new StringBuilder().append(resultStrb).append(System.currentTimeMillis()).toString();
        
        return  result;
    	
    }
    
    public static void sort(List<String> items, final boolean isAsc){

    	// Sorts in place. The comparator keeps compareTo's sign for ascending and flips it for
    	// descending, so ["b", "a"] ascending gives ["a", "b"]. Null elements throw.
    	Collections.sort(items, new Comparator<String>(){

    		@Override
    		public int compare(String item, String anotherItem) {
    			if (item.compareTo(anotherItem) > 0) {
    				return isAsc ? 1 : -1;
    			} else if (item.compareTo(anotherItem) < 0) {
    				return !isAsc ? 1 : -1;
    			} else {
    				return 0;
    			}
    		}

    	});
    } 
    
    
    public static String getOnePointNum(double value){
    	
    	// Always one decimal and at least one integer digit: 3.14 gives "3.1" and 0 gives "0.0".
    	String size = "#0.0";
    	DecimalFormat df = new DecimalFormat(size);
 
        return df.format(value);
    }
    
    public static String stringFilter(String str,int limitNum)   {     
        // Removes ASCII and full-width punctuation and the space character, then trims; a null str
        // throws.
        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        //过滤特殊字符   
        Pattern   p   =   Pattern.compile(regEx);      
        Matcher   m   =   p.matcher(str);
        str = m.replaceAll("").trim();
        
        
        // 超长截取
        if(isEmpty(str)){
        	return str;
        }else if(str.length() > limitNum && limitNum > 0){
        	str = str.substring(0, limitNum);
        }
        return str;
    }   
    
    /**
     * 去掉斜杠
     * @param str
     * @return
     */
    public static String trimSlash(String str){
    	
    	// Removes every slash, not only leading or trailing ones.
    	str = str.replace("/", "");
    	
    	return str;
    }
    
    public static String turnToStr(String[] parma){
    	if(parma == null || parma.length == 0)
    		return "";
    	
    	String result = "";
    	// Joins with commas and no spaces: ["a", "b"] gives "a,b".
    	result+=parma[0];
    	for(int i=1;i<parma.length;i++){
    		result+=","+parma[i];
    	}
    	return result;
    }
    
    public static boolean isNumeric(String str){
    	if(isEmpty(str)){
    		return false;
    	}
    	int i = str.length();
    	while(--i>=0){
    		// Character.isDigit accepts any Unicode decimal digit, not only 0-9; the scan runs
    		// from the last character back.
    		if(!Character.isDigit(str.charAt(i))){
    			return false;
    		}
    	}
    	return true;
    }
    
    public static boolean isLetter(String str){
    	if(isEmpty(str)){
    		return false;
    	}
    	int i = str.length();
    	while(--i>=0){
    		// Character.isLetter accepts letters from any script, including Chinese characters.
    		if(!Character.isLetter(str.charAt(i))){
    			return false;
    		}
    	}
    	return true;
    }
    
    /**是否包含中文*/
    public static boolean isChinese(String chinese){
    	Pattern pat = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher mat=pat.matcher(chinese);
		// find() is true if any one character lies in 4E00-9FA5, not only when the whole string
		// does.
		return mat.find();
    }
    
    
    public static String getAnonymousStr(String account){
    	if(isEmpty(account))
    		return "";
    	
    	if(account.contains("-")){
    		// Only the part after the first dash is masked. If masking leaves it unchanged, the
    		// original account is returned whole, and fewer than two parts returns the input as
    		// is.
    		String[] arrays = account.split("-");
    		if(arrays.length < 2)
    			return account;
    		
    		String phoneNumber = arrays[1];
    		String result = getAnonymousNumber(phoneNumber);
    		if(!result.equals(phoneNumber)){
    			return arrays[0]+"-"+result;
    		}else{
    			return account;
    		}
    	}else{
    		return getAnonymousNumber(account);
    	}
    }
    
    private static String getAnonymousNumber(String number){
    	
    	// Only an eleven-character all-digit number is masked, keeping indices 0-2 and 9-10, so
    	// "13812345678" becomes "138******78"; anything else is returned unchanged.
    	if(number.length() == 11 && isNumeric(number)){
    		StringBuilder builder = new StringBuilder();
    		for (int i = 0; i < number.length(); i++) {
				if(i > 2 && i < 9){
					builder.append("*");
				}else{
					builder.append(number.charAt(i));
				}
			}
    		return builder.toString();
    	}else{
    		return number;
    	}
    }
}
