/*
 * Builds the list of electronic agreements the user must sign, shows it in a list where tapping a
 * row opens that agreement's own view, and signs them when "next" is pressed with the agree box
 * ticked. onViewResume fills agreement before findById builds the list, because the list rows are
 * made from it. send2040 posts the comma-joined agreement codes, plus a certificate signature and
 * its MD5 when a certificate exists. handleMessage chains the replies: a successful 2040 triggers
 * the 2006 save, and a 2006 reply with bit 1 or bit 2 set moves on to the set-password view.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CaService;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.MDictionary;
import com.elrotro.kh.oper.Mapping;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.SignAgreementCS;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.MD5Tool;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewFlipper;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SignAgreementView extends EViewBase implements View.OnClickListener {
	private static final String TAG = "SignAgreementView";
	private Button btn_next; 
	private CheckBox chk;  //用户选择同意勾选框
	private ListView listView;
	
	/**
	 * Each row holds "listIcon" and "listText", which the adapter binds to the item image and
	 * text; row position equals the position in agreement.
	 */
	private ArrayList<HashMap<String, Object>> mList;//listView中的循环数据Model
	private SimpleAdapter listAdapter;//listView数据适配器
	

	/**
	 * Indexes into MDictionary.AGREEMENT_VALUE and AGREEMENT_NAME; the list order is both the
	 * display order and the order of codes sent in agreementNo.
	 */
	private ArrayList<Integer> agreement = new ArrayList<Integer>(); //需签署的协议
	private Context context;

	public SignAgreementView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_sign_agreement);
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
		initAgreeMent();
		findById();
	}
	
	private void initDisplay() {
		// 显示标题
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("签署电子协议", 1, 0);
	}
	
	private void initAgreeMent() {
		int shState = 0;
		int szState = 0;
		boolean withZqzhywblxz, withZdjyxys;
		// onViewResume runs on every resume, so without clearing, each return to this view would
		// append the same agreements again.
		agreement.clear();
		try {
			// Each entry is parsed on its own, so a state that fails to parse stays 0 and does
			// not affect the other.
			shState = Integer.valueOf(StoreViewDatas.getEntryData(90));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			szState = Integer.valueOf(StoreViewDatas.getEntryData(91));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// shState wins over szState: shState 1 includes both gated codes; shState 0 with szState 2
		// includes only "zdjyxys"; both 0 or unparsable includes neither.
		if (shState > 0) {
			withZqzhywblxz = true;
			withZdjyxys = true;
		} else if (szState > 0) {
			withZqzhywblxz = false;
			withZdjyxys = true;
		} else {
			withZqzhywblxz = false;
			withZdjyxys = false;
		}
		
		String acode;
		// Keeps the order of Mapping.agreement; only the two gated codes can be dropped, every
		// other code is always added.
		for(int i = 0; i < Mapping.agreement.length; i++) {
			acode = MDictionary.AGREEMENT_VALUE[Mapping.agreement[i]];
			if (acode.equals("zqzhywblxz")) {
				if (withZqzhywblxz)
					agreement.add(Mapping.agreement[i]);
			} else if (acode.equals("zdjyxys")) {
				if (withZdjyxys) 
					agreement.add(Mapping.agreement[i]);
			} else {
				agreement.add(Mapping.agreement[i]);
			}
		}
		// The bank agreement code is "bank" followed by entry 71; it is appended only when
		// getIndex finds it in AGREEMENT_VALUE (index above -1).
		String bcode = "bank"+StoreViewDatas.getEntryData(71);
		if (BusinessUtil.checkEmpty(bcode)) {
			int bindex = MDictionary.getIndex(bcode, MDictionary.AGREEMENT_VALUE);
			if(bindex > -1)
				agreement.add(bindex);
		}
		
		// Entry 99 values "1", "2" and "3" append the fixed indexes 47, 46 and 45; any other value
		// appends nothing.
		String SaleManType = StoreViewDatas.getEntryData(99);
		if(BusinessUtil.checkEmpty(SaleManType)) {
			if (SaleManType.equals("1")) {
				agreement.add(47);
			} else if (SaleManType.equals("2")) {
				agreement.add(46);
			} else if (SaleManType.equals("3")) {
				agreement.add(45);
			}
		}
	}
	
	private void findById(){
		btn_next = (Button) findViewById(R.id.btn_next); 
		btn_next.setOnClickListener(this);
		chk = (CheckBox) findViewById(R.id.sign_check_agree);
		initListView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if(checkSumbit()) {
				send2040();
			}
			break;
		}
	}
	
	/* 检查资料提交 */
	public boolean checkSumbit() {
		boolean bc = true;
		// Returns false and shows an alert when the box is unticked, so no signing request goes
		// out.
		if (!chk.isChecked()) {
			bc = false;
			showAlertDialog("请勾选同意签署电子协议的选项。");
		}
		return bc;
	}
	
	public void savePage() {
		// Its reply comes back through handleMessage with arg1 2006.
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_SIGN_AGREEMENT);
	}

	public void goNext() {
		// The progress dialog opened in send2040 stays up through both the 2040 and the 2006 round
		// trips and is removed here or on a failure branch.
		removeProgressDialog();
		MyApplication.mMainFlipper.startView(EViewID.VIEW_SETPASSWORD);  //签署协议完毕
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			if (msg.arg1 == 2040) {
				DataResponse res = (DataResponse) msg.obj;
				// On success the dialog is kept open, because savePage starts the 2006 request
				// whose reply closes it.
				if ((res.resultCode & 1) != 0) {
					savePage();
				} 
				else {
					removeProgressDialog();
					showAlertDialog("电子协议签署失败," + res.jsonSC);
				}
			}
			else if(msg.arg1 == 2006) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Bit 1 is tested first, so a resultCode of 3 parses and stores the returned
				// customer info; bit 2 alone advances without parsing anything.
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
					goNext();
				} else { 
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("登录失败," + e.getMessage());
		}
	}
	
	/**
	 * 根据协议列表初始化listview的适配器
	 */
	private void initListView(){
		listView = (ListView) findViewById(R.id.sign_listview);
		// A transparent selector hides the row highlight on touch.
		listView.setSelector(new ColorDrawable(0));
		mList=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<agreement.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("listIcon", R.drawable.listicon);
			String name = MDictionary.AGREEMENT_NAME[agreement.get(i)];
			// Both suffix rules can apply to the same name, in this order.
			if (name.contains("三方")) {
				name += "协议书";
			}
			if (name.contains("交通")) {
				name += "和确认函";
			}
			map.put("listText",name);
			mList.add(map);
		}
		
		listAdapter=new SimpleAdapter(context, mList, R.layout.sign_list_item,
				new String[]{"listIcon","listText"},
				new int[]{R.id.item_listimg,R.id.item_listtext});

			if (listView != null) {
				listView.setAdapter(listAdapter);
				listView.requestFocus();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
                        showAgreement(arg2);
					}
				});
			}
		
	}
	
	public void showAgreement(int pos) {
		// Maps the row back through agreement to a dictionary index and adds 500 to get the view
		// id, e.g. index 12 opens view 512.
		int viewid = agreement.get(pos) + 500;
		EViewFlipper.startAgreementView(viewid);
	}
	
	/**
	 * 电子协议签署，发送签名
	 */
	public void send2040() {
		showProgressDialog("正在签署协议，请稍候...",false);
		
		SignAgreementCS cs = new SignAgreementCS();
		CaService caService = CaService.getInstance();
		// The singleton is set up with the context before cert info or a signature is requested
		// from it.
		caService.CreateCaService(context);

		cs.regisitID = CmsKHOper.Register_ID;
		cs.customType = "1";
		cs.certNO = caService.getCertInfo(5);
		cs.certType = "1";
		cs.UKEYID = "";
		// The signed text is the mobile number followed by a 14-digit timestamp, signed with the
		// password from entry 66; a null packet aborts with an alert before any request is sent.
		if (CmsKHOper.b_cert) {// 有证书时
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
			String planttxt = df.format(new Date());// new Date()为获取当前系统时间
			planttxt = CmsKHOper.m_MobileNum + planttxt;
			
			String pwd = StoreViewDatas.getEntryData(66);
			cs.signPacket = caService.getSignPacket(planttxt, pwd);
			if (cs.signPacket == null) {
				removeProgressDialog();
				showAlertDialog("证书错误");
				return;
			}
			cs.agreementNo = getAgreementNoSet(toIntArray(agreement));
			cs.MD5signPacket = MD5Tool.getVisibleMD5(cs.signPacket.getBytes());// 摘要生成
		} else {
			// Without a certificate, the packet and digest are empty and signFlag "1" marks that
			// no CA signature is attached.
			cs.signPacket = "";
			cs.agreementNo = getAgreementNoSet(toIntArray(agreement));
			cs.MD5signPacket = "";
			cs.signFlag = "1"; // 无需CA签名
		}
		// The reply to this request arrives in handleMessage with arg1 2040.
		DataLoader.getInstance().loadData(EViewID.VIEW_SIGN_AGREEMENT, (short) 2040, JSON.toJSONString(cs));
	}
	
	private static int[] toIntArray(ArrayList<Integer> list) {
		int[] arr = new int[list.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

	/**
	 * Joins codes with commas and no trailing comma, e.g. [a, b] gives "codeA,codeB"; an empty
	 * array gives "".
	 */
	public static String getAgreementNoSet(int[] group) {
		StringBuffer bf = new StringBuffer();
		for(int i = 0; i < group.length; i++) {
			bf.append(MDictionary.AGREEMENT_VALUE[group[i]]);
			if (i < group.length - 1) {
				bf.append(",");
			}
		}
		return bf.toString();
	}
	
}
