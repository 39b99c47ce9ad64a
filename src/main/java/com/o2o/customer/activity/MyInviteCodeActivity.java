/*
 * Shows the invite code passed in by the launching intent and lets the user share it through a
 * ShareSDK one-click sheet. onCreate also copies a bundled image to external storage once and
 * keeps its path in TEST_IMAGE. The share button builds a landing URL from the user id and invite
 * code. It hands that URL, with an image URL built from the shareCodePic extra, to sharecommen.
 * sharecommen adds two in-app targets that forward the same data to the app's own share screens.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class MyInviteCodeActivity extends DCFragBaseActivity {

	/**
	 * Folder on external storage, built once when the class loads. It ends with a separator so
	 * FILE_NAME can be appended directly.
	 */
	public final static String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString() + File.separator
			+ "o2ocustomer" + File.separator + "Images" + File.separator;
	private static final String FILE_NAME = "iconImage.png";
	
	@ViewInject(R.id.tv_2)
	private TextView tv_invitecode;
	/**
	 * Full path of the copied image, or null when copying failed.
	 */
	private String TEST_IMAGE;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinvitecode);
		ViewUtils.inject(this);
		initImagePath();
		
		// The inviteCode extra is read here and again on each share tap.
		tv_invitecode.setText(getIntent().getStringExtra("inviteCode"));
	
	}


	
	 @Override
	 @OnClick({ R.id.iv_left,R.id.bt_share })
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
			
				break;
			case R.id.bt_share:
				// Landing page URL. For example, userId 42 and inviteCode AB12 give
				// ...?userId=42&inviteCode=AB12.
				String shaereurl="https://www.app.example/otos/InvitationCode/queryInvitationCodeById?userId="+getUserInfo().getUserid()+"&inviteCode="+getIntent().getStringExtra("inviteCode");
				// shareCodePic is used as a path on the host, so the host is prefixed to form the
				// image URL.
				sharecommen( "https://www.app.example"+getIntent().getStringExtra("shareCodePic"), "畅享示例微银行", shaereurl, "示例微银行酷炫来袭，我的邀请码"+getIntent().getStringExtra("inviteCode")+"，快来体验吧！");
				
				
				break;
			
			default:
				break;
			}

		}
		
	
	/**
	 * Writes the bundled share image to external storage if it is not there yet.
	 */
	private void initImagePath() {
		try {
			TEST_IMAGE = IMAGE_PATH + FILE_NAME;
			FileUtils.createDirFile(IMAGE_PATH);
			File file = new File(TEST_IMAGE);
			// The copy happens only when the file is absent, so later launches reuse the existing
			// file even if the drawable changes.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic);
				FileOutputStream fos = new FileOutputStream(file);
				// written becomes true only after compress and flush both finish, so the inner
				// finally deletes a partly written file once the stream is closed.
				boolean written = false;
				try {
					pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					written = true;
				} finally {
					try {
						fos.close();
					} finally {
						if (!written) {
							file.delete();
						}
					}
				}
			}
		} catch (Throwable t) {
			// Any failure is logged, and TEST_IMAGE is set to null.
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}


	/**
	 * Nothing to do here, since ViewUtils binds the views in onCreate.
	 */
	@Override
	public void findView() {
		
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void setListener() {
		
	}
	
	/**
	 * Shows the share sheet with two in-app targets (friends and friend circle)
	 * besides the ShareSDK platforms.
	 * */
	public void sharecommen(final String imageUrl,final String shareTitle,final String urlNowBuy,String sharecontent){
		
        // The SDK is initialised on every share, right before the sheet is built.
        ShareSDK.initSDK(this);
        final OnekeyShare oks = new OnekeyShare();
         oks.disableSSOWhenAuthorize(); 
      
        Bitmap logo1 = BitmapFactory.decodeResource(getResources(), R.drawable.logo_friendall);
      
         // First in-app target. It closes the sheet and opens ShareFriendsActivity with a
         // NobleMetalShare holding the image, title and landing URL, plus a fixed flag type that
         // is also put under type.
         View.OnClickListener listener1 = new View.OnClickListener() { 
            public void onClick(View v) {
            	oks.closeWindow();
            	NobleMetalShare nobleMetalShare = new NobleMetalShare();
            	nobleMetalShare.setImageUrl(imageUrl);
            	nobleMetalShare.setTitle(shareTitle);
            	nobleMetalShare.setUrlNowBuyShare(urlNowBuy);
            	nobleMetalShare.setFlagType("nobleHhhhadverthh");
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("data", nobleMetalShare);
        		bundle.putString("type","nobleHhhhadverthh");
        		Intent intent = new Intent(MyInviteCodeActivity.this, ShareFriendsActivity.class);
        		intent.putExtras(bundle);

        		startActivity(intent);
          
            } 
         }; 
       oks.setCustomerLogo(logo1, "微银行好友", listener1);
        
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_friendgroup);
      
         // Second in-app target. It sends the same payload without the flag type, opened in
         // ShareFriendsGroupActivity with productType 3.
         View.OnClickListener listener = new View.OnClickListener() { 
            public void onClick(View v) {
            	oks.closeWindow();
            	NobleMetalShare nobleMetalShare = new NobleMetalShare();
            	nobleMetalShare.setImageUrl(imageUrl);
            	nobleMetalShare.setTitle(shareTitle);
            	nobleMetalShare.setUrlNowBuyShare(urlNowBuy);
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("data", nobleMetalShare);
        		Intent intent = new Intent(MyInviteCodeActivity.this, ShareFriendsGroupActivity.class);
        		intent.putExtras(bundle);
        		intent.putExtra("productType", "3");
        		startActivity(intent);
          
            } 
         }; 
       oks.setCustomerLogo(logo, "微银行朋友圈", listener);
        
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // The title link, link and site link all point to the landing URL built by the caller.
        oks.setTitle(shareTitle);
        oks.setTitleUrl(urlNowBuy);
     
        oks.setText(sharecontent);
        oks.setImageUrl(imageUrl);
         
        oks.setUrl(urlNowBuy); 
        oks.setComment("这个app非常棒！！！");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(urlNowBuy);
        // Shows the sheet, with the two custom targets above listed beside the ShareSDK platforms.
        oks.show(this);
         
    
 
      }
	
}
