/*
 * Shows a full-screen WebView for the page passed in the "url" intent extra and turns special
 * links from that page into app actions. MyWebViewClient intercepts every navigation: it can close
 * the screen, ask PromptManager to contact a manager, open MapActivity, or read a transaction
 * number and order number from a payment link and start the payment control. When the payment
 * activity returns, onActivityResult turns its "pay_result" into a numeric code and reports it
 * with the stored order number. On success it loads the order detail page, and in every case it
 * shows a result dialog.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.PromptManager;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity1 extends Activity {
	private WebView wv_boutique;
	/**
	 * Written by shouldOverrideUrlLoading when a payment link is followed and read in
	 * onActivityResult; stays null if no payment was started from this screen.
	 */
	private String currentOrderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Has to run before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.o2o_webview_acitivity1);
		
		wv_boutique = (WebView)findViewById(R.id.wv_boutique);
		
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 允许使用js dom
		wv_boutique.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra("url");
		wv_boutique.loadUrl(url);
		wv_boutique.setWebViewClient(new MyWebViewClient());
		wv_boutique.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				System.out.println("newProgress-------" + newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back first steps through the page history; the default handling closes the activity
		 // only when there is no page left to go back to.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_boutique.canGoBack()) {
			 wv_boutique.goBack();
             return true;
         }
		return super.onKeyDown(keyCode, event);
	}

	/** 
     * onActivityResult:获取返回值 
     */  
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // A result without data produces no report and no dialog.
	        if( data == null ){  
	             return;  
	        }
	        String msg = "";  
	        String str = data.getExtras().getString("pay_result");//银联返回值  
	        // i becomes the tradeResult code sent to the server: success 0, fail 1, cancel 2,
	        // anything else 3; in that last case msg stays empty, so the dialog shows only its
	        // title.
	        int i ;
	         if( str.equalsIgnoreCase("success")){  
	              msg = "支付成功！" ;  
	              i = 0;
	         }else if(str.equalsIgnoreCase("fail")){  
	              msg = "支付失败！";
	              i = 1;
	         }else if(str.equalsIgnoreCase("cancel")){  
	              msg = "用户取消了支付" ;
	              i = 2;
	         }else{
	        	 i = 3;
	         }
	         String url1 = "https://www.o2o-mall.example/gold_frontend/payment/appTradeResult.action";
	 		RequestParams params = new RequestParams();
	         params.addQueryStringParameter("tradeResult", String.valueOf(i));
	         params.addQueryStringParameter("orderNo", currentOrderNo);
	         
	         // Both listener callbacks are empty, so the server's answer or a failure changes
	         // nothing on screen.
	         new GetServiceTask<CommonResponse>().getServiceDataOther(params, url1, new onResultListener() {
					@Override
					public void onGetData(Object result, int action) {
						
					}
					
					@Override
					public void onFailure(int action) {
					}
				}, false, CommonResponse.class);
	         // This tests msg, which is set to this text only in the success branch.
	         if("支付成功！".equals(msg)){
	        	 String url = "https://www.o2o-mall.example/gold_frontend/goods/prepareShowOrderDetail.action?pageForwardFlag='pay'&orderNo="+currentOrderNo;
	        	 
	        	 wv_boutique.loadUrl(url);
	        	 //清除浏览历史，防止跳转到支付界面
	        	 wv_boutique.clearHistory();
	        	 
	         }
	         
	         System.out.println("-------------"+msg+"-----------");
	         AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	         builder.setTitle("支付结果通知");  
	         builder.setMessage(msg);  
	         builder.setInverseBackgroundForced(true);  
	         builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {    
	                 @Override  
	                 public void onClick(DialogInterface dialog, int which) {  
	                     dialog.dismiss(); 
	                 }  
	             });  
	         builder.create().show();  
	    }  
	    
    private class MyWebViewClient extends WebViewClient {

    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// The method always returns true, so the WebView never navigates by itself; the last
    		// branch loads ordinary links into the same view explicitly.
    		if ("http://backtoapp.com/".equals(url)) {
    			finish();
    		}else if(url.contains("http://goldtoapp.com/queryManager")){
    			PromptManager.connectManager(WebActivity1.this, wv_boutique);
    		}else if("http://goldtoapp.com/queryLocation".equals(url)){
    			Intent intent = new Intent(WebActivity1.this, MapActivity.class);
				startActivity(intent);
    		}else if(url.contains("http://goldtoapp.com/unionpay")){
    			// Example: a link ending "unionpay?tn=ABC&orderNo=123" splits on "tn=" into a
    			// prefix and "ABC&orderNo=123", then on "&orderNo=" into "ABC" and "123". That
    			// gives tn "ABC" and order number "123"; everything after "orderNo=" becomes the
    			// order number.
    			String[] tnParts = url.split("tn=");
    			String[] orderParts = tnParts[1].split("&orderNo=");
    			String tn = orderParts[0];
    			currentOrderNo = orderParts[1];
    			
    			// 银联支付控件的环境模式
    			String mode = "01";
    			// The payment control runs as a separate activity, and its outcome comes back
    			// through onActivityResult.
    			UPPayAssistEx.startPayByJAR(WebActivity1.this, PayActivity.class, null, null, tn, mode);
    		} else {
    			view.loadUrl(url);
    		}
    		return true;
    	}

		
    }
}
