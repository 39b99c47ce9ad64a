/*
 * A screen in the account-opening flow where the user confirms identity and contact details. Each
 * time the view resumes, its fields are filled from numbered StoreViewDatas entries. Picker
 * dialogs write both a field's text and a selected index, and savePageLocal later uses those
 * indexes to look up stored codes. Next posts the ID number to a remote check; on result code 0 or
 * 2 the code runs checkSumbit, then savePage stores every field and sends request 2006, whose
 * reply reaches handleMessage and moves on through goNext. The salesman code has its own lookup:
 * askSalesMan sends request 2056, and setSalesMan shows the answer.
 */
package com.elrotro.kh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.MDictionary;
import com.elrotro.kh.oper.Mapping;
import com.elrotro.kh.oper.bean.City;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.Province;
import com.elrotro.kh.oper.bean.ProvinceCitySC;
import com.elrotro.kh.oper.bean.SalesCS;
import com.elrotro.kh.oper.bean.SalesSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.NSharedPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * One form view that owns the field widgets, the picker indexes, and the province and city list
 * built from an asset. It also handles the replies to both of its requests.
 */
public class InfoConfirmView extends EViewBase implements View.OnClickListener {

	private static final String TAG = "InfoConfirmView";
	private Button btn_next, btn_query;
	private CmsKHEditText edit_name; 
	private CmsKHEditText edit_idcard, edit_adress, edit_date, edit_postcode;
	private CmsKHEditText edit_mailadress, edit_addressee, drop_education, drop_profession;
	private CmsKHEditText drop_province, drop_city, edit_officetel, edit_faxnum, edit_email;
	private RadioGroup g_sex;
	private RadioButton r_male, r_female;
	/**
	 * Indexes chosen in pickers or restored from stored codes. selected_sex is 0 for male and 1
	 * for female. selected_edu and selected_pro are positions in the MDictionary name and value
	 * arrays. They start at 0, so the first entry counts as chosen until something else sets them.
	 */
	private int selected_sex, selected_province, selected_city, selected_edu, selected_pro; // 已选择的项目

	private LinearLayout option_area;
	private ImageView expandIcon;
	 private Context context;
	 Dialog preResultDialog;
	 private CmsKHEditText drop_volk; // 民族
	 private CmsKHEditText edit_qq,edit_weixin, edit_othername, edit_othermoblie, edit_othertel, edit_income,
	 		edit_homemailadress,edit_salescode; // 交易编码
	 private CmsKHEditText edit_salesmancode;
	 private TextView text_salsmanName;
	 private CmsKHEditText drop_homeprovince, drop_homecity; // 家庭住址
	 /**
	  * Positions in provinceList and in that province's city list for the household-registration
	  * address. They are set by the picker, or by setHomeCity's name lookup.
	  */
	 private int selected_homeprovince = 0, selected_homecity = 0; // 户口所在地
	 /**
	  * -1 means no ethnicity is chosen. With -1, savePageLocal leaves entry 14 unchanged.
	  */
	 private int selected_volk = -1; // 民族
	 /**
	  * Filled by initProvinceCity. While it is null, the province and city pickers do nothing.
	  */
	 private List<Province> provinceList; // 省市区列表
	 private ScrollView mScroll;
	 /**
	  * Parallel arrays. The name at index i is shown in the picker, and the code at the same index
	  * is what gets stored.
	  */
	 private String[] volk_array_code,volk_array;

	private NSharedPreferences sp;

	public InfoConfirmView(Context _context, int mViewId) {
		super(_context, mViewId);
		context = _context;
		sp = NSharedPreferences.getInstance(_context);
		sp.get("zhengquan_kaihu_shengfenzheng", "");
		sp.get("zhengquan_kaihu_name", "");
		// The layout must be inflated before findById looks up its views. The province list is
		// loaded once here, not on each resume.
		inflate(R.layout.view_infoconfirm);
		findById();
		loadProvince();
	}

	@Override
	public void onViewResume() {

		// setDefaultValue runs on every resume, so field edits not yet written by savePageLocal
		// are replaced with the stored entries.
		super.onViewResume();
		initDisplay();
		setDefaultValue();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("身份信息确认", 1, 0);

	}

	/**
	 * Looks up every widget and attaches the listeners. Fields named drop_ act as pickers:
	 * pressing one hides the keyboard and opens a list dialog instead of taking typed input.
	 */
	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_query = (Button) findViewById(R.id.btn_salesmancode_query);
		btn_query.setOnClickListener(this);
		expandIcon = (ImageView) findViewById(R.id.expand_icon);
		expandIcon.setOnClickListener(this);
		option_area = (LinearLayout) findViewById(R.id.option_area);

		edit_name = (CmsKHEditText) findViewById(R.id.edit_name);
		edit_idcard = (CmsKHEditText) findViewById(R.id.edit_idcard);
		edit_adress = (CmsKHEditText) findViewById(R.id.edit_adress);
		edit_date = (CmsKHEditText) findViewById(R.id.edit_date);
		edit_postcode = (CmsKHEditText) findViewById(R.id.edit_postcode);
		edit_mailadress = (CmsKHEditText) findViewById(R.id.edit_mailadress);
		edit_addressee = (CmsKHEditText) findViewById(R.id.edit_addressee);
		drop_education = (CmsKHEditText) findViewById(R.id.drop_education);
		// The same touch pattern repeats for each picker field. It acts only on ACTION_DOWN, so
		// one tap opens one dialog, not one per move or up event.
		drop_education.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setEducation();
				}
				// Returning false leaves the touch unconsumed, so the field still gets its normal
				// handling.
				return false;
			}
		});
		drop_profession = (CmsKHEditText) findViewById(R.id.drop_profession);
		drop_profession.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setProfession();
				}
				return false;
			}
		});
		drop_province = (CmsKHEditText) findViewById(R.id.drop_province);
		drop_province.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setProvince();
				}
				return false;
			}
		});
		drop_city = (CmsKHEditText) findViewById(R.id.drop_city);
		drop_city.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setCity();
				}
				return false;
			}
		});
		g_sex = (RadioGroup) findViewById(R.id.sexgroup);
		g_sex.setOnCheckedChangeListener(radioGropu_listener);
		r_male = (RadioButton) findViewById(R.id.radioMale);
		r_female = (RadioButton) findViewById(R.id.radioFemale);
		drop_volk = (CmsKHEditText) findViewById(R.id.drop_volk);
		drop_volk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setVolk();
				}
				return false;
			}
		});
		drop_homeprovince = (CmsKHEditText) findViewById(R.id.drop_homeprovince);
		drop_homeprovince.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setHomeProvince();
				}
				return false;
			}
		});
		drop_homecity = (CmsKHEditText) findViewById(R.id.drop_homecity);
		drop_homecity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setHomeCity();
				}
				return false;
			}
		});
		edit_officetel = (CmsKHEditText) findViewById(R.id.edit_officetel);
		edit_email = (CmsKHEditText) findViewById(R.id.edit_email);
		edit_faxnum = (CmsKHEditText) findViewById(R.id.edit_faxnum);
		edit_qq = (CmsKHEditText) findViewById(R.id.edit_qq);
		edit_weixin = (CmsKHEditText) findViewById(R.id.edit_weixin);
		edit_othername = (CmsKHEditText) findViewById(R.id.edit_othername);
		edit_othermoblie = (CmsKHEditText) findViewById(R.id.edit_othermoblie);
		edit_othertel = (CmsKHEditText) findViewById(R.id.edit_othertel);
		edit_income = (CmsKHEditText) findViewById(R.id.edit_income);
		edit_homemailadress = (CmsKHEditText) findViewById(R.id.edit_homemailadress);

		// Code and name arrays are read together so their indexes line up.
		volk_array_code = getResources().getStringArray(R.array.volk_code);
		volk_array = getResources().getStringArray(R.array.volk);
		mScroll = (ScrollView) findViewById(R.id.info_scroll);

		edit_salescode = (CmsKHEditText) findViewById(R.id.edit_salescode);
		edit_salesmancode = (CmsKHEditText) findViewById(R.id.edit_salesmancode);
		// Any change to the salesman code resets the name area to state 0. This hides a name found
		// for an earlier code and shows the query button again.
		edit_salesmancode.setTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setSalesManNameArea(0, "");
			}
		});
		text_salsmanName = (TextView)findViewById(R.id.text_salesmanname);
	}

	/**
	 * The numbers are StoreViewDatas entry keys, the same keys savePageLocal writes. Education,
	 * profession and ethnicity are stored as codes, so setDefaultDropdown turns them back into
	 * display names and indexes.
	 */
	private void setDefaultValue() {

		edit_name.setText(StoreViewDatas.getEntryData(5));
		edit_idcard.setText(StoreViewDatas.getEntryData(7));
		edit_adress.setText(StoreViewDatas.getEntryData(8));
		edit_date.setText(StoreViewDatas.getEntryData(9));
		edit_postcode.setText(StoreViewDatas.getEntryData(10));
		edit_addressee.setText(StoreViewDatas.getEntryData(42));
        edit_mailadress.setText(StoreViewDatas.getEntryData(41));
        // setDefaultSex checks a radio button, and that fires radioGropu_listener, which sets
        // selected_sex to match.
        setDefaultSex(StoreViewDatas.getEntryData(6));
        setDefaultDropdown(StoreViewDatas.getEntryData(11),R.id.drop_education);
        setDefaultDropdown(StoreViewDatas.getEntryData(12),R.id.drop_profession);

		// Only the text is restored here. setCity looks up the province of this text when the
		// city dialog opens.
		drop_province.setText(StoreViewDatas.getEntryData(39));
		drop_city.setText(StoreViewDatas.getEntryData(40));
		edit_officetel.setText(StoreViewDatas.getEntryData(36));
		edit_email.setText(StoreViewDatas.getEntryData(46));
		edit_faxnum.setText(StoreViewDatas.getEntryData(47));
		edit_qq.setText(StoreViewDatas.getEntryData(56));
		edit_weixin.setText(StoreViewDatas.getEntryData(57));
		edit_othername.setText(StoreViewDatas.getEntryData(53));
		edit_othermoblie.setText(StoreViewDatas.getEntryData(54));
		edit_othertel.setText(StoreViewDatas.getEntryData(55));
		edit_income.setText(StoreViewDatas.getEntryData(48));
		edit_homemailadress.setText(StoreViewDatas.getEntryData(45));
		drop_homeprovince.setText(StoreViewDatas.getEntryData(43));
		drop_homecity.setText(StoreViewDatas.getEntryData(44));
		
		setDefaultDropdown(StoreViewDatas.getEntryData(14),R.id.drop_volk);
		// Entry 51 is written and then replaced at once by a fixed code, and the field is
		// disabled, so the user cannot change the trade code.
		edit_salescode.setText(StoreViewDatas.getEntryData(51));
		edit_salesmancode.setText(StoreViewDatas.getEntryData(98));
		edit_salescode.setText("030101400000");
		edit_salescode.getEdit().setEnabled(false);

		// If the option carries a sales code other than the text "NULL", that code replaces the
		// stored one and the field is locked.
		if(BusinessUtil.checkEmpty(CmsKHOper.mOption.salesCode)){
			if(!CmsKHOper.mOption.salesCode.equals("NULL")) {
				edit_salesmancode.getEdit().setEnabled(false);
				edit_salesmancode.setText( CmsKHOper.mOption.salesCode);
			}
		}

        // regType "6" locks the field but keeps whatever text it already holds.
        if(CmsKHOper.mOption.regType!=null){
			if(CmsKHOper.mOption.regType.equals("6")){
				edit_salesmancode.getEdit().setEnabled(false);
			}
		}

		// This runs last, so chargesRate "003" wins over the sales-code fill above: the field ends
		// up empty and locked.
		if(BusinessUtil.checkEmpty(CmsKHOper.mOption.chargesRate)){
			if(CmsKHOper.mOption.chargesRate.equals("003")) {
				edit_salesmancode.getEdit().setEnabled(false);
				edit_salesmancode.setText("");
			}
		}
	}

	/**
	 * Only "M" selects male. Null or any other value, such as "F" or "", selects female, so one
	 * button is checked after this in every case.
	 */
	private void setDefaultSex(String source){

        if(source!=null) {
            if (source.equals("M")) {
                r_male.setChecked(true);
                r_female.setChecked(false);
            } else {
                r_male.setChecked(false);
                r_female.setChecked(true);
            }
        }else{
            r_male.setChecked(false);
            r_female.setChecked(true);
        }
    }

	/**
	 * Hides the soft keyboard before a picker dialog opens. A view with no window token is
	 * skipped, and any failure is logged rather than thrown.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	/**
	 * Three buttons share this handler, and it branches on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_next:
				// Name and ID are written to preferences before the remote check, so they are kept
				// even if the check or the validation then fails.
				sp.update("zhengquan_kaihu_name", edit_name.getText().toString().trim());
				sp.update("zhengquan_kaihu_shengfenzheng", edit_idcard.getText().toString().trim());

				// doInBackground posts the ID number off the main thread. onPostExecute runs on
				// the main thread and is the only place that continues toward saving.
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (!TextUtils.isEmpty(result)) {
							System.out.println("result--:" + result);
							try {
								JSONObject json = new JSONObject(result);
								// A reply without resCode yields -1, which matches neither branch,
								// so nothing happens. Codes 0 and 2 both go on to validation and
								// saving.
								int resCode = json.optInt("resCode", -1);
								if (resCode==0) {
									MyApplication.hideInput();
									if(checkSumbit()){
										savePage();
									}
								}else if(resCode==2){
									MyApplication.hideInput();
									if(checkSumbit()){
										savePage();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					protected String doInBackground(Void... voids) {
						String content = null;
						try {
							ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
							alist.add(new BasicNameValuePair("idNo", edit_idcard.getText().toString().trim()));
							content = AddHttpUtils.postByHttpClient(GlobalParams.MAIN,
									"https://www.stockapp.example/otos/stock/stockIdNoCheckReq", alist);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// content stays null if the request throws, and onPostExecute then treats
						// it as empty and does nothing.
						return content;
					}
				}.execute();
				break;

			//展开开户其他信息
			case R.id.expand_icon:
				if (option_area.getVisibility() == View.GONE) {
					option_area.setVisibility(View.VISIBLE);
					expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expandlist_icon_on));
					// Posting waits until layout has taken the VISIBLE change into account before
					// scrolling. The scroll is 3/5 of the screen height; for example, a 1920 px
					// screen gives a 1152 px scroll.
					mScroll.post(new Runnable() {
						@Override
						public void run() {
							mScroll.scrollBy(0, Utils.getScreenHeight()*3/5);
						}
					});

				} else {
					option_area.setVisibility(View.GONE);
					expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expandlist_icon_off));
				}
				break;

			//查询营销人员信息
			case R.id.btn_salesmancode_query:
				// A query is sent only when BusinessUtil.checkEmpty accepts the trimmed code.
				String content = edit_salesmancode.getText().toString().trim();
				if(BusinessUtil.checkEmpty(content)){
					askSalesMan(content);
				}
				break;
		}
	}


	/**
	 * Validates the fields in a fixed order, and the first failing check stops the rest. Before a
	 * field is checked, its text is filtered and written back, so what is saved matches what was
	 * checked. The contact fields after the e-mail check are filtered but never validated. The
	 * method returns true only when the final sales-code check passes.
	 */
	public boolean checkSumbit(){
		boolean bPass = false;

		edit_name.setText(Utils.fliterString(edit_name.getText().toString()));
		if (!BusinessUtil.checkName(edit_name.getText().toString().trim(), context)) {
		} else if (!BusinessUtil.checkSex(selected_sex, context)) {
		} else {
		    // The ID is upper-cased before it is filtered, so lowercase letters in it reach the
		    // check as uppercase.
		    edit_idcard.setText(edit_idcard.getText().toString().toUpperCase());
		    edit_idcard.setText(Utils.fliterString(edit_idcard.getText().toString()));
			// The chosen sex is passed to the ID check, so a mismatch with the ID number fails
			// here rather than later.
			if (!BusinessUtil.checkIdCard(edit_idcard.getText().toString().trim(), selected_sex, context)) {
			} else if (!BusinessUtil.checkAge(edit_idcard.getText().toString().trim(), context)) {
			} else {
				edit_adress.setText(Utils.fliterString(edit_adress.getText().toString()));
				if (!BusinessUtil.checkAdress(edit_adress.getText().toString().trim(), context)) {
				} else {
					edit_date.setText(Utils.fliterString(edit_date.getText().toString()));
					if (!BusinessUtil.checkDate(edit_date.getText().toString().trim(), context)) {
					} else {
						edit_postcode.setText(Utils.fliterString(edit_postcode.getText().toString()));
						if (!BusinessUtil.checkPostcode(edit_postcode.getText().toString().trim(), context)) {
						} else if (!BusinessUtil.checkProvince(drop_province.getText().toString().trim(), context)) {
						} else if (!BusinessUtil.checkCity(drop_city.getText().toString().trim(), context)) {
						} else {
							edit_mailadress.setText(Utils.fliterString(edit_mailadress.getText().toString()));
							if (!BusinessUtil.checkMailAdress(edit_mailadress.getText().toString().trim(), context)) {
							} else if (!BusinessUtil.checkEducation(selected_edu, context)) {
							} else if (!BusinessUtil.checkProfession(selected_pro, context)) {
							} else {
								edit_addressee.setText(Utils.fliterString(edit_addressee.getText
                        				().toString()));
								if (!BusinessUtil.checkAddressee(edit_addressee.getText().toString()
                        				.trim(), context)) {
								} else {
									 edit_officetel.setText(Utils.fliterTelphone(edit_officetel
                        					 .getText().toString()));
									 edit_email.setText(Utils.fliterEmail(edit_email.getText()
                        					 .toString()));
									 if (!BusinessUtil.checkEmail(edit_email.getText().toString()
                        					 .trim(), context)) {
									 } else {
										 edit_faxnum.setText(Utils.fliterTelphone(edit_faxnum.getText().toString()));
										 edit_qq.setText(Utils.fliterNum(edit_qq.getText().toString()));
										 edit_weixin.setText(Utils.fliterString(edit_weixin.getText().toString()));
										 edit_othername.setText(Utils.fliterString(edit_othername.getText().toString()));
										 edit_othermoblie.setText(Utils.fliterTelphone(edit_othermoblie.getText().toString()));
										 edit_othertel.setText(Utils.fliterTelphone(edit_othertel.getText().toString()));
										 edit_income.setText(Utils.fliterString(edit_income.getText().toString()));
										 edit_homemailadress.setText(Utils.fliterString(edit_homemailadress.getText().toString()));

										 edit_salescode.setText(Utils.fliterNum(edit_salescode.getText().toString()));
										 if (!BusinessUtil.checkSaleCode(edit_salescode.getText().toString().trim(), context)) {
										 } else {
											 bPass = true;
										 }
									 }
                        		}
							}
						}
					}
				}
			}
		}

		return bPass;
	}

	/**
	 * Writes every field back to the same entry keys that setDefaultValue reads. Picker fields are
	 * stored as codes looked up by index.
	 */
	public void savePageLocal() {

        StoreViewDatas.putEntryData(5, edit_name.getText().toString().trim());                  //名字
        // selected_sex is 0 or 1 and is used directly as an index into SEX_VALUE.
        StoreViewDatas.putEntryData(6, MDictionary.SEX_VALUE[selected_sex]);                    // 性别
        StoreViewDatas.putEntryData(7, edit_idcard.getText().toString().trim());                // 身份证
		StoreViewDatas.putEntryData(67, edit_idcard.getText().toString().trim());               //法人代表身份证
		StoreViewDatas.putEntryData(7, edit_idcard.getText().toString().trim());                //账户户名身份证
		StoreViewDatas.putEntryData(8, edit_adress.getText().toString().trim());                // 地址

		StoreViewDatas.putEntryData(9, edit_date.getText().toString().trim());                  // 有效期

		StoreViewDatas.putEntryData(10, edit_postcode.getText().toString().trim());             // 邮编

		StoreViewDatas.putEntryData(39, drop_province.getText().toString().trim());             // 省
		StoreViewDatas.putEntryData(40, drop_city.getText().toString().trim());                 // 市
		StoreViewDatas.putEntryData(41, edit_mailadress.getText().toString().trim());           // 邮寄地址
		StoreViewDatas.putEntryData(42, edit_addressee.getText().toString().trim());            // 收件人

		// Profession and education are stored as codes: for example, selected_edu 2 stores
		// EDU_VALUE[2], which belongs to the name shown from EDU_NAME[2].
		StoreViewDatas.putEntryData(12, MDictionary.JOB_VALUE[selected_pro]);                   // 职业
		StoreViewDatas.putEntryData(11, MDictionary.EDU_VALUE[selected_edu]);                   // 学历

        // A birthday of "0" means none could be derived from the ID, and entry 15 then keeps its
        // earlier value.
        String birthday = CustomInfoService.getBirthdayFromIdcard(edit_idcard.getText().toString().trim());
		if(!birthday.equals("0")) {
			StoreViewDatas.putEntryData(15, birthday);
		}

		StoreViewDatas.putEntryData(36, edit_officetel.getText().toString().trim());            // 办公电话
		StoreViewDatas.putEntryData(46, edit_email.getText().toString().trim());                // 电子邮件
		StoreViewDatas.putEntryData(47, edit_faxnum.getText().toString().trim());               // 传真

		StoreViewDatas.putEntryData(51, edit_salescode.getText().toString().trim());            // 交易编码

		StoreViewDatas.putEntryData(56, edit_qq.getText().toString().trim());                   // qq号码
		StoreViewDatas.putEntryData(57, edit_weixin.getText().toString().trim());               // 微信号码
		StoreViewDatas.putEntryData(53, edit_othername.getText().toString().trim());            // 紧急联系人
		StoreViewDatas.putEntryData(54, edit_othermoblie.getText().toString().trim());          // 紧急联系人手机
		StoreViewDatas.putEntryData(55, edit_othertel.getText().toString().trim());             // 紧急联系人固话
		StoreViewDatas.putEntryData(48, edit_income.getText().toString().trim());               // 年收入
		StoreViewDatas.putEntryData(45, edit_homemailadress.getText().toString().trim());       // 现住址

		if (selected_volk >= 0)
			StoreViewDatas.putEntryData(14, volk_array_code[selected_volk]);                    // 民族
		StoreViewDatas.putEntryData(43, drop_homeprovince.getText().toString().trim());         // 户籍所在地省份
		StoreViewDatas.putEntryData(44, drop_homecity.getText().toString().trim());             // 户籍所在地城市

		StoreViewDatas.putEntryData(98, edit_salesmancode.getText().toString().trim());			//营销人员代码
	}

	/**
	 * Stores locally first, so the memory check and the 2006 request work from the current
	 * entries. The progress dialog is removed in handleMessage when the 2006 reply arrives. If the
	 * check fails, it is removed here and the user is sent to log in again.
	 */
	public void savePage(){

		showProgressDialog("正在保存数据，请稍候...", false);
		savePageLocal();
		if(CustomInfoService.checkMemory(Mapping.memoryCheck)) {
			CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_INFO_CONFIRM);
		} else{
			removeProgressDialog();
			showAlertDialog("客户缺少必要信息，请重新登录系统", new DialogInterface
					.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					MyApplication.reLogin();
				}
			});
		}
	}

	/**
	 * CmsKHOper.b_video chooses between the video tip view (true) and the video view itself
	 * (false).
	 */
	public void goNext(){
		if(CmsKHOper.b_video) {
			MyApplication.mMainFlipper.startView(EViewID.VIEW_VIDEO_TIP);
		}else{
			MyApplication.mMainFlipper.startView(EViewID.VIEW_VIDEO);
        }
	}

	/**
	 * Holds the code sent in the last query, so a reply is stored under the code that was asked
	 * rather than whatever the field holds when the reply arrives.
	 */
	private String SalesManCode = "";
	/**
	 * Shows the querying state and then sends request 2056 with the code as JSON, under this
	 * view's id. The reply comes back through handleMessage.
	 */
	public void askSalesMan(String s){

		SalesManCode = s;

		SalesCS cs = new SalesCS();
		cs.salesCode = s;
		setSalesManNameArea(1, "");
		DataLoader.getInstance().loadData(EViewID.VIEW_INFO_CONFIRM, (short) 2056, JSON.toJSONString(cs));
	}

	/**
	 * Dispatches on msg.arg1. For 2006, bit 1 of resultCode means the reply is parsed and stored
	 * before moving on, bit 2 means it moves on without parsing, and neither shows the reply text
	 * as an error. For example, resultCode 3 has bit 1 set and takes the first branch.
	 */
	@Override
	protected void handleMessage(Message msg) {
		try {

			if( msg.arg1 == 2006 ) {
				removeProgressDialog();
				DataResponse res = (DataResponse)msg.obj;
				if((res.resultCode & 1)!=0){
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if((res.resultCode & 2)!=0){
					goNext();
				} else {
					showAlertDialog("保存数据失败,"+res.jsonSC);
				}
			}
			else if( msg.arg1 == 2056 ) {
				setSalesMan(msg);
			}

		} catch(Exception e) {
			e.printStackTrace();
			showAlertDialog("保存数据失败,"+e.getMessage());
		}
	}

	/**
	 * Applies the 2056 reply. A non-empty sc.msg counts as not found: it is shown as a toast and
	 * the name area reads "查无此人". Otherwise the name is shown, and the queried code and sales type
	 * are stored in entries 98 and 99.
	 */
	private void setSalesMan(Message msg){

		try {
			DataResponse res = (DataResponse)msg.obj;
			if((res.resultCode & 1)!=0){
				SalesSC sc = JSON.parseObject(res.jsonSC, SalesSC.class);
				if(BusinessUtil.checkEmpty(sc.msg)) {
					Toast.makeText(context, sc.msg, Toast.LENGTH_LONG).show();
					setSalesManNameArea(2, "查无此人");
				}else{
					setSalesManNameArea(2, sc.saleName);
					StoreViewDatas.putEntryData(98, SalesManCode);
					StoreViewDatas.putEntryData(99, sc.saleType);
				}
			} else {
				Toast.makeText(context, res.jsonSC, Toast.LENGTH_LONG).show();
				setSalesManNameArea(2, "查无此人");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * State 0 is idle with the query button, 1 is querying with the button showing progress text,
	 * and 2 shows the name and hides the button. Any other state changes nothing.
	 */
	private void setSalesManNameArea(int state,String name){

		switch (state){
			case 0:
				text_salsmanName.setVisibility(View.GONE);
				btn_query.setVisibility(View.VISIBLE);
				btn_query.setText("查询");
				break;
			case 1:
				text_salsmanName.setVisibility(View.GONE);
				btn_query.setVisibility(View.VISIBLE);
				btn_query.setText("查询中...");
				break;
			case 2:
				text_salsmanName.setVisibility(View.VISIBLE);
				btn_query.setVisibility(View.GONE);
				text_salsmanName.setText(name);
				break;
		}
	}

	private RadioGroup.OnCheckedChangeListener radioGropu_listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Only the sex group is handled. The male button gives 0 and any other checked id
			// gives 1, matching the SEX_VALUE index used in savePageLocal.
			switch (group.getId()) {
			case R.id.sexgroup:
				if (checkedId == r_male.getId()) {
					selected_sex = 0;
				} else {
					selected_sex = 1;
				}
				break;
			default:
				break;
			}
		}
	};

	// 选择省
	private void setProvince() {
		// Province names are listed in provinceList order, so the picked index is also a valid
		// provinceList index.
		if (provinceList != null) {
			String[] provinces = new String[provinceList.size()];
			for (int i = 0; i < provinces.length; i++) {
				provinces[i] = provinceList.get(i).name;
			}
			setDialogValue("省", provinces, drop_province);
		}
	}

	// 选择市
	private void setCity() {
		// Recomputes the province index from the province text, so a province restored by
		// setDefaultValue still selects the right cities. If the text matches no name, the
		// previous selected_province is kept; for example, with an empty province field and the
		// default 0, the first province's cities are listed.
		if (provinceList == null || selected_province < 0)
			return;
		String pname = drop_province.getText().toString().trim();
		for (int j = 0; j < provinceList.size(); j++) {
			if (pname.equals(provinceList.get(j).name)) {
				selected_province = j;
				break;
			}
		}
		// Picking a new province does not clear the city text, so the city field keeps its old
		// value until a new city is picked.
		Province p = provinceList.get(selected_province);
		int i = 0;
		String[] city = new String[p.cityList.size()];
		for (City c : p.cityList) {
			city[i] = c.name;
			i++;
		}
		setDialogValue("市", city, drop_city);
	}

	// 选择户籍所在地省
	private void setHomeProvince() {
		if (provinceList != null) {
			String[] provinces = new String[provinceList.size()];
			for (int i = 0; i < provinces.length; i++) {
				provinces[i] = provinceList.get(i).name;
			}
			setDialogValue("省", provinces, drop_homeprovince);
		}
	}

	// 选择户籍所在地市
	private void setHomeCity() {
		// Works like setCity, but looks up the household-registration province text and stores the
		// match in selected_homeprovince.
		if (provinceList == null || selected_province < 0)
			return;
		String pname = drop_homeprovince.getText().toString().trim();
		for (int j = 0; j < provinceList.size(); j++) {
			if (pname.equals(provinceList.get(j).name)) {
				selected_homeprovince = j;
				break;
			}
		}
		Province p = provinceList.get(selected_homeprovince);
		int i = 0;
		String[] city = new String[p.cityList.size()];
		for (City c : p.cityList) {
			city[i] = c.name;
			i++;
		}
		setDialogValue("市", city, drop_homecity);
	}

	// 选择民族
	private void setVolk() {
		// Reloaded together so the picked index still matches volk_array_code when savePageLocal
		// stores it.
		volk_array_code = getResources().getStringArray(R.array.volk_code);
		volk_array = getResources().getStringArray(R.array.volk);
		setDialogValue("民族", volk_array, drop_volk);
	}

	// 选择学历
	private void setEducation() {
		setDialogValue("学历", MDictionary.EDU_NAME, drop_education);
	}

	// 选择职业
	private void setProfession() {
		setDialogValue("职业", MDictionary.JOB_NAME, drop_profession);
	}

	/**
	 * Shows datas as a list dialog. A tap writes the chosen text into the field and its position
	 * into the selected_ index matched by the field's view id. Dismissing the dialog without a
	 * choice leaves both unchanged.
	 */
	private void setDialogValue(String title, final String[] datas, final CmsKHEditText editText) {

		new AlertDialog.Builder(this.getContext()).setTitle(title).setItems(datas,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						editText.setText(datas[item]);
						switch (editText.getId()) {
						case R.id.drop_province:
							selected_province = item;
							break;
						case R.id.drop_city:
							selected_city = item;
							break;
						case R.id.drop_education:
							selected_edu = item;
							break;
						case R.id.drop_profession:
							selected_pro = item;
							break;
						case R.id.drop_volk:
							selected_volk = item;
							break;
						case R.id.drop_homeprovince:
							selected_homeprovince = item;
							break;
						case R.id.drop_homecity:
							selected_homecity = item;
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * The asset text is parsed as a JSON array of province and city rows, which are then grouped
	 * into provinceList.
	 */
	private void loadProvince() {

		String result = loadProvinceFromAsset();
		if (result != null) {
			List<ProvinceCitySC> sc = JSON.parseArray(result, ProvinceCitySC.class);
			initProvinceCity(sc);
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available(). The loop repeats short reads until
	 * the buffer is full or the stream ends. On any error the trace is printed and the result may
	 * be "" or partial, and the stream is closed in every case.
	 */
	private String loadProvinceFromAsset() {

		String result = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open("fun_1026.txt");

			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			int off = 0;
			while (off < lenght) {
				int n = in.read(buffer, off, lenght - off);
				if (n < 0)
					break;
				off += n;
			}
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Builds provinceList from flat rows. Province names are made unique through a HashSet, so
	 * province order follows set iteration, not file order. Each province then gets the cities of
	 * the rows whose province matches its name, ignoring case, in file order. For example, rows
	 * (A,x), (B,y), (A,z) give provinces A and B, with A's cities x and z.
	 */
	private void initProvinceCity(List<ProvinceCitySC> sc) {

		Set<String> pList = new HashSet<String>();
		for (ProvinceCitySC s : sc) {
			pList.add(s.province);
		}
		// Reused if it already exists, so a second call replaces the list's contents instead of
		// adding to them.
		if(provinceList == null){
			provinceList = new ArrayList<Province>();
		}else{
			provinceList.clear();
		}
		for (String name : pList) {
			Province p = new Province();
			p.name = name;
			provinceList.add(p);
		}
		for (Province p : provinceList) {
			List<City> cs = new ArrayList<City>();
			for (ProvinceCitySC s : sc) {
				if (s.province.equalsIgnoreCase(p.name)) {
					City c = new City();
					c.name = s.city;
					c.postCode = s.postcode;
					cs.add(c);
				}
			}
			p.cityList = cs;
		}
	}

	/**
	 * Maps a stored code back to a picker index and display name. If the code is not found, the
	 * index becomes -1 and the field text is left unchanged. A value that checkEmpty rejects
	 * changes nothing.
	 */
	private void setDefaultDropdown(String value,int id){

		if(BusinessUtil.checkEmpty(value)){
        switch (id) {
        case R.id.drop_education:
			selected_edu  = getIndexFromValue(value,MDictionary.EDU_VALUE);
			if(selected_edu>=0)
            drop_education.setText(MDictionary.EDU_NAME[selected_edu]);
            break;
        case R.id.drop_profession:
            selected_pro = getIndexFromValue(value,MDictionary.JOB_VALUE);
			if(selected_pro>=0)
            drop_profession.setText(MDictionary.JOB_NAME[selected_pro]);
            break;
        case R.id.drop_volk:
            selected_volk = getIndexFromValue(value,volk_array_code);
			if(selected_volk>=0)
            drop_volk.setText(volk_array[selected_volk]);
            break;
        default:
            break;
        }
		}
    }

	/**
	 * Linear search that returns the first exact match, or -1 if the value is absent.
	 */
	private int getIndexFromValue(String value,String[] values) {

        int index = -1;
		for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
				index = i;
                break;
            }
        }
        return index;
    }
}
