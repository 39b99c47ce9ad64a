/*
 * A static entry point that posts name/value pairs to a URL by handing everything to
 * CustomHttpClient.PostFromWebByHttpClient and returning its string result unchanged.
 */
package com.o2o.customer.utils;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AddHttpUtils {
	public static String postByHttpClient(Context context, String strUrl, ArrayList<BasicNameValuePair> nameValuePairs) {
		return CustomHttpClient.PostFromWebByHttpClient(context, strUrl, nameValuePairs);
	}

}
