/*
 * Drives the account-opening step where the user switches the Shanghai and Shenzhen markets, and a
 * yrdh option for each, on or off. Pressing next sends a 1012 request for Shanghai, and only after
 * it succeeds one for Shenzhen. After both succeed it stores the local flags and sends a 2006
 * request, and goNext runs on that reply. handleMessage carries this chain forward, using
 * uploadCount to know which 1012 reply has arrived.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.AccountStyleBeanCS;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

public class MarketView extends EViewBase implements View.OnClickListener {
	
	private static final String TAG = "MarketView";
	private Context context;
	/**
	 * Market result written to entry 90 by savePage: 0 means off, 1 means market on, and 2 means
	 * market and yrdh on. getMarketBeanSH sets it.
	 */
	private int local_sh = 0;
	/**
	 * Same encoding for Shenzhen, written to entry 91. The initial -1 is replaced only when
	 * getMarketBeanSZ runs.
	 */
	private int local_sz = -1;
	private int uploadCount = 0;
	
	public MarketView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		// The layout must be inflated before findById, because every lookup there searches it.
		inflate(R.layout.view_market);
		findById();
	}

	
	public void onViewResume() {
		super.onViewResume();
		// The shared nav bar is reset on every resume, since other views can change it.
		initDisplay();
	}

	private void initDisplay() {
		// 设置顶栏
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar
				.setNav("选择证券市场", 1, 0);
	}
	
	private RelativeLayout mArea_yrdh_choose_sh;
	private RelativeLayout mArea_yrdh_choose_sz;
	private Button btn_next;
	private SlideSwitch mSlide_sh;
	private SlideSwitch mSlide_sz;
	private SlideSwitch mSlide_yrdh_sh;
	private SlideSwitch mSlide_yrdh_sz;
	private LinearLayout line1;
	private LinearLayout line2;
	private LinearLayout line3;
	
	private TextView text_SHSZ;
	private String chargeMode;
	/*银证对话选框提示文字*/
	private TextView text_YRDH_sh;
	private TextView text_YRDH_sz;

	private void findById() {
		this.btn_next = ((Button) this.findViewById(R.id.btn_next));
		this.btn_next.setOnClickListener(this);
		
		text_SHSZ = (TextView) findViewById(R.id.market_textview_shsz);
		// Only the value "1" in entry 97 appends the fee notice to the tip text.
		chargeMode = StoreViewDatas.getEntryData(97);
	    if(chargeMode!=null && chargeMode.equals("1")){
	    	text_SHSZ.setText(this.context.getText(R.string.market_tip_shsz) + "\r\nA股账户开户费：深圳20元，上海20元。请您在收到我司资金账户激活的短信通知后及时缴费。");
	    }
	    text_YRDH_sh = (TextView) findViewById(R.id.market_textview_yrdh_sh);
	    text_YRDH_sz = (TextView) findViewById(R.id.market_textview_yrdh_sz);
	    
		mSlide_sh = (SlideSwitch) findViewById(R.id.sh_slide);
		mSlide_sh.setOnSwitchChangedListener(this.switch_listener);
		// Every switch starts on, so an untouched screen requests both markets with yrdh.
		mSlide_sh.setStatus(true);
		mSlide_sz = (SlideSwitch) findViewById(R.id.sz_slide);
		mSlide_sz.setOnSwitchChangedListener(this.switch_listener);
		mSlide_sz.setStatus(true);
		mSlide_yrdh_sh = (SlideSwitch) findViewById(R.id.yrdh_slide_sh);
		mSlide_yrdh_sh.setOnSwitchChangedListener(this.switch_listener);
		mSlide_yrdh_sh.setStatus(true);
		mSlide_yrdh_sz = (SlideSwitch) findViewById(R.id.yrdh_slide_sz);
		mSlide_yrdh_sz.setOnSwitchChangedListener(this.switch_listener);
		mSlide_yrdh_sz.setStatus(true);
		
		mArea_yrdh_choose_sh = (RelativeLayout) findViewById(R.id.market_yrdh_choose_area_sh);
		mArea_yrdh_choose_sz = (RelativeLayout) findViewById(R.id.market_yrdh_choose_area_sz);
		
		line1 = (LinearLayout) findViewById(R.id.market_yrdh_choose_line1);
		line2 = (LinearLayout) findViewById(R.id.market_yrdh_choose_line2);
		line3 = (LinearLayout) findViewById(R.id.market_yrdh_choose_line3);
	}

	// 状态切换事件
	private SlideSwitch.OnSwitchChangedListener switch_listener = new SlideSwitch.OnSwitchChangedListener() {  
        @Override  
        public void onSwitchChanged(SlideSwitch obj, int status) {  
        	// Mid-drag events are ignored, so only settled ON or OFF states change the layout.
        	if(status==SlideSwitch.SWITCH_SCROLING) return;
            boolean blnBtn = false;
	        if(status==SlideSwitch.SWITCH_ON){
	        	blnBtn = true;
	        }
        	int btnId = obj.getId();
        	
            if (btnId == R.id.sh_slide) {  
            	// The tip stays visible while either market is on. For example, turning Shanghai
            	// off while Shenzhen is on keeps it shown, and turning both off hides it.
            	if(mSlide_sh.getStatus() || mSlide_sz.getStatus()){
            		showTip(text_SHSZ, true);
            	}
            	else{
            		showTip(text_SHSZ, false);
            	}
            	// Uses the event's status, not getStatus, to show or hide that market's yrdh area.
            	showYrdhSH(blnBtn);
            } else if (btnId == R.id.sz_slide) {  
            	if(mSlide_sh.getStatus() || mSlide_sz.getStatus()){
            		showTip(text_SHSZ, true);
            	}
            	else{
            		showTip(text_SHSZ, false);
            	}
            	showYrdhSZ(blnBtn);
            } else if (btnId == R.id.yrdh_slide_sh) {  
            	//扩展提示
				if(mSlide_yrdh_sh.getStatus()){
					text_YRDH_sh.setVisibility(View.VISIBLE);
				}
				else{
					text_YRDH_sh.setVisibility(View.GONE);
				}
            } else if (btnId == R.id.yrdh_slide_sz) {  
            	//扩展提示
				if(mSlide_yrdh_sz.getStatus()){
					text_YRDH_sz.setVisibility(View.VISIBLE);
				}
				else{
					text_YRDH_sz.setVisibility(View.GONE);
				}
            }  
        }  
    }; 
    
    private void showTip(TextView txt, boolean blnShow){
    	if(blnShow){
    		txt.setVisibility(View.VISIBLE);
    	}
    	else{
    		// INVISIBLE keeps the tip's space, so the rows below do not shift.
    		txt.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * When shown, the yrdh tip follows its own switch. When hidden, the area and lines stay in the
     * layout but the tip is removed with GONE.
     */
    private void showYrdhSH(boolean blnShow){
    	if(blnShow){
    		mArea_yrdh_choose_sh.setVisibility(View.VISIBLE);
    		//扩展提示
			if(mSlide_yrdh_sh.getStatus()){
				text_YRDH_sh.setVisibility(View.VISIBLE);
			}
			else{
				text_YRDH_sh.setVisibility(View.GONE);
			}
    		line1.setVisibility(View.VISIBLE);
    		line2.setVisibility(View.VISIBLE);
    	}
    	else{
    		mArea_yrdh_choose_sh.setVisibility(View.INVISIBLE);
    		text_YRDH_sh.setVisibility(View.GONE);
    		line1.setVisibility(View.INVISIBLE);
    		line2.setVisibility(View.INVISIBLE);
    	}
    }
    
    private void showYrdhSZ(boolean blnShow){
    	if(blnShow){
    		mArea_yrdh_choose_sz.setVisibility(View.VISIBLE);
    		//扩展提示
			if(mSlide_yrdh_sz.getStatus()){
				text_YRDH_sz.setVisibility(View.VISIBLE);
			}
			else{
				text_YRDH_sz.setVisibility(View.GONE);
			}   
			line3.setVisibility(View.VISIBLE);
    	}
    	else{
    		mArea_yrdh_choose_sz.setVisibility(View.INVISIBLE);
    		text_YRDH_sz.setVisibility(View.GONE);
    		line3.setVisibility(View.INVISIBLE);
    	}
    }

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {
			saveMarket();
		}
	}
	
	
	/**
	 * Reached only after both 1012 replies succeed. It persists local_sh and local_sz, which the
	 * bean builders have already set, then sends 2006, whose reply handleMessage handles.
	 */
	public void savePage(){
		this.showProgressDialog("正在保存数据，请稍候...",false);
		
		//保存市场数据
		StoreViewDatas.putEntryData(90, String.valueOf(local_sh));
		StoreViewDatas.putEntryData(91, String.valueOf(local_sz));
		
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_MARKET);
	}
	
	public void saveMarket(){
		// Resetting the count lets a retry after a failed reply start again from Shanghai.
		uploadCount = 0;
		this.showProgressDialog("正在保存上海市场数据，请稍候...",false);
		
		//保存上海市场
		AccountStyleBeanCS bean = getMarketBeanSH();
		DataLoader.getInstance().loadData(EViewID.VIEW_MARKET, (short) 1012, com.alibaba.fastjson.JSON.toJSONString(bean));
	}
	
	public void goNext(){
		//跳转到界面240
		MyApplication.mMainFlipper.startView(EViewID.VIEW_THREEPART);
	}
	
	//保存上海市场参数
	public AccountStyleBeanCS getMarketBeanSH(){
		// Besides building the request, this updates local_sh and writes entries 92 and 93 only in
		// the on cases. When a switch is off, those entries are left as they were.
		AccountStyleBeanCS bean = new AccountStyleBeanCS();
		bean.papersNumber = StoreViewDatas.getEntryData(7);
		bean.varietyNum = "sha";
		bean.varietyName = "上海A股";
		bean.chargeSigh = "0";
		if(mSlide_sh.getStatus()){
			bean.checkSign = "1";
			local_sh = 1;
			//保存上海市场
			StoreViewDatas.putEntryData(92, "sha");
		}
		else{
			//不开通上海市场
			bean.checkSign = "0";
			local_sh = 0;
		}
		if(mSlide_sh.getStatus() && mSlide_yrdh_sh.getStatus()){
			/*开通银证对话*/
			bean.yrdhSigh = "1";
			// The bank dialogue flag overrides the market flag, so this gives 2 when the
			// market switch is on.
			local_sh = 2;
			StoreViewDatas.putEntryData(93, "1");
		}
		else{
			//不开通银证对话
			bean.yrdhSigh = "0";
		}
		return bean;
	}
	
	//保存深圳市场参数
	public AccountStyleBeanCS getMarketBeanSZ(){
		// Mirrors the Shanghai builder using the Shenzhen switches, local_sz and entries 94 and
		// 95.
		AccountStyleBeanCS bean = new AccountStyleBeanCS();
		bean.papersNumber = StoreViewDatas.getEntryData(7);
		bean.varietyNum = "sza";
		bean.varietyName = "深圳A股";
		bean.chargeSigh = "0";
		if(mSlide_sz.getStatus()){
			bean.checkSign = "1";
			local_sz = 1;
			//保存深圳市场
			StoreViewDatas.putEntryData(94, "sza");
		}
		else{
			//不开通深圳市场
			bean.checkSign = "0";
			local_sz = 0;
		}
		if(mSlide_sz.getStatus() && this.mSlide_yrdh_sz.getStatus()){
			/*开通银证对话*/
			bean.yrdhSigh = "1";
			local_sz = 2;
			StoreViewDatas.putEntryData(95, "1");
		}
		else{
			//不开通银证对话
			bean.yrdhSigh = "0";
		}
		return bean;
	}
	
	protected void handleMessage(Message msg) {
		try {
			// Replies are dispatched by msg.arg1, which carries the request code passed to
			// loadData or sent2006.
			if (msg.arg1 == 1012) {
				this.removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Bit 0x01 of resultCode marks success. Any other value shows the server text and
				// leaves uploadCount unchanged.
				if ((res.resultCode & 0x01) != 0) {//成功
					uploadCount++;
					// uploadCount is 1 after the Shanghai reply and 2 after the Shenzhen reply. It
					// is reset each time saveMarket starts.
					if(uploadCount<2){
						//保存深圳市场
						this.showProgressDialog("正在保存深圳市场数据，请稍候...",false);
						// The Shenzhen bean is built here, not in saveMarket, so Shenzhen is sent
						// only after Shanghai is accepted.
						AccountStyleBeanCS bean = getMarketBeanSZ();
						DataLoader.getInstance().loadData(EViewID.VIEW_MARKET, (short) 1012, com.alibaba.fastjson.JSON.toJSONString(bean));
					}
					else{
						this.savePage();
					}
				}
				else{
					this.showAlertDialog("保存数据失败,请重试："+res.jsonSC);
				}
			}
			else if(msg.arg1 == 2006) {
				this.removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 0x01) != 0) {//成功
					// The reply body is parsed into CustomInfoSC and stored locally before moving
					// to the next view.
					CustomInfoSC sc = (com.alibaba.fastjson.JSON.parseObject(res.jsonSC, CustomInfoSC.class));
					
					//客户信息本地保存
					CustomInfoService.recive2006(sc);
					
					this.goNext();
				}
				else if((res.resultCode & 0x02) != 0){
					this.goNext();
				}
				else{//失败
					this.showAlertDialog("保存数据失败,"+res.jsonSC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.showAlertDialog("网络失败,"+e.getMessage());
		}
	}

}
