/*
 * Shows the chat-settings screen for one friend. onCreate reads the friend's id and head image
 * from the launching intent, shows the head image, wires the three clickable views, and then asks
 * the server for that friend's detail record. The reply comes back in onGetData, which reveals the
 * add-to-group button when the returned usertype is not 1. The clicks close the screen, open
 * CreateGroupActivityModifyOne with the friend id, or delete the locally stored chat history with
 * this friend for the logged-in user. friendId must be read before gotoNetWork runs, because the
 * request sends it.
 */
package com.o2o.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.fragment.chat.CreateGroupActivityModifyOne;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendCreateGroupActivity extends  Activity implements OnClickListener, onResultListener{
	ImageView iv_add_picm;
	BitmapUtils bitmapUtils;
	String headurl;
	int friendId;
	int usertype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_friend_group);
		// Defaults to -1 when the extra is absent; onGetData overwrites it whenever the server
		// record carries a usertype.
		usertype=getIntent().getIntExtra("usertype", -1);
		iv_add_picm=(ImageView) findViewById(R.id.iv_add_picm);
		ImageView iv_head=(ImageView) findViewById(R.id.iv_head);
		
		Intent intent=getIntent();
		headurl=intent.getStringExtra("headImg");
		// A missing extra leaves -1, which is then both sent as userid and used as the key for
		// history deletion.
		friendId=intent.getIntExtra("friendId", -1);
		
		bitmapUtils=new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		bitmapUtils.display(iv_head, "https://api.bankapp.example"+headurl);
		
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.iv_add_picm).setOnClickListener(this);
		findViewById(R.id.rl_clear_jilu).setOnClickListener(this);
		
		// Runs last, so friendId and the views it relies on are already set.
		gotoNetWork();
	}
	 /**
	  * Posts the friend id and the bank id from the stored login. The result is delivered back to
	  * this activity's onGetData with request code 0.
	  */
	 private void gotoNetWork(){
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("userid", friendId+"");
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			System.out.println("bankId--"+getUserInfo().getBANKDISTINGUISHID());
			GetServiceTask<CommonResponse> task=new GetServiceTask<CommonResponse>();
			task.getServiceData4PostParse(params,"https://api.bankapp.example/otos/oto/inter/customerManagerDetailedQuery" , FriendCreateGroupActivity.this, true, 0, this);
	 }
	@Override
	public void onClick(View v) {

	switch (v.getId()) {
	case R.id.iv_left:
		finish();
		break;
	case R.id.iv_add_picm:
		System.out.println("iv_add_picm");
		Intent intent=new Intent();
		intent.putExtra("friendId", friendId);
		intent.setClass(FriendCreateGroupActivity.this, CreateGroupActivityModifyOne.class);
		startActivity(intent);
		break;
	case R.id.rl_clear_jilu:
		// Deletes by the pair (friendId, current user id); the success toast is shown without
		// checking any result.
		ChatDBModel.deleteFriendInfoFromDb(FriendCreateGroupActivity.this, friendId, getUserInfo().getUserid());
		Toast.makeText(this, "清除聊天记录成功……", Toast.LENGTH_SHORT).show();
		break;
	default:
		break;
	}
		
	}
	  //获取Person对象
	  public Person getUserInfo(){
	  	String json=SharePreferencesUtils.getUserInfoSp(this).getString("userInfo", "");
		if(!TextUtils.isEmpty(json)){
			Gson gson=new Gson();
			return gson.fromJson(json, Person.class);
		}
		return null;
	  }
	@Override
	public void onGetData(Object obj, int what) {
		try {
			String str=(String) obj;
			System.out.println("str---:"+str.substring(1,str.length()-1));
			// Drops the first and last characters of the raw reply before parsing it as a JSON
			// object.
			str=str.substring(1,str.length()-1);
			JSONObject json=new JSONObject(str);
			JSONArray array=json.getJSONArray("Manage");
			// Only the first element of the "Manage" array is read; an empty array throws and
			// lands in the catch.
			JSONObject manageObject=(JSONObject) array.get(0);
			if(manageObject.has("usertype")){
			usertype=manageObject.getInt("usertype");
			// Any value other than 1 reveals the button. When usertype is absent or parsing fails,
			// the button keeps the visibility the layout gives it.
			if(usertype!=1){
				iv_add_picm.setVisibility(View.VISIBLE);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int what) {
		
	}
	
	

}
