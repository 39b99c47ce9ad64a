/*
 * Validates identity card numbers and travel permit numbers, returning ACCEPT when a number passes
 * and otherwise a message naming the first rule it breaks. The public chek* methods reject null or
 * empty input and wrong lengths. The 18-character path then runs a fixed chain: character check,
 * area code, birth date (year, then month, then day), sequence-code parity against the given sex,
 * and the weighted check character. Each step returns at its first failure, so later steps can
 * assume earlier ones passed. All members are static and keep no state between calls.
 */
package com.elrotro.kh.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckIdCard {
	/**
	 * Success marker returned by every check; any other return value is an error message meant for
	 * display, and callers compare with ACCEPT.equals.
	 */
	public static final String ACCEPT = "";
	public static final int FIFTEEN_IDCARD = 15;
	public static final int EIGHTEEN_IDCARD = 18;
	/**
	 * Inclusive bounds of the six-digit area prefix; checkArea accepts any code in this range plus
	 * three codes that must match exactly.
	 */
	public static final int MAX_MAINLAND_AREACODE = 659004;
	public static final int MIN_MAINLAND_AREACODE = 110000;
	private static final int MAN_SEX = 1;
	private static final int WOMAN_SEX = 2;
	public static final int HONGKONG_AREACODE = 810000;
	public static final int MACAO_AREACODE = 820000;
	public static final int TAIWAN_AREACODE = 710000;
	/**
	 * Check characters indexed by the weighted digit sum modulo 11, so remainder 0 selects "1" and
	 * remainder 2 selects "X".
	 */
	private static final String[] SORTCODES = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };

	/**
	 * Only 18-character numbers are accepted here; a 15-character number fails the length test
	 * before any content check runs.
	 */
	public static String chekIdCard(int sex, String idCardInput) {
		if(idCardInput==null || "".equals(idCardInput)){
			return "证件号码不能为空!";
		}else{
			if(idCardInput.length()!=EIGHTEEN_IDCARD){
				return "身份证号码位数不符!";
			}else{
				return checkIdCard18(sex,idCardInput);
			}
		}
	}
	
	public static String chekHKIdCard(String idCardInput) {
		if(idCardInput==null || "".equals(idCardInput)){
			return "港澳居民通行证号码不能为空";
		}else{
			// Permits checked here must be exactly 9 characters (the Taiwan variant below needs
			// 8), and then may contain only ASCII letters and digits.
			if(idCardInput.length()!=9){
				return "港澳居民通行证号码位数不符";
			}else{
				return checkLettersOrDigits(idCardInput);
			}
		}
	}
	
	public static String chekTWIdCard(String idCardInput) {
		if(idCardInput==null || "".equals(idCardInput)){
			return "台湾居民通行证号码不能为空";
		}else{
			if(idCardInput.length()!=8){
				return "台湾居民通行证号码位数不符";
			}else{
				return checkLettersOrDigits(idCardInput);
			}
		}
	}
	
	/**
	 * Only presence is checked; any non-empty string passes.
	 */
	public static String chekForeignIdCard(String idCardInput) {
		if(idCardInput==null || "".equals(idCardInput)){
			return "外国人永久居留证号码不能为空";
		}else{
			return "";
		}
	}
	
	private static String checkIdCard15(int sex, String idCardInput) {
		String cardCheck = checkNumber(FIFTEEN_IDCARD,idCardInput);
		if(!ACCEPT.equals(cardCheck)){
			return cardCheck;
		}else{
			cardCheck = checkArea(idCardInput);
			if(!ACCEPT.equals(cardCheck)){
				return cardCheck;
			}else{
				cardCheck = checkBirthDate(FIFTEEN_IDCARD,idCardInput);
				if(!ACCEPT.equals(cardCheck)){
					return cardCheck;
				}else{
					cardCheck = checkSortCode(FIFTEEN_IDCARD,sex,idCardInput);
					if(!ACCEPT.equals(cardCheck)){
						return cardCheck;
					}else{
						cardCheck = checkCheckCode(FIFTEEN_IDCARD,idCardInput);
						if(!ACCEPT.equals(cardCheck)){
							return cardCheck;
						}else{
							return ACCEPT;
						}
					}
				}		
			}
		}		
	}
	
	private static String checkIdCard18(int sex, String idCardInput) {
		// checkNumber runs first so that the Integer.parseInt calls in later steps only see digits
		// in positions 0–16.
		String cardCheck = checkNumber(EIGHTEEN_IDCARD,idCardInput);
		if(!ACCEPT.equals(cardCheck)){
			return cardCheck;
		}else{
			cardCheck = checkArea(idCardInput);
			if(!ACCEPT.equals(cardCheck)){
				return cardCheck;
			}else{
				cardCheck = checkBirthDate(EIGHTEEN_IDCARD,idCardInput);
				if(!ACCEPT.equals(cardCheck)){
					return cardCheck;
				}else{
					cardCheck = checkSortCode(EIGHTEEN_IDCARD,sex,idCardInput);
					if(!ACCEPT.equals(cardCheck)){
						return cardCheck;
					}else{
						cardCheck = checkCheckCode(EIGHTEEN_IDCARD,idCardInput);
						if(!ACCEPT.equals(cardCheck)){
							return cardCheck;
						}else{
							return ACCEPT;
						}
					}
				}		
			}
		}		
	}

	private static String checkArea(String idCardInput) {
		// Example: a prefix "440301" gives 440301, inside 110000–659004, so it passes; 810000
		// passes only as an exact match, while 810001 fails.
		int areaCode = Integer.parseInt(idCardInput.substring(0, 6));
		if (areaCode == HONGKONG_AREACODE
				|| areaCode == TAIWAN_AREACODE
				|| areaCode == MACAO_AREACODE
				|| (areaCode <= MAX_MAINLAND_AREACODE && areaCode >= MIN_MAINLAND_AREACODE)) {

			return ACCEPT;
		} else {
			// 不符合
			return "输入的身份证号码地域编码不符合大陆和港澳台规则";
		}
	}
	
	private static String checkLettersOrDigits(String idCard) {
		// The pattern also matches an empty string, but every caller rejects empty input before
		// reaching here.
		boolean s = idCard.matches("[0-9a-zA-Z]*");
		if(!s){
			return "证件号码必须为数字或英文字母组成。";
		}else{
			return ACCEPT;
		}
	}
	/**
	 * In 15-character numbers every position must be a digit 0~9. In 18-character numbers the first
	 * 17 positions must be digits 0~9, and the last position may also be 'X' or 'x'.
	 */
	private static String checkNumber(int idCardType, String idCard) {
		char[] cadChars = idCard.toCharArray();
		if(idCardType==FIFTEEN_IDCARD){
			for (int i = 0; i < cadChars.length; i++) {
				if (cadChars[i] < '0' || cadChars[i] > '9') {
					return idCardType + "位身份证号码中不能出现字母";
				}
			}
		}else{
			for (int i = 0; i < cadChars.length; i++) {
				if (i <cadChars.length-1) {
					if (cadChars[i] < '0' || cadChars[i] > '9') {
						return "18位身份证号码中前17不能出现字母";
					}
				}else if(cadChars[i] > '9' && cadChars[i] !='X' && cadChars[i] !='x'){
					return idCardType + "位身份证号码中最后一位只能是数字0~9或字母X";
				}
			}
		}
		
		return ACCEPT;
	}

	private static String checkBirthDate(int idCardType, String idCardInput) {
		String birthCheck = checkBirthYear(idCardType,idCardInput);
		if(!ACCEPT.equals(birthCheck)){
			return birthCheck;
		}else{
			birthCheck = checkBirthMonth(idCardType,idCardInput);
			if(!ACCEPT.equals(birthCheck)){
				return birthCheck;
			}else{
				// Month is validated before this call so checkBirthDay, whose switch has no
				// default branch, only sees months 1–12.
				birthCheck = checkBirthDay(idCardType,idCardInput);
				if(!ACCEPT.equals(birthCheck)){
					return birthCheck;
				}else{
					return ACCEPT;
				}
			}
		}
	}
	
	private static String checkBirthYear(int idCardType, String idCardInput) {
		if (idCardType == FIFTEEN_IDCARD) {
			int year = 0;
			year = Integer.parseInt(idCardInput.substring(6, 8));
			if (year < 0 || year > 99) {
				return idCardType + "位的身份证号码年份须在00~99内";
			}
		} else {
			int year = 0;
			year = Integer.parseInt(idCardInput.substring(6, 10));
			// The upper bound is the current year from the device clock, so a birth year after
			// this year, such as 2099, is rejected.
			int yearNow = getYear();
			if (year < 1900 || year > yearNow) {
				return idCardType + "位的身份证号码年份须在1900~" + yearNow + "内";
			}
		}
		return ACCEPT;
	}
	
	private static String checkBirthMonth(int idCardType, String idCardInput) {
		int birthM = 0;
		if(idCardType==FIFTEEN_IDCARD){
			birthM = Integer.parseInt(idCardInput.substring(8, 10));
		}else{
			birthM = Integer.parseInt(idCardInput.substring(10, 12));
		}
		if (birthM < 1 || birthM > 12) {
			return "身份证号码月份须在01~12内";
		}
		return ACCEPT;
	}
	
	private static String checkBirthDay(int idCardType,String idCardInput) {
		int birthY = 0;
		int birthM = 0;
		int birthD = 0;
		if(idCardType==FIFTEEN_IDCARD){
			// Two-digit years from 15-character numbers are read as 19xx, e.g. "85" becomes 1985,
			// before the leap-year test.
			birthY = Integer.parseInt("19"+idCardInput.substring(6, 8));
			birthM = Integer.parseInt(idCardInput.substring(8, 10));
			birthD = Integer.parseInt(idCardInput.substring(10, 12));
		}else{
			birthY = Integer.parseInt(idCardInput.substring(6, 10));
			birthM = Integer.parseInt(idCardInput.substring(10, 12));
			birthD = Integer.parseInt(idCardInput.substring(12, 14));
		}
		boolean isR = false;
		// Leap rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100 but not 400),
		// 2024 is.
		if ((birthY % 4 == 0 && birthY % 100 != 0) || (birthY % 400 == 0)) {
			isR = true;
		}
		switch (birthM) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				if (birthD < 1 || birthD > 31) {
					return "身份证号码大月日期须在1~31之间";
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if (birthD < 1 || birthD > 30) {
					return "身份证号码小月日期须在1~30之间";
				}
				break;
			case 2:
				// February allows a 29th day only in leap years, e.g. 20000229 passes and 19000229
				// fails.
				if (isR) {
					if (birthD < 1 || birthD > 29) {
						return "身份证号码闰年2月日期须在1~29之间";
					}
				} else {
					if (birthD < 1 || birthD > 28) {
						return "身份证号码非闰年2月日期年份须在1~28之间";
					}
				}
				break;
		}
		return ACCEPT;
	}
	
	/**
	 * Runs only the day-of-month check, not the year or month checks, and on success returns the
	 * eight characters at indexes 6–13, which in an 18-character number are the yyyyMMdd birth
	 * date; otherwise null. Non-digits in the parsed positions make Integer.parseInt throw.
	 */
	public static String getBirthDayStr(int idCardType,String idCardInput){
		String birthCheck = checkBirthDay(idCardType,idCardInput);
		if(birthCheck.equals("")){
			return idCardInput.substring(6, 14);
		}else{
			return null;
		}
	}
	
	private static String checkSortCode(int idCardType, int sex, String idCardInput) {
		int sortCode = 0;
		if (idCardType == FIFTEEN_IDCARD) {
			sortCode = Integer.parseInt(idCardInput.substring(12, 15));
		} else {
			sortCode = Integer.parseInt(idCardInput.substring(14, 17));
		}
		// Sex 1 requires an odd three-digit sequence code and every other value is treated as
		// female and requires an even one; e.g. code 123 passes for 1 and fails for 2.
		if (sex == MAN_SEX) {
			if (sortCode % 2 == 0) {
				return "男性的身份证顺序码须为奇数";
			}
		} else {
			if (sortCode % 2 != 0) {
				return "女性的身份证顺序码须为偶数";
			}
		}
		return ACCEPT;
	}
	
	private static String checkCheckCode(int idCardType,String idCard) {
		try {
			if(idCardType == EIGHTEEN_IDCARD){
				int sum = 0;
			    char[] cadChars = idCard.toCharArray();  
			    int xs[]={7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};   
			    // Each of the first 17 digits is multiplied by the weight at the same index and
			    // summed; sum % 11 then selects the expected check character from SORTCODES.
			    for(int i = 0 ; i < cadChars.length-1 ; i++){  
			    	String s = idCard.substring(i,i+1);  
			    	sum += (Integer.valueOf(s)).intValue()*xs[i];  
			    }  
			   
			    int checkCode  = sum%11;  			      
		        String sortCode=SORTCODES[checkCode];  		       
		        // The last character is upper-cased before comparing, so both 'x' and 'X' match an
		        // expected "X".
		        if(!sortCode.equals(String.valueOf(cadChars[cadChars.length-1]).toUpperCase())){  		          
		            return "身份中的校验码不正确,校验码应该为"+sortCode;  
				}
			}
			return ACCEPT;
		} catch (Exception e) {
			e.printStackTrace();
			return "身份证输入有误";
		}
	}

	/**
	 * Only the first four characters of the formatted date are used; they hold the four-digit
	 * year.
	 */
	private static int getYear() {
		Date date = new Date();
		DateFormat formatter = new SimpleDateFormat("yyyymmdd");
		String dateString = formatter.format(date);
		return Integer.parseInt(dateString.substring(0, 4));
	}
}
