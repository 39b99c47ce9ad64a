/*
 * Collects a car installment application and posts it to the server. setListener gives each of the
 * six text fields a watcher that copies its trimmed text into a matching String field, and
 * findView prefills brand and phone into both the field and the String. The term comes from a
 * popup whose buttons route back to onClick. On submit, onClick checks the Strings and stops at
 * the first failure with a short alert, then getServiceData sends them under SUBMIT_APPLY.
 * onGetData shows either a success dialog that closes the screen or a failure toast.
 */
package com.o2o.customer.credit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;

import org.json.JSONObject;

public class ApplyFenQi extends DCFragBaseActivity implements onResultListener {

	/**
	 * Request code passed to the task and matched in onGetData to recognise the submit reply.
	 */
	private static final int SUBMIT_APPLY = 0x01;

	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	@ViewInject(R.id.et_fenqi1)
	private EditText et_fenqi1;
	@ViewInject(R.id.et_fenqi2)
	private EditText et_fenqi2;
	@ViewInject(R.id.et_fenqi3)
	private EditText et_fenqi3;
	@ViewInject(R.id.et_fenqi4)
	private EditText et_fenqi4;
	@ViewInject(R.id.et_fenqi5)
	private EditText et_fenqi5;
	@ViewInject(R.id.et_fenqi6)
	private EditText et_fenqi6;
	/**
	 * A TextView, not an EditText: it only displays the term picked in the popup.
	 */
	@ViewInject(R.id.et_fenqi7)
	private TextView et_fenqi7;

	/**
	 * Created in onCreate and used by alertDialg to dismiss alerts after a delay, so it must exist
	 * before any watcher can show an alert.
	 */
	private Handler mHandler;
	String titlename;

	/**
	 * Each field mirrors one input's trimmed text; null until the user types or findView prefills,
	 * and submit treats null like empty.
	 */
	String nameInput = null;
	String idNumberInput = null;
	String phoneInput = null;
	String brandInput = null;
	String modelInput = null;
	String amountInput = null;
	/**
	 * Starts empty, so submit sends an empty applayQishu when no term was picked; the popup
	 * buttons set 12, 18, 24 or 36.
	 */
	String chosenTerm = "";
	
	int myid = 0;
	/**
	 * Stays 0 when the city lookup in onCreate fails, and 0 is then sent as localCity.
	 */
	int cityId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_apply_gouchefenqi);
		mHandler = new Handler();
		
		myid = ApplyFenQi.this.getUserInfo().getUserid();
		// Keeps the text before the first "市"; with no such character substring(0, -1) throws, the
		// error is logged and cityId keeps 0.
		try {
			int index = GlobalParams.CITYNAME.indexOf("市");
			String substring = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(substring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		inflatermm = LayoutInflater.from(this);
		ViewUtils.inject(this);

		init();
	}

	/**
	 * Only SUBMIT_APPLY sends a request; any other what is ignored. The argument order sets the
	 * mapping: nameInput to userName through amountInput to applayFenqi.
	 */
	private void getServiceData(int what, String userName,
			String identityCard, String userPhone, String carBrand,
			String carModel, String applayFenqi, String applayQishu) {
		switch (what) {
		case SUBMIT_APPLY:
			// userId, appType and localCity go with every submit, alongside the form values.
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			
			phparams.addBodyParameter("userName", userName);
			phparams.addBodyParameter("identityCard", identityCard);
			phparams.addBodyParameter("userPhone", userPhone);
			phparams.addBodyParameter("carBrand", carBrand);
			phparams.addBodyParameter("carModel", carModel);
			phparams.addBodyParameter("applayFenqi", applayFenqi);  
			phparams.addBodyParameter("applayQishu", applayQishu);  
			GetServiceTask<Object> task = new GetServiceTask<Object>();
			// SUBMIT_APPLY is the request code, so the reply reaches onGetData under the same
			// case.
			task.getServiceData4PostParse(phparams, "https://www.service.example/otos/car/applyFenQi.json", this, true, SUBMIT_APPLY, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		titlename = this.getIntent().getStringExtra("titlename");
		// Prefilled values are also stored in the input fields, so submit accepts a brand or
		// phone the user never edits.
		if(!TextUtils.isEmpty(titlename)){
			brandInput = titlename;
			et_fenqi4.setText(titlename);
		}
		String telepone = this.getUserInfo().getTelepone();
		phoneInput = telepone;
		et_fenqi3.setText(telepone);
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {
		et_fenqi1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Assigning before the empty check means clearing the field also clears nameInput,
				// so submit asks for a name again; text of only spaces trims to empty.
				String str = s.toString().trim();
				nameInput= str;
				if(!TextUtils.isEmpty(str)){
					nameInput= str;
				}
			}
		});
		et_fenqi2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				idNumberInput= str;
				if(!TextUtils.isEmpty(str)){
				}
			}
		});
		et_fenqi3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				phoneInput= str;
				if(!TextUtils.isEmpty(str)){
				}
			}
		});
		et_fenqi4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				brandInput= str;
				if(!TextUtils.isEmpty(str)){
					brandInput= str;
				}
			}
		});
		et_fenqi5.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				modelInput= str;
				if(!TextUtils.isEmpty(str)){
					modelInput= str;
				}
			}
		});
		et_fenqi6.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				amountInput= str;
				// Amount must be an integer from 2 to 50. Anything else clears the field,
				// including non-numeric text or a number too large for int. Clearing runs this
				// watcher again with empty text, which resets amountInput to empty.
				if(!TextUtils.isEmpty(str)){
					try {
						int parseInt = Integer.parseInt(str);
						// Example: "2" and "50" pass and stay, while "1" or "51" clear the field
						// and show the range alert.
						if(parseInt<2||parseInt>50){
							//提示数据错误
							et_fenqi6.setText("");
							alertDialg("分期金额为2-50万元……");
						}
					} catch (Exception e) {
						amountInput= "";
						et_fenqi6.setText("");
					}
				}
			}
		});
		
	}

	@Override
	@OnClick({ R.id.iv_left, R.id.bt_for_manager, R.id.bt_submitapply, R.id.pop_select_fenqi, R.id.bt_zixun })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.bt_zixun:
			PromptManager.connectManager(this, ll_main);
			break;
		case R.id.pop_select_fenqi:
			// A second tap on the term selector closes the open popup; otherwise a new popup is
			// built and shown at the bottom of ll_main.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				popupWindow = makePopup(this);
				popupWindow.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
			}
			break;
			
		case R.id.bt_submitapply:
			// Checks run in form order and return at the first failure: name, ID number format,
			// phone, brand, then amount; a blank ID number or model is allowed and sent as "".
			if(TextUtils.isEmpty(nameInput)){
				alertDialg("请输入姓名……");
				return;
			}
			if(TextUtils.isEmpty(idNumberInput)){
				idNumberInput = "";
			}else{
				try {
					// The class is the union of digits and letters, so the ID must be 15 to 18
					// letters or digits; e.g. an 18-digit number passes, while 14 characters or
					// one with a hyphen fail and clear the field.
					String reg = "[0-9[a-zA-Z]]{15,18}";
					boolean matches = idNumberInput.matches(reg);
					if(!matches){
						et_fenqi2.setText("");
						alertDialg("请输入正确的身份证号码……");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(TextUtils.isEmpty(phoneInput)){
				alertDialg("请输入联系电话……");
				return;
			}
			if(TextUtils.isEmpty(brandInput)){
				alertDialg("请输入车辆品牌……");
				return;
			}
			if(TextUtils.isEmpty(modelInput)){
				modelInput = "";
			}
			if(TextUtils.isEmpty(amountInput)){
				alertDialg("请输入分期金额……");
				return;
			}
			getServiceData(SUBMIT_APPLY, nameInput, idNumberInput, phoneInput, brandInput, modelInput, amountInput, chosenTerm);
			break;
			
		// These ids are not in the @OnClick list; they reach this method because makePopup sets
		// this activity as their click listener.
		case R.id.btn_fenqi1:
			// The term buttons change this label, record the term and then close the popup.
			et_fenqi7.setTextColor(getResources().getColor(R.color.black));
			et_fenqi7.setText("12");//12，18，24，36
			chosenTerm = "12";
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		case R.id.btn_fenqi2:
			et_fenqi7.setTextColor(getResources().getColor(R.color.black));
			et_fenqi7.setText("18");
			chosenTerm = "18";
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		case R.id.btn_fenqi3:
			et_fenqi7.setTextColor(getResources().getColor(R.color.black));
			et_fenqi7.setText("24");
			chosenTerm = "24";
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		case R.id.btn_fenqi4:
			et_fenqi7.setTextColor(getResources().getColor(R.color.black));
			et_fenqi7.setText("36");
			chosenTerm = "36";
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
			
		// Closes the popup without changing the chosen term.
		case R.id.btn_fenqi5:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		default:
			break;
		}
	}

	LayoutInflater inflatermm;
	PopupWindow popupWindow;

	/**
	 * Builds the term popup as wide as its parent and stores it in popupWindow as well as
	 * returning it; being focusable, outside-touchable and given a background, it is dismissed by
	 * a tap outside it.
	 */
	private PopupWindow makePopup(Context context) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.fenqi_select_pop, null);
		popupWindow = new PopupWindow(contentView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		contentView.findViewById(R.id.btn_fenqi1).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi2).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi3).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi4).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi5).setOnClickListener(this);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		return popupWindow;
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SUBMIT_APPLY:
			String content=(String)obj;
			try {
				JSONObject jsd=new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				// Only resCode 0 counts as success; any other value, including -1 for a missing
				// key, shows the failure toast, while text that is not JSON is only logged.
				if (resCode == 0) {
					alertDialgSuccess();
				}else{
					CommonUtil.showToast(ApplyFenQi.this, "提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		
	}
	Dialog preResultDialog;
	/**
	 * The dialog cannot be closed by tapping outside it; its button dismisses it and finishes the
	 * activity, ending the form.
	 */
	private void alertDialgSuccess(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提交成功");
		builder.setMessage("银行工作人员将在3-5个工作日内和您电话联系,请保持电话畅通!");
		builder.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				preResultDialog.dismiss();
				finish();
			}
		});
		preResultDialog = builder.create();
		preResultDialog.setCanceledOnTouchOutside(false);
		preResultDialog.show();
		
	}
	/**
	 * Shows a message with no buttons and dismisses it after 1500 ms through mHandler; the
	 * runnable reads the aDialog field when it runs.
	 */
	private void alertDialg(final String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		aDialog = builder.create();
		aDialog.show();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				aDialog.dismiss();
			}
		}, 1500);
	}
	AlertDialog aDialog;
}
