/*
 * Runs a self-service return-visit questionnaire of yes/no radio groups and sends its outcome to a
 * server in two request steps. Group listeners keep one pass flag per question. The next button
 * turns those flags into a list of "no" answers and records entry 96 as "1", or as "2" once the
 * user confirms. It then asks the server with request 2008 whether the visit was already done.
 * handleMessage answers 2008 by calling savePage, which sends request 2006, and answers 2006 by
 * calling goNext, which shows the result and opens the result view; a failed reply stops this
 * chain with an alert.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.content.DialogInterface;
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
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.utils.NSharedPreferences;

public class ReturnVisitView extends EViewBase implements View.OnClickListener{
	private static final String TAG = "ReturnVisitView";
	private  Button btn_next;
	private Context context ;
	private RadioGroup q1_group,q2_group,q3_group,q4_group,q5_group,q6_group;
	private RadioButton q1_on,q1_off,q2_on,q2_off,
	q3_on,q3_off,q4_on,q4_off,q5_on,q5_off,
	q6_a1,q6_a2,q6_a3;
	/**
	 * Only checkStatus5 has an initializer here, but findById sets all five to true, so a question
	 * counts as "yes" until its group reports another choice. Question 6 has no flag.
	 */
	private boolean checkStatus1,checkStatus2,checkStatus3,checkStatus4,checkStatus5 = true;
	private NSharedPreferences sp;
	public ReturnVisitView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		sp=NSharedPreferences.getInstance(context);
		// The layout must be inflated before findById, since every lookup there reads from it.
		inflate(R.layout.view_returnvisit);
		findById();
	}
	@Override
	public void onViewResume() {
		super.onViewResume();
		// The nav bar lives on the application-wide flipper, so it is made visible and retitled
		// each time this view resumes.
		initDisplay();
	}
	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("自助回访",1,0);
	}
private void findById(){
	btn_next = (Button)findViewById(R.id.btn_next);
	btn_next.setOnClickListener(this);
	q1_group = (RadioGroup)findViewById(R.id.return_q1group);
	// The listener field is set by its initializer before the constructor body runs, so it is
	// already non-null when the constructor calls findById.
	q1_group.setOnCheckedChangeListener(radioGropu_listener);
	q1_on = (RadioButton) findViewById(R.id.radio_q1_on);
	q1_off= (RadioButton) findViewById(R.id.radio_q1_off);
	
	q2_group = (RadioGroup)findViewById(R.id.return_q2group);
	q2_group.setOnCheckedChangeListener(radioGropu_listener);
	q2_on = (RadioButton) findViewById(R.id.radio_q2_on);
	q2_off= (RadioButton) findViewById(R.id.radio_q2_off);
	
	q3_group = (RadioGroup)findViewById(R.id.return_q3group);
	q3_group.setOnCheckedChangeListener(radioGropu_listener);
	q3_on = (RadioButton) findViewById(R.id.radio_q3_on);
	q3_off= (RadioButton) findViewById(R.id.radio_q3_off);
	
	q4_group = (RadioGroup)findViewById(R.id.return_q4group);
	q4_group.setOnCheckedChangeListener(radioGropu_listener);
	q4_on = (RadioButton) findViewById(R.id.radio_q4_on);
	q4_off= (RadioButton) findViewById(R.id.radio_q4_off);
	
	q5_group = (RadioGroup)findViewById(R.id.return_q5group);
	q5_group.setOnCheckedChangeListener(radioGropu_listener);
	q5_on = (RadioButton) findViewById(R.id.radio_q5_on);
	q5_off= (RadioButton) findViewById(R.id.radio_q5_off);
	
	q6_group = (RadioGroup)findViewById(R.id.return_q6group);
	// q6_group gets the same listener, which has no branch for its id, so choices in question 6
	// change no flag.
	q6_group.setOnCheckedChangeListener(radioGropu_listener);
	q6_a1 = (RadioButton) findViewById(R.id.radio_q6_a1);
	q6_a2= (RadioButton) findViewById(R.id.radio_q6_a2);
	q6_a3= (RadioButton) findViewById(R.id.radio_q6_a3);
	
	checkStatus1 = true;
	checkStatus2 = true;
	checkStatus3 = true;
	checkStatus4 = true;
	checkStatus5 = true;
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_next:
		String WrongAnswer = checkSubmit();
		// WrongAnswer looks like ",2,4". In this branch substring(1) drops the leading comma, so
		// the message names questions "2,4".
		if(BusinessUtil.checkEmpty(WrongAnswer)){
			WrongAnswer = WrongAnswer.substring(1);
			showAlertDialog("问题"+WrongAnswer+"选‘否’，回访不通过，资金账户将不能激活使用，请确认是否提交问卷！",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Entry 96 becomes "2" in the view store and in the per-user database
							// only after the user confirms. Cancel leaves it unchanged and sends
							// no request.
							StoreViewDatas.putEntryData(96, "2");
							MyApplication.operater.insertData(MyApplication.user_id,96,"2");
							checkServerState();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
		}else{
			// The other branch records "1" and goes straight to the server check with no dialog.
			StoreViewDatas.putEntryData(96, "1");
			MyApplication.operater.insertData(MyApplication.user_id,96,"1");
			checkServerState();
		}
		
		break;

	default:
		break;
	}
	
}
private RadioGroup.OnCheckedChangeListener radioGropu_listener = new RadioGroup.OnCheckedChangeListener(){

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int id = group.getId();
		if(id == R.id.return_q1group){
			// Any checked id other than the "on" button sets the flag false, including -1 when the
			// group is cleared.
			if(checkedId == q1_on.getId()){
				checkStatus1 = true;
			}else{
				checkStatus1 = false;
			}
		}else if(id == R.id.return_q2group){
			if(checkedId == q2_on.getId()){
				checkStatus2 = true;
			}else{
				checkStatus2 = false;
			}
		}else if(id == R.id.return_q3group){
			if(checkedId == q3_on.getId()){
				checkStatus3 = true;
			}else{
				checkStatus3 = false;
			}
		}else if(id == R.id.return_q4group){
			if(checkedId == q4_on.getId()){
				checkStatus4 = true;
			}else{
				checkStatus4 = false;
			}
		}else if(id == R.id.return_q5group){
			if(checkedId == q5_on.getId()){
				checkStatus5 = true;
			}else{
				checkStatus5 = false;
			}
		}
		
	}
	
};
/**
 * Builds a comma-led list of the questions answered "no", e.g. ",2,4" when questions 2 and 4 are
 * off, or "" when all pass. Question 6 is never counted because the listener ignores q6_group.
 */
public String checkSubmit(){
	String WrongAnswer="";
	if(!checkStatus1){
		WrongAnswer = ",1";
	}
    if(!checkStatus2){
    	WrongAnswer = WrongAnswer+",2";
	}
    if(!checkStatus3){
    	WrongAnswer = WrongAnswer+",3";
	}
    if(!checkStatus4){
    	WrongAnswer = WrongAnswer+",4";
	}
    if(!checkStatus5){
    	WrongAnswer = WrongAnswer+",5";
	}
	return WrongAnswer;
}
public void goNext(){
	// Recomputes the list from the current flags instead of reading entry 96. Both dialogs open
	// VIEW_RESAULT; only the text differs.
	String WrongAnswer=checkSubmit();
	if(!BusinessUtil.checkEmpty(WrongAnswer))
	{
		showAlertDialog("尊敬的客户，回访已通过！",new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 MyApplication.mMainFlipper.startView(EViewID.VIEW_RESAULT);
		  }
	    });
	}
	else{
		showAlertDialog("尊敬的客户，回访未通过！您的资金账户尚未激活，在成功回访前您的资金账户暂不能使用。您可重新进行自助回访联系我司90000人工回访。",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyApplication.mMainFlipper.startView(EViewID.VIEW_RESAULT);
				
			}
		});
	}
}
	@Override
	protected void handleMessage(Message msg) {
		try {
			// arg1 holds the request code sent by checkServerState (2008) or savePage (2006). Each
			// branch removes the progress dialog before it reads the reply.
			if (msg.arg1 == 2006) {	
					removeProgressDialog();
		    		DataResponse res = (DataResponse)msg.obj;
		    		// Bit value 1 is tested before bit value 2, so a resultCode of 3 takes the
		    		// parsing path. A code with only bit 2 set skips parsing and recive2006 and
		    		// goes straight to goNext.
		    		if( (res.resultCode & 1) != 0 )
		    		{
		    			CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
		    			CustomInfoService.recive2006(sc);
						goNext();
		    		}
		    		else if( (res.resultCode & 2) != 0 )
					{
						goNext();
					}
		    		else
		    		{
		    			showAlertDialog("保存数据失败," + res.jsonSC);
		    		}
			}else if(msg.arg1 == 2008){
					removeProgressDialog();
		    		DataResponse res = (DataResponse)msg.obj;
		    		// When bit 1 is not set, the progress dialog is removed and a failure alert is
		    		// shown.
		    		if( (res.resultCode & 1) != 0 )
		    		{
		    			// A "1" reply rewrites entry 96 as "1" even when the click stored "2", and
		    			// saving waits for the dialog. Any other reply saves at once.
		    			if(res.jsonSC.equals("1")){			//已经回访过
		    				StoreViewDatas.putEntryData(96, "1");
		    				MyApplication.operater.insertData(MyApplication.user_id,96,"1");
		    				showAlertDialog("客户已完成回访，请直接进入下一步。",new DialogInterface.OnClickListener() {
		    							@Override
		    							public void onClick(DialogInterface dialog, int which) {
		    								savePage();
		    							}
		    						});
		    			}else{
		    				savePage();
		    			}
		    		}
		    		else
		    		{
		    			showAlertDialog("查询回访状态失败," + res.jsonSC);
		    		}
			}
		}
		catch(Exception e)
		{
			// Any exception from either branch, such as a reply object of another type, ends here
			// and is shown as an alert with its message.
			e.printStackTrace();
			showAlertDialog("登录失败," + e.getMessage());
		}
	}
	//2008 查询客户是否回访过
	public void checkServerState(){
		showProgressDialog( "正在查询回访状态，请稍候...", false
					);
		// The progress dialog stays until handleMessage removes it when the 2008 reply arrives.
		DataLoader.getInstance().loadData(EViewID.VIEW_RETURN_VISIT,
					(short) 2008, null);
	}
	//2006
	public void savePage(){
		showProgressDialog( "正在保存数据，请稍候...", false
				);
		// The 2006 request is tagged with VIEW_RETURN_VISIT, the same view id used for the 2008
		// query, and handleMessage's 2006 branch removes this dialog.
		CustomInfoService.sent2006(CmsKHOper.Register_ID,EViewID.VIEW_RETURN_VISIT);
	}
}
