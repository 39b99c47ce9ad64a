/*
 * Drives certificate installation as a chain of steps, recorded in progressStep (1 to 5) and shown
 * through setImageStep. createP10 generates keys on a background thread and reports to the local
 * handler with private codes in msg.what. Its success calls createP7, which sends request 2030.
 * handleMessage reacts to server codes in msg.arg1: each success starts the next step, activeCA
 * (2036), then importCert on another thread, then savePage (2006), and finally goNext. If the 2030
 * reply says the certificate already exists, the flow detours through a query (2034) and an update
 * (2032) before activation. The CaService singleton carries the P10, DN, certificate number, P7,
 * password and ID number between steps.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CaService;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CsdccaPersonalParams;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.CaActiveCS;
import com.elrotro.kh.oper.bean.CaBeanSC;
import com.elrotro.kh.oper.bean.CaBody;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.lang.reflect.InvocationTargetException;

public class CertProgressView extends EViewBase implements View.OnClickListener{

	private static final String TAG = "CertProgressView";
	
	/**
	 * Local handler codes travel in msg.what, separate from the server codes that handleMessage
	 * reads from msg.arg1.
	 */
	private static final int START_P10 = 60000;
	private static final int SUCCEED_P10 = 60001;
	private static final int FAILED_P10 = 60002;
	
	private static final int START_P7 = 60003;
	private static final int SUCCEED_P7 = 60004;
	private static final int FAILED_P7 = 60005;
	
	private static final int START_ACTIVE = 60006;
	private static final int SUCCEED_ACTIVE = 60007;
	private static final int FAILED_ACTIVE = 60008;
	 
	private static final int START_IMPORT = 60009;
	private static final int SUCCEED_IMPORT = 60010;
	private static final int FAILED_IMPORT = 60011;
	
	/**
	 * Besides the UI state, progressStep is the resume point for setStepUIAndStatProcess. Values 1
	 * to 5 map to imageIds and texts at index step-1.
	 */
	private int progressStep = 0;//0：默认值，1～5：步骤情况
	private Button btn_next;
	private Context context = null;
	private ImageView stateImage;
	private TextView stateText;
	
	/**
	 * The two arrays are parallel and indexed by step-1. Both need five entries for steps 1 to 5.
	 */
	private int[]imageIds = {R.drawable.certstep_1,R.drawable.certstep_2,R.drawable.certstep_3,R.drawable.certstep_4,R.drawable.certstep_5};
	private String[]texts = {"正在生成密钥.....","正在下载证书.....","正在激活证书.....","正在导入证书.....","证书导入成功"};

	public CertProgressView(Context context, int mViewId) {
		super(context, mViewId);

		this.context = context;

		this.inflate(R.layout.view_cert_progress);

		findById();
		
		//初始化默认值
		initDefaultValue();
		
		// With b_cert true the chain starts from the constructor, before onViewResume. With it
		// false, resume jumps to the risk view instead.
		if (CmsKHOper.b_cert) {
			setStepUIAndStatProcess();
		}
	}

	@Override
	public void onViewResume() {
		super.onViewResume();

		initDisplay();

		if (!CmsKHOper.b_cert) {
			goNext();
		}
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("数字证书申领结果",
				1, 0);
	}
	
	private void initDefaultValue() {
		progressStep = 0;
	}
	
	private void setStepUIAndStatProcess() {
		// Every failure branch below removes this dialog before alerting.
		showProgressDialog("正在安装证书，请稍候...", true);
		
		// Steps 0 and 1 both regenerate keys, because 1 only means generation started. Step 2
		// re-sends 2030 with the stored P10. For example, a failed activation leaves progressStep
		// at 3, so the next tap calls activeCA again.
		switch (progressStep) {
		case 0:
		case 1:
			createP10();
			break;
		case 2:
			createP7();
			break;
		case 3:
			activeCA();
			break;
		case 4:
			importCert();
			break;
		case 5:
			savePage();
			break;
		default:
			break;
		}
	}

	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		stateImage  = (ImageView)findViewById(R.id.image_certstep);
		stateText = (TextView)findViewById(R.id.text_certstep);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:

			// The next button retries the flow from whatever step it last stopped at.
			setStepUIAndStatProcess();
			
			break;
		default:
			break;
		}
	}

	public void savePage() {
		// Sends 2006 with Register_ID; the reply, handled in the arg1 == 2006 branch, decides
		// whether goNext runs.
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_CERTIFICTION_DONE);
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_RISK_EXAMINE);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			// 2030 is the P7 request. On success, the certificate number, DN and P7 are stored in
			// CaService for activeCA and importCert to read.
			if(msg.arg1==2030)
			{
				DataResponse res = (DataResponse) msg.obj;
				if((res.resultCode&1)!=0)//成功
				{
					CaBeanSC sc = JSON.parseObject(res.jsonSC, CaBeanSC.class);
					CaService caService = CaService.getInstance();
					caService.setCertNo(sc.certNO);
					caService.setP7DN(sc.dn);
					caService.setP7(sc.p7Cert);
					
					progressStep = 3; 
					setImageStep(progressStep);

					activeCA();
				}
				else//失败
				{
					// An already-existing certificate is not shown as an error. Instead the flow
					// queries the registration (2034) and leaves the progress dialog open.
					if(res.jsonSC.contains("用户证书已存在"))
					{
						queryCertRegisterInfo();
					}
					else
					{
						removeProgressDialog();
						showAlertDialog(res.jsonSC);
					}
					
				}
			}
			else if(msg.arg1==2032)
			{
				// The 2032 update reply is handled like a 2030 success, moving to step 3 and
				// activation.
				DataResponse res = (DataResponse) msg.obj;
				if((res.resultCode&1)!=0)//成功
				{
					if((res.resultCode&1)!=0)//成功
					{
						CaBeanSC sc = JSON.parseObject(res.jsonSC, CaBeanSC.class);
						CaService caService = CaService.getInstance();
						caService.setCertNo(sc.certNO);
						caService.setP7DN(sc.dn);
						caService.setP7(sc.p7Cert);
						
						progressStep = 3; 
						setImageStep(progressStep);

						activeCA();
					}
					else//失败
					{
						removeProgressDialog();
						showAlertDialog("证书更新失败:"+res.jsonSC);
					}
				}
				else
				{
					removeProgressDialog();
					showAlertDialog("证书更新失败:"+res.jsonSC);
				}
			}
			else if(msg.arg1==2034)
			{
				DataResponse res = (DataResponse) msg.obj;
				if((res.resultCode&1)!=0)//成功
				{
					CsdccaPersonalParams sc = JSON.parseObject(res.jsonSC, CsdccaPersonalParams.class);
					CaService caService = CaService.getInstance();
					// Only when BusinessUtil.checkEmpty returns true is the returned DN stored and
					// the update sent; otherwise this branch issues no further request.
					if(BusinessUtil.checkEmpty(sc.certdn))
					{
						caService.setP7DN(sc.certdn);
						updateCert();
					}
					
				}
				else
				{
					removeProgressDialog();
					showAlertDialog("证书查询失败:"+res.jsonSC);
				}
			}
			else if(msg.arg1==2036)
			{
				DataResponse res = (DataResponse) msg.obj;
				// Activation success is bit 2 of resultCode, unlike bit 1 for the other replies. A
				// failure whose text says the certificate is already activated still moves on to
				// import.
				if((res.resultCode&2)!=0)//成功
				{
					progressStep = 4;
					setImageStep(progressStep);
					
					importCert();
				}
				else
				{
					if(res.jsonSC.contains("已经激活"))
					{
						progressStep = 4;
						setImageStep(progressStep);
						
						importCert();
					}
					else
					{
						removeProgressDialog();
						showAlertDialog("证书激活失败:"+res.jsonSC);
					}
				}
			}
			else if(msg.arg1 == 2006)
			{
				// Both outcomes end the request, so the dialog is removed first. For example,
				// resultCode 2 (bit 2 only) still calls goNext, while 0 shows the alert.
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				if((res.resultCode&1)!=0)//成功
				{
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					
					goNext();
				}
				else
				{					
					if((res.resultCode&2)!=0)
					{
						goNext();
					}
					else
					{
						showAlertDialog("保存数据失败,"+res.jsonSC);
					}
				}
			}
			
			
		} catch (Exception e) {
			removeProgressDialog();
			
			e.printStackTrace();
			showAlertDialog("证书生成失败," + e.getMessage());
		}
	}
	
	private void createP10() {
		// Key generation runs off the UI thread and reports only through handler messages, so view
		// updates happen in the handler.
		new Thread() {
			public void run() {
				try {
					handler.sendEmptyMessage(START_P10);

					CaService caService = CaService.getInstance();
					caService.CreateCaService(context);
					// The DN is built from the mobile number. The password from key 66 is kept in
					// caService.PassWord because importCert reuses it later.
					caService.setDN("CN="+CmsKHOper.m_MobileNum+",O=infosec");
					
					String certpwd = StoreViewDatas.getEntryData(66);
					caService.PassWord = certpwd;
					
					if (!caService.generateP10(caService.PassWord)) {
						handler.sendEmptyMessage(FAILED_P10);
						return;
					}

					handler.sendEmptyMessage(SUCCEED_P10);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILED_P10);
				}
			}
		}.start();
	}
	
	private void createP7() {
		CaService caService = CaService.getInstance();
		String p10 = caService.getP10();
		CaBody cabody = null;
		
		try {
			// IDCardNum is saved on the singleton because activeCA later reads it as cardNum.
			// Entry 7 supplies the ID number and entry 5 the name.
			caService.IDCardNum = StoreViewDatas.getEntryData(7);
			String name = StoreViewDatas.getEntryData(5);
			cabody = caService.buildRequestBody(caService.get2030CsdParams(name, caService.IDCardNum, p10));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		DataLoader.getInstance()
		.loadData(
				EViewID.VIEW_CERTIFICTION_DONE,
				(short)2030, JSON.toJSONString(cabody));
	}

	private void queryCertRegisterInfo() {
		CaService caService = CaService.getInstance();
		CaBody cabody = null;
		try {
			caService.IDCardNum = StoreViewDatas.getEntryData(7);
			String name = StoreViewDatas.getEntryData(5);
			// Sends the registration query (2034) with the same name and ID entries as createP7;
			// its reply may trigger updateCert.
			cabody = caService.buildRequestBody(caService.get2034CsdParams(name, caService.IDCardNum));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		DataLoader.getInstance()
		.loadData(
				EViewID.VIEW_CERTIFICTION_DONE,
				(short)2034, JSON.toJSONString(cabody));
	}
	
	private void updateCert() {
		CaService caService = CaService.getInstance();
		CaBody cabody = null;
		try {
			// The update pairs the stored P10 with the DN that the 2034 branch just set.
			cabody = caService.buildRequestBody(caService.get2032CsdParams(caService.getP10(),caService.getP7DN()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		DataLoader.getInstance()
		.loadData(
				EViewID.VIEW_CERTIFICTION_DONE,
				(short)2032, JSON.toJSONString(cabody));
	}
	
	private void activeCA() {
		// All fields come from state left earlier: IDCardNum by createP7 or the query, certificate
		// number and DN by the 2030/2032 reply. Register_ID serves as both customAcc and operID.
		CaActiveCS cs = new CaActiveCS();
        CaService caService = CaService.getInstance();
		cs.cardType = "01";
		cs.cardNum = caService.IDCardNum;
		cs.certType = "1";
		cs.UKEYID = "";
		cs.certNO = caService.getCertNo();
		cs.certDN = caService.getP7DN();
		cs.customAcc = CmsKHOper.Register_ID;
		cs.customType = "1";
		cs.cleanFlag = "0";
		cs.operID = CmsKHOper.Register_ID;
		cs.applyType = "03";
		
		DataLoader.getInstance()
		.loadData(
				EViewID.VIEW_CERTIFICTION_DONE,
				(short)2036, JSON.toJSONString(cs));
	}
	
	private void importCert() {
		// Import runs off the UI thread with the P7 from the server reply and the password
		// captured in createP10.
		new Thread() {
			public void run() {
				try {
					handler.sendEmptyMessage(START_IMPORT);

					CaService caService = CaService.getInstance();
				
					if (caService.importCert(caService.getP7(), caService.PassWord)) {
						handler.sendEmptyMessage(SUCCEED_IMPORT);
					} else {
						handler.sendEmptyMessage(FAILED_IMPORT);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(FAILED_IMPORT);
				}
			}
		}.start();
	}
	
	/**
	 * Handler() binds to the Looper of the thread that builds the view. Messages from the worker
	 * threads are therefore handled there, where touching widgets is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_P10:
				progressStep = 1;
				setImageStep(progressStep);
				break;
			case SUCCEED_P10:
				progressStep = 2;
				setImageStep(progressStep);
				createP7();
				break;
			case FAILED_P10:
				removeProgressDialog();
				showAlertDialog("生成P10错误,请重试.");
				break;
			
			// Step 5 shows the final image and text, then sends 2006 to save the customer record.
			case SUCCEED_IMPORT:
				progressStep = 5;
				setImageStep(progressStep);
				savePage();
				break;
			// A failed import leaves progressStep at 4, so the next button retries only the
			// import.
			case FAILED_IMPORT:
				removeProgressDialog();
				showAlertDialog("导入证书失败，请重试", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
		};
	};
	
	/**
	 * For example, step 3 shows imageIds[2] and texts[2], while steps 0 or 6 return without
	 * changing the UI.
	 */
	private void setImageStep(int step) {
		
		if (step-1<0 || step-1>=imageIds.length) {
			return;
		}
		
		stateImage.setImageResource(imageIds[step-1]);
		stateText.setText(texts[step-1]);
	}
}
