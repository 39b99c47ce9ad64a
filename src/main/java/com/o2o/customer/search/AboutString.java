/*
 * Loads the privacy, service-protocol and statement texts from the app's internal files directory
 * into static strings that the getters return. Each getter yields null until init has read its
 * file.
 */
package com.o2o.customer.search;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AboutString {
	
	private  static String service_str;//服务协议
	private  static String privaty_str;//隐私声明
	private  static String statement_str;
	
	public static String getServiceInfo(){
		return service_str;
	}
	
	public static String getPrivatyInfo(){
		return privaty_str;
	}
	
	public static String getStatementInfo(){
		return statement_str;
	}
	
	public static void init(Context context){
		initStr(context,"privaty.txt",0);
		initStr(context,"service_protocol.txt",1);
		initStr(context,"statement.txt",2);
	}
	
	/**
	 * Reads the file line by line and adds a newline after each line, so non-empty text ends with
	 * one. m picks the field (0 privacy, 1 service, 2 statement); other values read the file
	 * without storing it. A missing or unreadable file only prints the exception and leaves the
	 * field unchanged.
	 */
	public static void initStr(Context context,String fileName,int m){
		try {
			FileReader fr = new FileReader(new File(context.getFilesDir(),fileName));
			BufferedReader br = new BufferedReader(fr);
			StringBuffer sb = new StringBuffer();
			String temp =null;
			while((temp = br.readLine())!=null){
				sb.append(temp).append("\n");
			}
			switch (m) {
				case 0:
					privaty_str = sb.toString();
					break;
				case 1:
					service_str = sb.toString();
					break;
				case 2:
					statement_str = sb.toString();
					break;
			default:
				break;
		     }
			br.close();
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
