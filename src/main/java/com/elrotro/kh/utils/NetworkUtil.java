/*
 * Answers questions about the device's network through Android system services reached via
 * CmsKHOper.getContext(), so that context must be set before any method is called. It checks
 * whether an active connection exists and whether it is Wi-Fi or mobile, reads the Wi-Fi MAC
 * address as text or bytes, and finds a local IP address. Each call queries the system service
 * afresh, and no state is kept between calls.
 */
package com.elrotro.kh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elrotro.kh.oper.CmsKHOper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络工具类
 *
 */
public class NetworkUtil {
	/**
	 * 判断网络是否可用
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)CmsKHOper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network means there is no connection, so the result is false instead of a
		// NullPointerException.
		return network != null ? network.isAvailable() : false;
	}
	
    /** 
     * 判断当前网络是否为无线网络 
     *  
     * @return true 表示是 
     */  
    public static boolean isWifi() {  
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) CmsKHOper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        // Only the active network counts, so if both Wi-Fi and mobile are up, this reports
        // whichever the system made active.
        if (activeNetInfo != null  
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
        return false;  
    }  
    
    /** 
     * 判断当前网络是否为移动网络 
     * @return true 表示是 
     */  
    public static boolean is3G() {  
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) CmsKHOper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        // 获取网络连接管理的对象  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        // Any type other than TYPE_MOBILE, including Wi-Fi or no network at all, gives false.
        if (activeNetInfo != null  
                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
            return true;  
        }  
        return false;  
    } 
    
    /**
     * 获取本地硬件MAC地址（16进制）
     * @return String
     */
    public static final String getLocalMacAddress() {
    	WifiManager wifi = (WifiManager) CmsKHOper.getContext()
				.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // A null MAC address becomes an empty string, so callers never receive null.
        return info.getMacAddress()==null ? "" : info.getMacAddress();
    }
    
    /**
     * 获取本地硬件MAC地址的字节形式
     * @return byte[]
     */
    public static final byte[] getLocalHexMacAddress() {
    	WifiManager wifi = (WifiManager) CmsKHOper.getContext()
				.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macStr = info.getMacAddress()==null ? "" : info.getMacAddress();
        // Only the 17-character "xx:xx:xx:xx:xx:xx" form is parsed; an empty or otherwise shaped
        // address takes the all-zero branch.
        if(macStr.length()==17){
        	StringBuffer hexStr = new StringBuffer();
            // 去掉地址中的分隔符
            for (int i = 0; i < 17; i++) {
                // This drops every third character, which sits at index 2, 5, 8, 11 or 14 (the
                // separators). For example, "a1:b2:c3:d4:e5:f6" becomes "a1b2c3d4e5f6", twelve hex
                // digits.
                if ((i + 1) % 3 != 0) {
                	hexStr.append(macStr.charAt(i));
                }
            }
            return Conversion.hexStringToBytes(hexStr.toString());
        }else{
        	// Twelve zero digits stand in for an address that could not be read, so the result is
        	// never null here.
        	return Conversion.hexStringToBytes("000000000000");
        }
    }
    
	/**
	 * 获取第一个非回环的有效本地IP地址
	 * 
	 * @return
	 */
	public static final String getLocalIpAddress() {
		try {
			// Interfaces and addresses are walked in the order the platform lists them, and the
			// first non-loopback address that Utils.isValidIP accepts wins.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ip = inetAddress.getHostAddress().toString();
					if (!inetAddress.isLoopbackAddress() && Utils.isValidIP(ip)) {
						return ip;
					}
				}
			}
		} catch (Exception e) {
		}
		// An empty string covers both the case where nothing matched and any exception, which is
		// swallowed above.
		return "";
	}
}
