/*
 * Drives the shared title bar, whose left, middle and right areas are switched by a screen id. A
 * static table maps each id to a three-slot array {left, middle, right}. update looks the id up,
 * and changeTitle shows or hides the views to match, treating an Integer slot as a drawable
 * resource and a String slot as text. The view fields are filled only by init, so init must run on
 * the activity that holds the bar before update or any show or hide method is used. Taps on the
 * left and right areas are passed to the fragment UIManager currently marks as shown.
 */
package com.o2o.customer.view;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 标题栏管理：根据当前界面的id切换标题栏左、中、右三部分的显示内容
 */
public class TitleManager implements Observer{

	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach this
	 * instance.
	 */
	private static TitleManager manager = new TitleManager();
	
	/**
	 * Each value is {left, middle, right}. An id with no entry leaves the bar unchanged on update,
	 * and a repeated key would replace the earlier entry, because put overwrites.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer,Object[]> map = new HashMap<Integer,Object[]>();
	static{
		/**
		 * 里面定义的Map 用于实际的标题的变化！
		 * 每项为 {左侧(图片id或文字), 标题文字, 右侧(图片id或文字)}
		 * 注意： map的 第一个参数是Key 不要搞出来重复的！！！！
		 * 
		 */
		//导航栏几个主要页面
		map.put(0, new Object[]{null,"聊天",R.drawable.nav_btn_add});//聊天
		// The middle marker "show" selects the pull-down layout. The left text here is only a
		// default, which changeTitle may replace with GlobalParams.LOCATION_CITY_NAME.
		map.put(1, new Object[]{"北京","show",R.drawable.mydetail});//客户
		// All three slots are null. The null middle slot makes changeTitle hide the whole bar, so
		// the left and right slots are never read.
		map.put(4, new Object[3]);//不显示标题
		map.put(3, new Object[]{null,"发现",null});//发现
		map.put(5, new Object[]{R.drawable.goback,"登录",null});//登录
		map.put(6, new Object[]{R.drawable.goback,"注册",null});//注册
		//注册流程
		map.put(50, new Object[]{null,"注册",null});
		map.put(7, new Object[]{R.drawable.goback,"设置登录密码",null});//设置密码
		map.put(8, new Object[]{R.drawable.goback,"填写验证码",null});//验证码
		map.put(9, new Object[]{R.drawable.goback,"填写资料",null});//设置资料
		map.put(10, new Object[]{R.drawable.goback,"服务条款",null});//服务条款
		
		//找回密码流程
		map.put(11, new Object[]{R.drawable.goback,"填写验证码",null});
		map.put(12, new Object[]{R.drawable.goback,"重置登录密码",null});
		
		//忘记密码流程
		map.put(13, new Object[]{R.drawable.goback,"忘记密码重新设置",null});
		
		map.put(14, new Object[]{R.drawable.goback,"忘记密码重新设置",null});
		
		map.put(15, new Object[]{R.drawable.goback,"忘记密码重新设置",null});
		
		//群聊
		map.put(16, new Object[]{R.drawable.goback,"发起群聊","查找群"});
		map.put(17, new Object[]{R.drawable.goback,"查找群",null});
		
		//联系人
		map.put(2, new Object[]{null,"好友","添加"});
		map.put(18, new Object[]{R.drawable.goback,"添加好友",null});
		map.put(19, new Object[]{R.drawable.goback,"全部联系人",null});
		
		//理财
		map.put(20, new Object[]{"首页","贵金属专区",null});
		map.put(21, new Object[]{R.drawable.goback,"外汇专区",null});
		map.put(22, new Object[]{R.drawable.goback,"理财产品",null});
		map.put(23, new Object[]{R.drawable.goback,"产品详情","分享"});
		
		//预约服务
		map.put(24, new Object[]{"首页","预约服务",null});
		map.put(25, new Object[]{"预约服务","大额取款预约",null});
		map.put(26, new Object[]{R.drawable.goback,"我",null});
		map.put(27, new Object[]{R.drawable.goback,"个人资料",null});
		
		//基金
		map.put(28, new Object[]{"首页","基金专区",null});
		
		//客户经理
		map.put(29, new Object[]{"首页","客户经理查询",R.drawable.btn_location_selector});
		map.put(30, new Object[]{R.drawable.goback,"客户经理查询",null});
		map.put(31, new Object[]{R.drawable.goback,"贵金属行情",null});
		//分享
		map.put(32, new Object[]{R.drawable.goback,"分享给朋友","完成"});
		map.put(33, new Object[]{R.drawable.goback,"新的消息",null});
		map.put(57, new Object[]{R.drawable.goback,"添加好友",null});
		//详细资料
		map.put(54, new Object[]{R.drawable.goback,"详细资料",null});
		//修改信息
		map.put(34, new Object[]{R.drawable.goback,"更改名字","保存"});
		map.put(35, new Object[]{R.drawable.goback,"更改绑定手机号码",null});
		//认证信息
		map.put(36, new Object[]{R.drawable.goback,"填写真实信息",null});
		map.put(37, new Object[]{R.drawable.goback,"个人介绍","保存"});
		
		map.put(38, new  Object[]{R.drawable.goback,"朋友圈",R.drawable.nav_release_dynamic});
		map.put(39, new  Object[]{R.drawable.goback,"上传照片","发布"});
		map.put(51, new  Object[]{R.drawable.goback,"发布动态","发布"});
		map.put(40, new  Object[]{R.drawable.goback,"群动态",null});
		map.put(41, new  Object[]{R.drawable.goback,"我的动态",R.drawable.nav_release_dynamic});
		map.put(42, new  Object[]{R.drawable.goback,"我的收藏",null});
		map.put(43, new  Object[]{R.drawable.goback,"精品推荐",null});
		map.put(46, new  Object[]{R.drawable.goback,"理财产品交流群",R.drawable.groupmessage});
		//移动到
		map.put(47, new  Object[]{R.drawable.goback,"移动到",null});
		//关于
		map.put(48, new  Object[]{R.drawable.goback,"关于示例银行",null});
		//服务协议
		map.put(49, new  Object[]{R.drawable.goback,"服务协议",null});
		
		map.put(52, new  Object[]{R.drawable.goback,"查询好友列表",null});
		
		map.put(53, new  Object[]{R.drawable.goback,"贵金属资讯",null});
		
		map.put(45, new  Object[]{R.drawable.goback,"修改密码",null});//修改密码
		//朋友圈、我的奖品
		map.put(55, new  Object[]{R.drawable.goback,"朋友圈",null});
		map.put(56, new  Object[]{R.drawable.goback,"我的奖品",null});
		//产品专区
		map.put(58, new  Object[]{"首页","产品专区",null});
		//创建群聊
		map.put(129, new  Object[]{R.drawable.goback,"创建群聊",null});
		
	}
	
	private TitleManager(){
		
	}
	public static TitleManager getInstance(){
		return manager;
	}
	/**
	 * 更新客户页标题左侧显示的城市
	 * @param cityName
	 */
	public void setMap(String cityName){
		// Rewrites entry 1 only; the bar changes on the next update for id 1. Because entry 1's
		// middle slot is "show", a non-empty GlobalParams.LOCATION_CITY_NAME still takes
		// precedence over cityName when it is displayed.
		map.put(1, new Object[]{cityName,"show",R.drawable.mydetail});//添加位置
	}
	
	/**
	 * These view fields stay null until init runs findById, and every method that touches them
	 * relies on that.
	 */
	private ImageView iv_left;
	private TextView tv_left;
	private LinearLayout ll_left;
	private ImageView iv_right;
	private TextView tv_right;
	private LinearLayout ll_right;
	private ImageView iv_middle;
	private TextView tv_title;
	private ImageView iv_pull;

	private RelativeLayout o2o_tab_title;
	
	/**设置左侧文字*/
	public void setTitle(String cityName){
		// Writes the left text directly; the next update for an id whose left slot is text
		// overwrites it.
		tv_left.setText(cityName);
	}
	/**设置下拉图标*/
	public void setIvPull(int image ){
		iv_pull.setImageResource(image);
	}
	
	/**
	 * The views must be looked up before listeners can be attached to ll_left and ll_right, hence
	 * this order.
	 */
	public void init(FragmentActivity activity){
		//初始化控件
		findById(activity);
		
		//添加监听
		setListener();
	}
	
	/**隐藏右边布局*/
	public void hiddlenRight(){
		ll_right.setVisibility(View.GONE);
		
	}
	/**显示右边布局*/
	public void showRight(){
		ll_right.setVisibility(View.VISIBLE);
		o2o_tab_title.invalidate();
	}

	/**隐藏左边布局*/
	public void hiddlenLeft(){
		ll_left.setVisibility(View.GONE);
		o2o_tab_title.invalidate();
	}
	
	/**显示左边布局*/
	public void showLeft(){
		ll_left.setVisibility(View.VISIBLE);
		
	}
	
	/**设置标题的内容*/
	public void setTitleText(String content){	
		tv_title.setText(content);
	}
	/**隐藏标题*/
	public void hiddlenTitle(){
		o2o_tab_title.setVisibility(View.GONE);
	}
	
	public ImageView getRightView(){
		return iv_right ;
	}
	
	/**
	 * Returns the whole left layout, whereas getRightView returns only the right image.
	 */
	public LinearLayout getLeftView(){
		return ll_left ;
	}
	
	public void showTitle(){
		o2o_tab_title.setVisibility(View.VISIBLE);
	}
	
	private void setListener() {
		//左侧布局的点击
		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left area has no behaviour of its own. The fragment that UIManager currently
				// marks as shown decides what a tap does, so changeFragment must have set one
				// before the user can tap.
				UIManager.getInstance().getCurrentView().leftClick();
			}
		});
		
		//右侧布局的点击
		ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same delegation for the right area, calling rightClick.
				UIManager.getInstance().getCurrentView().rightClick();
			}
		});
		
	}
	private void findById(FragmentActivity activity) {
		//左侧布局
		iv_left = (ImageView)activity. findViewById(R.id.iv_left);
		tv_left = (TextView)activity. findViewById(R.id.tv_left);
		ll_left = (LinearLayout)activity. findViewById(R.id.ll_left);
		
		//右侧布局
		iv_right = (ImageView)activity. findViewById(R.id.iv_right);
		tv_right = (TextView)activity. findViewById(R.id.tv_right);
		ll_right = (LinearLayout)activity. findViewById(R.id.ll_right);
		
		//标题区域
		iv_middle = (ImageView)activity. findViewById(R.id.iv_middle);
		tv_title = (TextView)activity. findViewById(R.id.tv_title);
		//下拉图标
		iv_pull =(ImageView)activity. findViewById(R.id.iv_pull);
		
		//总的布局
		o2o_tab_title = (RelativeLayout)activity. findViewById(R.id.o2o_tab_title);
	}
	
	
	/**观察者更新标题*/
	@Override
	public void update(Observable observable, Object data) {
		// The data is the screen id sent by UIManager.changeTitleAndBottom; an id with no entry
		// leaves the bar as it was.
		Integer simpleId = (Integer)data;
		Object[] objs = map.get(simpleId);
		if(objs!=null){
			changeTitle(objs);
		}
	}
	
	private void changeTitle(Object[] objs) {
		// Every entry in the table has three slots, so indices 0 to 2 below are in range.
		if(objs.length>0){//当前的标题布局可以赋值
			String showContent = (String) objs[1];//第二个参数直接显示内容
			// A null middle slot hides the bar and skips the left and right slots entirely.
			if(showContent==null){//直接隐藏
				hiddlenTitle();
			}else{
				//显示标题布局
				showTitle();
				//第二个参数不为空
				if("show".equals(showContent)){//是下拉形式的
					// Pull-down form: the middle image and the pull icon replace the title text.
					iv_pull.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
					iv_middle.setVisibility(View.VISIBLE);
				}else{//中间直接显示文字
					tv_title.setVisibility(View.VISIBLE);
					iv_middle.setVisibility(View.GONE);
					iv_pull.setVisibility(View.GONE);
					tv_title.setText(showContent);
				}
						
				//左侧逻辑,第0个参数
				if (objs[0] == null) {
					iv_left.setVisibility(View.GONE);
					tv_left.setVisibility(View.GONE);
				} else {
					// The slot's type, not its value, chooses the view. An Integer such as
					// R.drawable.goback shows iv_left, while a String such as "首页" shows tv_left.
					if (objs[0] instanceof Integer) {//如果是一个图像标示符
						iv_left.setVisibility(View.VISIBLE);
						tv_left.setVisibility(View.GONE);
						int resource = (Integer) objs[0];
						iv_left.setImageResource(resource);
					}else{
						iv_left.setVisibility(View.GONE);
						tv_left.setVisibility(View.VISIBLE);
						// Example: entry 1 stores "北京", but if GlobalParams.LOCATION_CITY_NAME is
						// not empty, that name is shown instead. Only entries whose middle slot is
						// "show" get this replacement, so "首页" on entry 20 is shown as stored.
						String content = (String) objs[0];
						//左侧是地点信息，而且 全局变量中的地址是 不为空的
						//第0个参数则应该是存储的地址信息
						if("show".equals(showContent)&&!GlobalParams.LOCATION_CITY_NAME.equals("")){
							content = GlobalParams.LOCATION_CITY_NAME;
						}
						tv_left.setText(content);
					}
				}
				
				//右侧逻辑,第2个参数
				if (objs[2] == null) {
					iv_right.setVisibility(View.GONE);
					tv_right.setVisibility(View.GONE);
				} else {
					// Same rule as the left side: entry 38 shows the nav_release_dynamic image,
					// and entry 16 shows the text "查找群".
					if (objs[2] instanceof Integer) {//如果是一个图像标示符
						iv_right.setVisibility(View.VISIBLE);
						tv_right.setVisibility(View.GONE);
						int resource = (Integer) objs[2];
						iv_right.setImageResource(resource);
					}else{
						iv_right.setVisibility(View.GONE);
						tv_right.setVisibility(View.VISIBLE);
						
						String content = (String) objs[2];
						tv_right.setText(content);
					}
				}
			}
		}
	}
	
	
	/**获取标题的高度*/
	public int getTitleHeight(){
		// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so this gives the bar's natural
		// height, even before the bar has been laid out.
		o2o_tab_title.measure(0,0);
		return o2o_tab_title.getMeasuredHeight();
	}
}
