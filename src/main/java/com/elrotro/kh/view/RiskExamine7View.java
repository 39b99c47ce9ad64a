/*
 * Runs a seven-question risk questionnaire screen. Each radio choice is stored as an option index
 * in resaults; pressing the next button scores the answers with the scores table, maps the total
 * to a risk level from 1 to 5, and sends request 2064 with the level and an answer-letter string.
 * A successful 2064 reply leads to savePage, which issues request 2006, and the 2006 reply moves
 * the flipper to the market view. The answers, riskLevel and answerStr are shared fields that
 * initDisplay clears on every resume, so findById must already have run before the first resume.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.RiskExamineBeanCS;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

@SuppressWarnings("deprecation")
public class RiskExamine7View extends EViewBase implements View.OnClickListener {
	public RiskExamine7View(Context context, int viewId) {
		super(context, viewId);
		this.context=context;
		inflate(R.layout.view_riskexamine7);
		// Must follow inflate, because the lookups need the inflated layout, and must run before
		// any resume, because resetRadio uses the buttons it fills in.
		findById();

	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Runs on every resume, so a user returning to this view always starts from an empty
		// questionnaire.
		this.initDisplay();
	}

	private Context context;
	private static final String TAG = "RiskExamineView";

	private void initDisplay() {

		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("风险测评", 1, 0);
		this.riskLevel = 0;
		this.answerStr = "";
		resetRadio();
		// Runs after resetRadio, so any index the listener records while buttons are being
		// unchecked is overwritten with -1.
		for (int i = 0; i < resaults.length; i++) {
			resaults[i] = -1;
		}

	}
	private Button btn_next;

	private RadioGroup q1_group;
	private RadioButton q1_a, q1_b, q1_c, q1_d, q1_e;
	private RadioGroup q2_group;
	private RadioButton q2_a, q2_b, q2_c;
	private RadioGroup q3_group;
	private RadioButton q3_a, q3_b, q3_c, q3_d;
	private RadioGroup q4_group;
	private RadioButton q4_a, q4_b, q4_c;
	private RadioGroup q5_group;
	private RadioButton q5_a, q5_b, q5_c, q5_d, q5_e;
	private RadioGroup q6_group;
	private RadioButton q6_a, q6_b, q6_c;
	private RadioGroup q7_group;
	private RadioButton q7_a, q7_b, q7_c, q7_d;

	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		q1_group = (RadioGroup) findViewById(R.id.risk_q1group);
		q1_group.setOnCheckedChangeListener(radioGropu_listener);

		q1_a = (RadioButton) findViewById(R.id.risk_q1_a);
		q1_b = (RadioButton) findViewById(R.id.risk_q1_b);
		q1_c = (RadioButton) findViewById(R.id.risk_q1_c);
		q1_d = (RadioButton) findViewById(R.id.risk_q1_d);
		q1_e = (RadioButton) findViewById(R.id.risk_q1_e);

		q2_group = (RadioGroup) findViewById(R.id.risk_q2group);
		q2_group.setOnCheckedChangeListener(radioGropu_listener);

		q2_a = (RadioButton) findViewById(R.id.risk_q2_a);
		q2_b = (RadioButton) findViewById(R.id.risk_q2_b);
		q2_c = (RadioButton) findViewById(R.id.risk_q2_c);

		q3_group = (RadioGroup) findViewById(R.id.risk_q3group);
		q3_group.setOnCheckedChangeListener(radioGropu_listener);

		q3_a = (RadioButton) findViewById(R.id.risk_q3_a);
		q3_b = (RadioButton) findViewById(R.id.risk_q3_b);
		q3_c = (RadioButton) findViewById(R.id.risk_q3_c);
		q3_d = (RadioButton) findViewById(R.id.risk_q3_d);

		q4_group = (RadioGroup) findViewById(R.id.risk_q4group);
		q4_group.setOnCheckedChangeListener(radioGropu_listener);

		q4_a = (RadioButton) findViewById(R.id.risk_q4_a);
		q4_b = (RadioButton) findViewById(R.id.risk_q4_b);
		q4_c = (RadioButton) findViewById(R.id.risk_q4_c);

		q5_group = (RadioGroup) findViewById(R.id.risk_q5group);
		q5_group.setOnCheckedChangeListener(radioGropu_listener);

		q5_a = (RadioButton) findViewById(R.id.risk_q5_a);
		q5_b = (RadioButton) findViewById(R.id.risk_q5_b);
		q5_c = (RadioButton) findViewById(R.id.risk_q5_c);
		q5_d = (RadioButton) findViewById(R.id.risk_q5_d);
		q5_e = (RadioButton) findViewById(R.id.risk_q5_e);

		q6_group = (RadioGroup) findViewById(R.id.risk_q6group);
		q6_group.setOnCheckedChangeListener(radioGropu_listener);

		q6_a = (RadioButton) findViewById(R.id.risk_q6_a);
		q6_b = (RadioButton) findViewById(R.id.risk_q6_b);
		q6_c = (RadioButton) findViewById(R.id.risk_q6_c);

		q7_group = (RadioGroup) findViewById(R.id.risk_q7group);
		q7_group.setOnCheckedChangeListener(radioGropu_listener);

		q7_a = (RadioButton) findViewById(R.id.risk_q7_a);
		q7_b = (RadioButton) findViewById(R.id.risk_q7_b);
		q7_c = (RadioButton) findViewById(R.id.risk_q7_c);
		q7_d = (RadioButton) findViewById(R.id.risk_q7_d);

	}

	private void resetRadio() {

		q1_a.setChecked(false);
		q1_b.setChecked(false);
		q1_c.setChecked(false);
		q1_d.setChecked(false);
		q1_e.setChecked(false);

		q2_a.setChecked(false);
		q2_b.setChecked(false);
		q2_c.setChecked(false);

		q3_a.setChecked(false);
		q3_b.setChecked(false);
		q3_c.setChecked(false);
		q3_d.setChecked(false);

		q4_a.setChecked(false);
		q4_b.setChecked(false);
		q4_c.setChecked(false);

		q5_a.setChecked(false);
		q5_b.setChecked(false);
		q5_c.setChecked(false);
		q5_d.setChecked(false);
		q5_e.setChecked(false);

		q6_a.setChecked(false);
		q6_b.setChecked(false);
		q6_c.setChecked(false);

		q7_a.setChecked(false);
		q7_b.setChecked(false);
		q7_c.setChecked(false);
		q7_d.setChecked(false);

	}

	/**
	 * Chosen option index per question, -1 while unanswered. initDisplay resets this array.
	 */
	private int[] resaults = { -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Row i holds the points for question i, indexed by the chosen option. Row lengths 5, 3, 4, 3,
	 * 5, 3, 4 match the buttons per question. The lowest possible full total is 2+2+2+2+6+2+2 =
	 * 18, and the highest is 15*6+10 = 100. Question 5 is not ordered low to high.
	 */
	private int[][] scores = { { 2, 6, 9, 12, 15 }, { 2, 7, 15 },
			{ 2, 7, 10, 15 }, { 2, 8, 15 }, { 9, 8, 7, 6, 10 }, { 2, 8, 15 },
			{ 2, 7, 10, 15 } };
	/**
	 * Stays 0 until onClick derives it from the total, and is sent in send2064 as a string.
	 */
	private int riskLevel = 0;// 风险等级
	/**
	 * Filled by checkSubmit with one letter per question, for example "ABCABAD".
	 */
	private String answerStr = "";

	private RadioGroup.OnCheckedChangeListener radioGropu_listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Uses the group id to pick the question slot in resaults, and the checked button id
			// to pick the option index.
			int groupId = group.getId();

			if (groupId == R.id.risk_q1group) {

				if (checkedId == q1_a.getId()) {
					resaults[0] = 0;
				} else if (checkedId == q1_b.getId()) {
					resaults[0] = 1;
				} else if (checkedId == q1_c.getId()) {
					resaults[0] = 2;
				} else if (checkedId == q1_d.getId()) {
					resaults[0] = 3;
				} else {
					resaults[0] = 4;
				}

			} else if (groupId == R.id.risk_q2group) {

				if (checkedId == q2_a.getId()) {
					resaults[1] = 0;
				} else if (checkedId == q2_b.getId()) {
					resaults[1] = 1;
				} else if (checkedId == q2_c.getId()) {
					resaults[1] = 2;
				}
			} else if (groupId == R.id.risk_q3group) {

				if (checkedId == q3_a.getId()) {
					resaults[2] = 0;
				} else if (checkedId == q3_b.getId()) {
					resaults[2] = 1;
				} else if (checkedId == q3_c.getId()) {
					resaults[2] = 2;
				} else if (checkedId == q3_d.getId()) {
					resaults[2] = 3;
				}
			} else if (groupId == R.id.risk_q4group) {

				if (checkedId == q4_a.getId()) {
					resaults[3] = 0;
				} else if (checkedId == q4_b.getId()) {
					resaults[3] = 1;
				} else if (checkedId == q4_c.getId()) {

					resaults[3] = 2;

				}
			} else if (groupId == R.id.risk_q5group) {

				if (checkedId == q5_a.getId()) {
					resaults[4] = 0;
				} else if (checkedId == q5_b.getId()) {
					resaults[4] = 1;
				} else if (checkedId == q5_c.getId()) {
					resaults[4] = 2;
				} else if (checkedId == q5_d.getId()) {
					resaults[4] = 3;
				} else {
					resaults[4] = 4;
				}
			} else if (groupId == R.id.risk_q6group) {

				if (checkedId == q6_a.getId()) {
					resaults[5] = 0;
				} else if (checkedId == q6_b.getId()) {
					resaults[5] = 1;
				} else if (checkedId == q6_c.getId()) {
					resaults[5] = 2;
				}
			} else if (groupId == R.id.risk_q7group) {

				if (checkedId == q7_a.getId()) {
					resaults[6] = 0;
				} else if (checkedId == q7_b.getId()) {
					resaults[6] = 1;
				} else if (checkedId == q7_c.getId()) {
					resaults[6] = 2;
				} else if (checkedId == q7_d.getId()) {
					resaults[6] = 3;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_next: {
			int finScore = checkSubmit();
			// A complete questionnaire scores at least 18, so in practice this branch is reached
			// only when checkSubmit returns -1.
			if (finScore < 18) {
				showAlertDialog("请完成风险测评试卷");
			} else {
				// Bands are inclusive. For example, all A answers give 2+2+2+2+9+2+2 = 21, which
				// is level 1, and a total of 50 gives level 3.
				if (finScore >= 18 && finScore <= 30) {
					riskLevel = 1;
				} else if (finScore >= 31 && finScore <= 45) {
					riskLevel = 2;
				} else if (finScore >= 46 && finScore <= 60) {
					riskLevel = 3;
				} else if (finScore >= 61 && finScore <= 80) {
					riskLevel = 4;
				} else if (finScore >= 81) {
					riskLevel = 5;
				}

				// riskLevel and answerStr must be set before this call, because send2064 reads
				// both.
				send2064();

			}

		}
			break;
		default:
			break;
		}

	}

	/** 判断是否填写完整以及计算分数 */
	public int checkSubmit() {
		int finScore = 0;// 最终分数
		this.answerStr = ""; // 作答结果字符串
		// Adds each answered option's points and appends its letter. At the first unanswered
		// question the method returns -1, and answerStr then holds only the letters of the
		// questions before it.
		for (int i = 0; i < resaults.length; i++) {
			int index = resaults[i];
			// The bounds checks keep an index past the end of a row, or a missing row, from
			// reaching the array and make it count as unanswered.
			if (index >= 0 && i < scores.length && index < scores[i].length) {
				finScore += scores[i][index];
				String letter="";
				switch (index) {
				case 0:
					letter="A";
					break;
				case 1:
					letter="B";
					break;
				case 2:
					letter="C";
					break;
				case 3:
					letter="D";
					break;
				case 4:
					letter="E";
					break;

				default:
					break;
				}
				this.answerStr +=letter;
			} else {
				finScore = -1;
				break;
			}
		}
		return finScore;
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_MARKET);
	}

	/**
	 * 处理接收的消息
	 *
	 * @param msg
	 */
	@Override
	protected void handleMessage(Message msg) {
		try {
			// Reply to the 2006 request started by savePage.
			if(msg.arg1 == 2006){
				removeProgressDialog();
				DataResponse res = (DataResponse)msg.obj;
				// Bit 1 means success: the reply JSON is parsed and passed to CustomInfoService
				// before navigating. Bit 2 navigates without parsing. Any other code keeps the
				// user here and shows the raw reply text.
				if((res.resultCode & 1) != 0){ //服务器返回成功
					//解析返回数据并保存
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				}else if((res.resultCode & 2) != 0){
					goNext();
				}else{
					showAlertDialog("保存数据失败,"+res.jsonSC);
				}
			}else if(msg.arg1==2064){
				removeProgressDialog();
				DataResponse res = (DataResponse)msg.obj;
				if((res.resultCode & 1) != 0){ //服务器返回成功
					savePage();
				}else{
					showAlertDialog("写入问卷失败,"+res.jsonSC);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in either branch, such as a failed cast of msg.obj or a JSON parse
			// error, ends here with an alert showing the exception message.
			showAlertDialog("登录失败,"+e.getMessage());
		}
	}

	/** 2064 风险评测问卷写入 */
	public void send2064() {
		// The dialog is not cancelable. handleMessage closes it when a 2006 or 2064 reply arrives.
		showProgressDialog("正在写入问卷结果，请稍候...", false);
		RiskExamineBeanCS bean = new RiskExamineBeanCS();
		// idcardNum and customeName come from StoreViewDatas entries 7 and 5, which earlier steps
		// must have filled in.
		bean.idcardType = "0";
		bean.idcardNum = StoreViewDatas.getEntryData(7);
		bean.customeName = StoreViewDatas.getEntryData(5);
		bean.riskLevel = String.valueOf(this.riskLevel);
		bean.answers = this.answerStr;
		// The bean is serialized to JSON and passed with the code 2064. handleMessage branches on
		// arg1 2064 for the reply.
		DataLoader.getInstance().loadData(EViewID.VIEW_RISK_EXAMINE, (short)2064, JSON.toJSONString(bean));
	}
	/** 问卷写入成功后保存用户数据 */
	public void savePage(){
		// Called only after a successful 2064 reply, so user data is saved only once the
		// questionnaire has been written.
		showProgressDialog("正在保存数据，请稍候...", false);
		// handleMessage handles the reply under arg1 2006.
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_RISK_EXAMINE);
	}


}
