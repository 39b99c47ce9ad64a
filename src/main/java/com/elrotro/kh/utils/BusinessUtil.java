/*
 * Checks the fields of a form one field at a time, and reformats two date-like strings. Each check
 * method returns true when its input passes. On failure it shows a short Toast with the reason in
 * the given Context and returns false, so a caller can chain checks with && and stop at the first
 * message. Length bounds go to Utils.checkStringLength, ID-number rules go to
 * CheckIdCard.chekIdCard, and choice indexes are bounded by the arrays in MDictionary. No state is
 * shared between calls.
 */
package com.elrotro.kh.utils;

import android.content.Context;
import android.widget.Toast;

import com.elrotro.kh.oper.MDictionary;

import java.util.Calendar;

public class BusinessUtil {
	
	 /**
	  * Returns true only when str is non-null and has at least one non-whitespace character;
	  * unlike the other checks it shows no message. The null test must come first, since trim
	  * would throw on null.
	  */
	 public static boolean checkEmpty(String str){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkMobile(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "手机不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 // Blank input has already returned above, so the length rule only sees non-blank text;
		 // the bounds 11 and 11 require one exact length.
		 if(!Utils.checkStringLength(str,11,11)){
			 Toast.makeText(context, "手机长度不合法（长度应为11字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkValiCode(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!Utils.checkStringLength(str,1,6)){
			 Toast.makeText(context, "验证码长度不合法（长度应为1-6字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkPwd(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "密码不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!Utils.checkStringLength(str,6,6)){
			 Toast.makeText(context, "密码长度不合法（长度应为6字节）!" , Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 /**
	  * pw1 must not be null, since equals is called on it; a null pw2 simply fails the comparison
	  * and shows the mismatch message.
	  */
	 public static boolean checkPwdEqule(String pw1,String pw2,Context context){
		 if(!pw1.equals(pw2)){
			 Toast.makeText(context, "两次输入密码不一致!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 
	 public static boolean checkName(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "姓名不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!Utils.checkStringLength(str,4,80)){
			 Toast.makeText(context, "姓名长度不合法（长度应为4到80字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkSex(int sex,Context context){
		 // A valid choice is an index into MDictionary.SEX_VALUE, from 0 up to its length minus
		 // one; a negative or too large value gets the prompt to choose.
		 if(!(sex >= 0 && sex <= MDictionary.SEX_VALUE.length - 1)){
			 Toast.makeText(context, "请选择性别", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkIdCard(String idcard,int dialogsexValue,Context context){
		 if(idcard==null||"".equals(idcard)||idcard.trim().length()==0){
			 Toast.makeText(context, "证件号码不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 // The sex index is passed shifted up by one. An empty result string means the number
		 // passed, and any other result is itself the message shown.
		 String checkidStr = CheckIdCard.chekIdCard(dialogsexValue + 1, idcard);
		 if (!checkidStr.equals("")) {
			 Toast.makeText(context, checkidStr, Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 /**
	  * Precondition: idcard needs at least 14 characters, with digits at positions 6 to 13. A
	  * shorter or non-numeric value throws, and the catch turns that into the invalid-number
	  * message.
	  */
	 public static boolean checkAge(String idcard,Context context){
		try {
		    boolean checkResult = true;
			String birthYearText = idcard.substring(6, 10);// 出生年份
			int birYear = Integer.parseInt(birthYearText);
			int birMonth = Integer.parseInt(idcard.substring(10, 12));
			int birDay = Integer.parseInt(idcard.substring(12, 14));
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added to match the one-based month taken
			// from the number.
			int month = cal.get(Calendar.MONTH) + 1;
			int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
			// Age is compared by year, then month, then day, so the check passes from the 18th
			// birthday itself. For a birth year exactly 18 years back, a birth month later than
			// the current month fails; in the same month, a birth day after today fails.
			if (year - birYear < 18) {
				checkResult = false;
			} else if (year - birYear == 18) {
				if (month < birMonth) {
					checkResult = false;
				} else if (month == birMonth) {
					if (day_of_month < birDay) {
						checkResult = false;
					}
				}
			}
			if (!checkResult) {
				Toast.makeText(context, "您未满18岁，请亲临柜台进行开户！", Toast.LENGTH_SHORT).show();
				return false;

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "证件号码错误!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
		 
	 }
	 
	 public static boolean checkAdress(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "证件地址不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!Utils.checkStringLength(str,10,80)){
			 Toast.makeText(context, "证件地址长度不合法（长度应为10到80字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 
	 /**
	  * Only emptiness and an exact length of 8 are tested; the characters themselves are not
	  * checked.
	  */
	 public static boolean checkDate(String date,Context context){
		 if(date==null||"".equals(date)||date.trim().length()==0){
			 Toast.makeText(context, "证件到期日不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!Utils.checkStringLength(date,8,8)){
			 Toast.makeText(context, "到期日长度不合法!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkPostcode(String code,Context context){
		 if(code==null||"".equals(code)||code.trim().length()==0){
			 Toast.makeText(context, "邮编不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!Utils.checkStringLength(code,6,6)){
			 Toast.makeText(context, "邮编长度不合法!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 
	 public static boolean checkProvince(String province,Context context){
		 if(province==null||"".equals(province)||province.trim().length()==0){
			 Toast.makeText(context, "省份不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 public static boolean checkCity(String city,Context context){
		 if(city==null||"".equals(city)||city.trim().length()==0){
			 Toast.makeText(context, "城市不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	  public static boolean checkMailAdress(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "邮寄地址不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 
		 if(!Utils.checkStringLength(str,16,100)){
			 Toast.makeText(context, "邮寄地址长度不合法（长度应为16到100字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 
		 return true;
	 }
	   public static boolean checkEducation(int eduvalue,Context context){
	 
		 if(!(eduvalue >= 0 && eduvalue <=  MDictionary.EDU_VALUE.length - 1)){
			 Toast.makeText(context, "请选择学历", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	  public static boolean checkProfession(int profession,Context context){
		 if(!(profession >= 0 && profession <=  MDictionary.JOB_VALUE.length - 1)){
			 Toast.makeText(context, "请选择职业", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	  
	  /**
	   * Only emptiness is checked here, with no length or digit rule.
	   */
	  public static boolean checkBankCode(String code,Context context){
		 if(code==null||"".equals(code)||code.trim().length()==0){
			 Toast.makeText(context, "银行卡号不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		
		 return true;
	 }
	  public static boolean checkBankPWD(String bankPWD,Context context){
			 if(bankPWD==null||"".equals(bankPWD)||bankPWD.trim().length()==0){
				 Toast.makeText(context, "银行密码不能为空!", Toast.LENGTH_SHORT).show();
				 return false;
			 }
			 
			 return true;
		 }
	  
	  public static boolean checkAddressee(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 Toast.makeText(context, "收件人不能为空!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 
		 if(!Utils.checkStringLength(str,4,30)){
			 Toast.makeText(context, "收件人长度不合法（长度应为4到30字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 
		 return true;
	 }
	 
	 
	 /**
	  * The field is optional: blank input passes with no message, and only non-blank text meets
	  * the 0 to 12 bound.
	  */
	 public static boolean checkSaleCode(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 return true;
		 }
		 
		 if(!Utils.checkStringLength(str,0,12)){
			 Toast.makeText(context, "营销网点代码长度不合法（长度应为1到12字节）!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 
		 return true;
	 }
	 
	 public static boolean checkEmail(String str,Context context){
		 if(str==null||"".equals(str)||str.trim().length()==0){
			 return true;
		 }
		 // Only the presence of "@" and of "." anywhere is tested, in any order, so "a.b@c"
		 // passes.
		 if(!str.contains("@")){
			 Toast.makeText(context, "电子邮箱地址不合法!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 if(!str.contains(".")){
			 Toast.makeText(context, "电子邮箱地址不合法!", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }
	 /**
	  * pwd must not be null, since its length is read before any check.
	  */
	 public static boolean checkPwdPro(String pwd,Context context,int pwdLength){
		 int addSum=0;
		 int subSum=0;
		 int sameSum=0;
		 
		 // Each adjacent pair is tested. Equal characters count toward sameSum, a step of exactly
		 // one up counts toward addSum and one down toward subSum, so 123456 and 654321 each give five.
		 for(int i=0;i<pwd.length()-1;i++){
				if (pwd.charAt(i) == (pwd.charAt(i + 1))) {
				sameSum++;
				}
			// A non-digit character makes parseInt throw, and the catch skips the step tests for
			// that pair only, so letters can still add to sameSum.
			try {
				if (Integer.parseInt(String.valueOf(pwd.charAt(i))) + 1 == Integer.parseInt(String.valueOf(pwd.charAt(i+ 1)))) {
					addSum++;
				}
				if (Integer.parseInt(String.valueOf(pwd.charAt(i))) - 1 == Integer.parseInt(String.valueOf(pwd.charAt(i+ 1)))) {
					subSum++;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		 }
		 // The counts are compared with pwdLength - 1, not with the length of pwd, so the caller
		 // must pass the real length for these rules to apply.
		 if(addSum==pwdLength-1||subSum==pwdLength-1){
				Toast.makeText(context, "密码不能是连续的数字!", Toast.LENGTH_SHORT).show();
				return false;
			 }
		 // Example: "111111" with pwdLength 6 gives five equal pairs, so sameSum reaches 5 and the
		 // password is rejected; "112233" gives three equal pairs and passes.
		 if(sameSum==pwdLength-1){
				Toast.makeText(context, "密码不能是相同的数字!", Toast.LENGTH_SHORT).show();
				return false;
			 }
		 return true;
	 }
	 
	 /**
		 *格式化证件有效期
		 **/
		public static String formatValidate(String validDate){
			//长期有效时取30000101
			if(validDate.contains("长期")){
				validDate="30000101";
			}else if(validDate.contains("-")){
				try{
					int idx=validDate.lastIndexOf("-");
					String str=validDate.substring(idx+1).replace(".", "");
					idx=Integer.valueOf(str);
					validDate=String.valueOf(idx);
				}catch(Exception ex){}
			}
			return validDate;
		}
		/**
		 * Removes every 年, 月 and 日, so "YYYY年MM月DD日" becomes "YYYYMMDD". A null birthday makes
		 * replace throw; the catch then leaves str null, so null is returned.
		 */
		public static String formatBirthday(String birthday){
			String str=birthday;
			try {
				str=birthday.replace("年", "");
				str=str.replace("月", "");
				str=str.replace("日","");
			} catch (Exception ex) {
			}
			return str;
		}
	
}
