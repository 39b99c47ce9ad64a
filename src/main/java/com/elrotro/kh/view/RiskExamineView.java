/*
 * Runs a risk-assessment questionnaire screen that scores the chosen answers, turns the total into
 * a risk level from 1 to 5, and sends the answers and level to the server. It has three scroll
 * pages, and the state field picks which one is shown. Tapping next on the second page calls
 * checkSubmit, which fills riskLevel and answerStr. send2064 then posts those values. On a reply
 * with bit 1 set, handleMessage calls savePage, which sends request 2006. A successful 2006 reply
 * opens the market view through goNext.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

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

public class RiskExamineView extends EViewBase implements View.OnClickListener {
	private static final String TAG = "RiskExamineView";

	private Context context;

	private RadioGroup q1_group;
	private RadioButton q1_a;
	private RadioButton q1_b;
	private RadioButton q1_c;
	private RadioButton q1_d;
	private RadioButton q1_e;
	private RadioGroup q2_group;
	private RadioButton q2_a;
	private RadioButton q2_b;
	private RadioButton q2_c;
	private RadioButton q2_d;
	private RadioButton q2_e;
	private RadioGroup q3_group;
	private RadioButton q3_a;
	private RadioButton q3_b;
	private RadioButton q3_c;
	private RadioGroup q4_group;
	private RadioButton q4_a;
	private RadioButton q4_b;
	private RadioButton q4_c;
	private RadioButton q4_d;
	private RadioGroup q5_group;
	private RadioButton q5_a;
	private RadioButton q5_b;
	private RadioButton q5_c;
	private RadioButton q5_d;
	private RadioGroup q6_group;
	private RadioButton q6_a;
	private RadioButton q6_b;
	private RadioButton q6_c;
	private LinearLayout q7_group;
	private CheckBox q7_a;
	private CheckBox q7_b;
	private CheckBox q7_c;
	private CheckBox q7_d;
	private CheckBox q7_e;
	private RadioGroup q8_group;
	private RadioButton q8_a;
	private RadioButton q8_b;
	private RadioButton q8_c;
	private RadioGroup q9_group;
	private RadioButton q9_a;
	private RadioButton q9_b;
	private RadioButton q9_c;
	private RadioButton q9_d;
	private RadioGroup q10_group;
	private RadioButton q10_a;
	private RadioButton q10_b;
	private RadioButton q10_c;
	private RadioButton q10_d;
	private Button btn_next;
	private ScrollView page1;
	private ScrollView page2;
	private ScrollView page3;

	/**
	 * Holds the chosen option index for each of the nine single-choice questions, with -1 meaning
	 * unanswered. Question 7 uses checkboxes, so it has no slot here, and slot 6 belongs to
	 * question 8.
	 */
	private int[] resaults = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Row i gives the points for each option of slot i in resaults. All first options add up to 9
	 * × 2 = 18, and all last options add up to 9 × 10 = 90.
	 */
	private int[][] scores = new int[][] { { 2, 4, 6, 8, 10 },
			{ 2, 4, 6, 8, 10 }, { 2, 5, 10 }, { 2, 5, 8, 10 },
			{ 2, 5, 8, 10 }, { 2, 6, 10 }, { 2, 6, 10 }, { 2, 5, 8, 10 },
			{ 2, 5, 8, 10 } };

	private int riskLevel = 0;
	private String answerStr = "";

	public RiskExamineView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_riskexamine);
		findById();

	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
	}

	/**
	 * Runs on every resume, so a returning user starts on page 1 with no answers checked and no
	 * level or answer string kept from before.
	 */
	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("风险测评", 1, 0);
		riskLevel = 0;
		answerStr = "";
		resetRadio();
		state = 0;
		resetState();
	}

	private void findById() {

	}

	private int state = 0;

	/**
	 * Any state other than 0, 1 or 2 leaves the three pages' visibility as it was.
	 */
	private void resetState() {
		if (state == 0) {
			page1.setVisibility(View.VISIBLE);
			page2.setVisibility(View.GONE);
			page3.setVisibility(View.GONE);
		} else if (state == 1) {
			page1.setVisibility(View.GONE);
			page2.setVisibility(View.VISIBLE);
			page3.setVisibility(View.GONE);
		} else if (state == 2) {
			page1.setVisibility(View.GONE);
			page2.setVisibility(View.GONE);
			page3.setVisibility(View.VISIBLE);
		}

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
		q2_d.setChecked(false);
		q2_e.setChecked(false);

		q3_a.setChecked(false);
		q3_b.setChecked(false);
		q3_c.setChecked(false);

		q4_a.setChecked(false);
		q4_b.setChecked(false);
		q4_c.setChecked(false);
		q4_d.setChecked(false);

		q5_a.setChecked(false);
		q5_b.setChecked(false);
		q5_c.setChecked(false);
		q5_d.setChecked(false);

		q6_a.setChecked(false);
		q6_b.setChecked(false);
		q6_c.setChecked(false);

		q7_a.setChecked(false);
		q7_b.setChecked(false);
		q7_c.setChecked(false);
		q7_d.setChecked(false);
		q7_e.setChecked(false);

		q8_a.setChecked(false);
		q8_b.setChecked(false);
		q8_c.setChecked(false);

		q9_a.setChecked(false);
		q9_b.setChecked(false);
		q9_c.setChecked(false);
		q9_d.setChecked(false);

		q10_a.setChecked(false);
		q10_b.setChecked(false);
		q10_c.setChecked(false);
		q10_d.setChecked(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (state == 0) {

			} else if (state == 1) {
				// A return of -1 means at least one question is unanswered. It falls into the
				// first branch together with any total below 18, so the user sees the same prompt
				// and riskLevel stays unchanged.
				int finScore = checkSubmit();
				if (finScore < 18) {
					showAlertDialog("请完成风险测评试卷");
				} else if (finScore >= 18 && finScore <= 30) {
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
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds up scores[i][resaults[i]] across the slots and builds answerStr from option letters,
	 * such as "A,B,...". If any slot is -1 or out of range, it stops, returns -1, and leaves
	 * answerStr partly built.
	 */
	public int checkSubmit() {
		int index = 0;
		int finScore = 0;
		answerStr = "";
		for (int i = 0; i < resaults.length; i++) {
			index = resaults[i];
			if (index >= 0 && i < scores.length && index < scores[i].length) {
				finScore += scores[i][index];
				String a = "";

				switch (index) {
				case 0:
					a = "A";
					break;
				case 1:
					a = "B";
					break;
				case 2:
					a = "C";
					break;
				case 3:
					a = "D";
					break;
				case 4:
					a = "E";
					break;
				default:
					break;
				}
				answerStr += a + ",";
				// The multiple-choice question 7 follows the sixth radio answer
				if (i == 5) {
					String ca = "";
					if (q7_a.isChecked()) {
						ca += "A";
					}
					if (q7_b.isChecked()) {
						ca += "B";
					}
					if (q7_c.isChecked()) {
						ca += "C";
					}
					if (q7_d.isChecked()) {
						ca += "D";
					}
					if (q7_e.isChecked()) {
						ca += "E";
					}
					answerStr += ca + ",";
				}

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

	@Override
	protected void handleMessage(Message msg) {
		try {
			// Request 2006 saves the customer information. Bit 1 of resultCode means the reply
			// should be parsed and stored before moving on. Bit 2 moves on without parsing.
			if (msg.arg1 == 2006) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC,
							CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
					goNext();

				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			} else if (msg.arg1 == 2064) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) != 0) {
					savePage();
				} else {
					showAlertDialog("写入问卷失败," + res.jsonSC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("登录失败," + e.getMessage());
		}
	}

	/**
	 * Sends the current riskLevel and answerStr, so it should run after checkSubmit has set them.
	 * Otherwise it sends level 0 and an empty string. The ID number and name come from stored
	 * entry slots 7 and 5.
	 */
	public void send2064() {
		showProgressDialog("正在写入问卷结果，请稍候...", false);
		RiskExamineBeanCS bean = new RiskExamineBeanCS();
		bean.idcardType = "0";
		bean.idcardNum = StoreViewDatas.getEntryData(7);
		bean.customeName = StoreViewDatas.getEntryData(5);
		bean.riskLevel = String.valueOf(riskLevel);
		bean.answers = answerStr;
		DataLoader.getInstance().loadData(EViewID.VIEW_RISK_EXAMINE, (short) 2064,
				JSON.toJSONString(bean));

	}

	/**
	 * Its reply comes back through handleMessage with arg1 set to 2006.
	 */
	public void savePage() {
		showProgressDialog("正在保存数据，请稍候...", false);
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_RISK_EXAMINE);
	}

}
