/*
 * Displays a static help screen: five styled text blocks and seven sections that expand and
 * collapse when their rows are tapped. findView binds every view, colours the start of five
 * resource strings, and registers the activity as the click listener for the back button and the
 * seven rows. onClick reads and flips a per-section boolean, then calls paired On/Off helpers that
 * set that flag and repaint the section's text colours, content visibility and icons. Sections 1–3
 * form one group and sections 4–6 another; opening a section closes the other two in its group.
 * Section 7 toggles on its own.
 */
package com.o2o.customer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;

public class RedPackSmallTitleActivity extends DCMyBaseActivity{
	/**
	 * Header texts whose leading characters are recoloured in findView; they are not touched after
	 * that.
	 */
	TextView tv_jindoutext1,tv_yindou,tv_jindouchongzhi,tv_text_tiqushiwu,tv_text_duihuan;
	/**
	 * Row labels for sections 1–7; the On/Off helpers switch each one between the highlight and
	 * grey colours.
	 */
	TextView tv_addtext1,tv_addtext2,tv_addtext3,tv_addtext4,tv_addtext5,tv_addtext6,tv_addtext7;
	/**
	 * Arrow and circle icons for each of the seven sections; the On/Off helpers swap their
	 * drawables between the "on" and "off" variants.
	 */
	ImageView iv_xiaotieshi_jinfu_arrow1,iv_xiaotieshi_jinfu_arrow2,iv_xiaotieshi_jinfu_arrow3,iv_xiaotieshi_jinfu_arrow4,iv_xiaotieshi_jinfu_arrow5,iv_xiaotieshi_jinfu_arrow6,iv_xiaotieshi_jinfu_arrow7,iv_xiaotieshi_jinfu_circle1,iv_xiaotieshi_jinfu_circle2,iv_xiaotieshi_jinfu_circle3,iv_xiaotieshi_jinfu_circle4,iv_xiaotieshi_jinfu_circle5,iv_xiaotieshi_jinfu_circle6,iv_xiaotieshi_jinfu_circle7;
	/**
	 * Tappable rows; onClick uses each row's id to choose which section to toggle.
	 */
	LinearLayout rl_jinfu_click1,rl_jinfu_click2,rl_jinfu_click3,rl_jinfu_click4,rl_jinfu_click5,rl_jinfu_click6,rl_jinfu_click7;
	/**
	 * Title and body pairs for each section. The body is shown or removed from the layout, and the
	 * title is recoloured.
	 */
	TextView tv_songjinfu_title,tv_songjinfu_content,tv_songjinfu_title2,tv_songjinfu_content2,tv_songjinfu_title3,tv_songjinfu_content3,tv_songjinfu_title4,tv_songjinfu_content4,tv_songjinfu_title5,tv_songjinfu_content5,tv_songjinfu_title6,tv_songjinfu_content6,tv_songjinfu_title7,tv_songjinfu_content7;
	boolean jinfuclick1=false;
	boolean jinfuclick2=false;
	boolean jinfuclick3=false;
	boolean jinfuclick4=false;
	boolean jinfuclick5=false;
	boolean jinfuclick6=false;
	boolean jinfuclick7=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is added makes
		// Android throw an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_small_title);
		init();
	}
	/**
	 * Loads nothing; everything on this screen comes from layout and string resources.
	 */
	@Override
	public void getData() {
		
	}
	/**
	 * Left empty because findView already registers every click listener.
	 */
	@Override
	public void setListener() {
		
	}
	@Override
	public void findView() {
		// The back button closes the screen through the iv_left case in onClick.
		findViewById(R.id.iv_left).setOnClickListener(this);
		tv_jindoutext1=(TextView) findViewById(R.id.tv_jindoutext1);
		// Each header goes through the same steps: read the string resource, wrap it in a
		// SpannableStringBuilder, colour a leading range black, and set it on the TextView.
		String str_jindou=getResources().getString(R.string.red_add_jindou);
		SpannableStringBuilder mSpannableStringBuilder_jindou=new SpannableStringBuilder(str_jindou);
		// The end index is exclusive, so 0 to 3 colours characters 0, 1 and 2. setSpan throws
		// IndexOutOfBoundsException if the resource string is shorter than the end index.
		mSpannableStringBuilder_jindou.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_jindoutext1.setText(mSpannableStringBuilder_jindou);
		
		tv_yindou=(TextView) findViewById(R.id.tv_yindou);
		String str_yindou=getResources().getString(R.string.red_add_yindou);
		SpannableStringBuilder mSpannableStringBuilder_yindou=new SpannableStringBuilder(str_yindou);
		mSpannableStringBuilder_yindou.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_yindou.setText(mSpannableStringBuilder_yindou);
		
		tv_jindouchongzhi = (TextView) findViewById(R.id.tv_jindouchongzhi);
		String str_jindouchongzhi=getResources().getString(R.string.red_add_jindouchongzhi);
		SpannableStringBuilder mSpannableStringBuilder_jindouchongzhi=new SpannableStringBuilder(str_jindouchongzhi);
		// This range is 0 to 5, so the first five characters are coloured; the same range is used
		// for tv_text_tiqushiwu below.
		mSpannableStringBuilder_jindouchongzhi.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_jindouchongzhi.setText(mSpannableStringBuilder_jindouchongzhi);
		
		tv_text_tiqushiwu=(TextView) findViewById(R.id.tv_text_tiqushiwu);
		String str_tiqushiwu=getResources().getString(R.string.red_add_tiqushiwu);
		SpannableStringBuilder mSpannableStringBuilder_tiqushiwu=new SpannableStringBuilder(str_tiqushiwu);
		mSpannableStringBuilder_tiqushiwu.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_text_tiqushiwu.setText(mSpannableStringBuilder_tiqushiwu);
		
		tv_text_duihuan=(TextView) findViewById(R.id.tv_text_duihuan);
		String str_duihuan=getResources().getString(R.string.red_add_duihuan);
		SpannableStringBuilder mSpannableStringBuilder_duihuan=new SpannableStringBuilder(str_duihuan);
		mSpannableStringBuilder_duihuan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_text_duihuan.setText(mSpannableStringBuilder_duihuan);
		
		// Every view looked up from here on is used by the On/Off helpers, so findView must finish
		// before any row can be clicked.
		tv_addtext1=(TextView) findViewById(R.id.tv_addtext1);
		tv_addtext2=(TextView) findViewById(R.id.tv_addtext2);
		tv_addtext3=(TextView) findViewById(R.id.tv_addtext3);
		tv_addtext4=(TextView) findViewById(R.id.tv_addtext4);
		tv_addtext5=(TextView) findViewById(R.id.tv_addtext5);
		tv_addtext6=(TextView) findViewById(R.id.tv_addtext6);
		tv_addtext7=(TextView) findViewById(R.id.tv_addtext7);
		
		tv_songjinfu_title=(TextView) findViewById(R.id.tv_songjinfu_title);
		tv_songjinfu_content=(TextView) findViewById(R.id.tv_songjinfu_content);
		tv_songjinfu_title2=(TextView) findViewById(R.id.tv_songjinfu_title2);
		tv_songjinfu_content2=(TextView) findViewById(R.id.tv_songjinfu_content2);
		tv_songjinfu_title3=(TextView) findViewById(R.id.tv_songjinfu_title3);
		tv_songjinfu_content3=(TextView) findViewById(R.id.tv_songjinfu_content3);
		tv_songjinfu_title4=(TextView) findViewById(R.id.tv_songjinfu_title4);
		tv_songjinfu_content4=(TextView) findViewById(R.id.tv_songjinfu_content4);
		tv_songjinfu_title5=(TextView) findViewById(R.id.tv_songjinfu_title5);
		tv_songjinfu_content5=(TextView) findViewById(R.id.tv_songjinfu_content5);
		tv_songjinfu_title6=(TextView) findViewById(R.id.tv_songjinfu_title6);
		tv_songjinfu_content6=(TextView) findViewById(R.id.tv_songjinfu_content6);
		tv_songjinfu_title7=(TextView) findViewById(R.id.tv_songjinfu_title7);
		tv_songjinfu_content7=(TextView) findViewById(R.id.tv_songjinfu_content7);
		
		// Each section has an arrow and a circle icon, and both are repainted together whenever
		// the section changes state.
		iv_xiaotieshi_jinfu_arrow1=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow1);
		iv_xiaotieshi_jinfu_circle1=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle1);
		iv_xiaotieshi_jinfu_arrow2=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow2);
		iv_xiaotieshi_jinfu_circle2=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle2);
		iv_xiaotieshi_jinfu_arrow3=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow3);
		iv_xiaotieshi_jinfu_circle3=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle3);
		iv_xiaotieshi_jinfu_arrow4=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow4);
		iv_xiaotieshi_jinfu_circle4=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle4);
		iv_xiaotieshi_jinfu_arrow5=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow5);
		iv_xiaotieshi_jinfu_circle5=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle5);
		iv_xiaotieshi_jinfu_arrow6=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow6);
		iv_xiaotieshi_jinfu_circle6=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle6);
		iv_xiaotieshi_jinfu_arrow7=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_arrow7);
		iv_xiaotieshi_jinfu_circle7=(ImageView) findViewById(R.id.iv_xiaotieshi_jinfu_circle7);
		// Each row shares the activity as its listener; onClick tells them apart by view id.
		rl_jinfu_click1=(LinearLayout) findViewById(R.id.rl_jinfu_click1);
		rl_jinfu_click1.setOnClickListener(this);
		rl_jinfu_click2=(LinearLayout) findViewById(R.id.rl_jinfu_click2);
		rl_jinfu_click2.setOnClickListener(this);
		rl_jinfu_click3=(LinearLayout) findViewById(R.id.rl_jinfu_click3);
		rl_jinfu_click3.setOnClickListener(this);
		rl_jinfu_click4=(LinearLayout) findViewById(R.id.rl_jinfu_click4);
		rl_jinfu_click4.setOnClickListener(this);
		rl_jinfu_click5=(LinearLayout) findViewById(R.id.rl_jinfu_click5);
		rl_jinfu_click5.setOnClickListener(this);
		rl_jinfu_click6=(LinearLayout) findViewById(R.id.rl_jinfu_click6);
		rl_jinfu_click6.setOnClickListener(this);
		rl_jinfu_click7=(LinearLayout) findViewById(R.id.rl_jinfu_click7);
		rl_jinfu_click7.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Switches on the clicked view's id. Each row case reads its flag: if the section is
		// closed it opens it and closes its group mates, and if it is open it only closes it.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_jinfu_click1:
			// Example: with every section closed, tapping row 1 runs On1, Off2 and Off3, leaving
			// only section 1 open. Tapping row 2 next opens 2 and closes 1 and 3. Tapping row 2
			// again collapses it, leaving the whole group closed.
			if (!jinfuclick1)
			{
				songJinFuOn();
				// Closing the other sections happens whether or not they are open; closing an
				// already closed section only re-applies the same grey state.
				songJinFuOff2();
				songJinFuOff3();
			}else {
				songJinFuOff();
			}
			break;
		case R.id.rl_jinfu_click2:
			if (!jinfuclick2)
			{
				songJinFuOn2();
				songJinFuOff();
				songJinFuOff3();
			}else {
				songJinFuOff2();
			}
			break;
		case R.id.rl_jinfu_click3:
			if (!jinfuclick3)
			{
				songJinFuOn3();
				songJinFuOff();
				songJinFuOff2();
			}else {
				songJinFuOff3();
			}
			break;
		// Case order in a switch does not matter. Section 7 neither closes nor is closed by any
		// other section, so it can be open alongside one section from each group.
		case R.id.rl_jinfu_click7:
			if (!jinfuclick7)
			{
				songJinFuOn7();
			}else {
				songJinFuOff7();
			}
			break;
		// Sections 4–6 form a second group that works like 1–3 and is independent of it, so one
		// section from each group can be open at the same time.
		case R.id.rl_jinfu_click4:
			if (!jinfuclick4)
			{
				songJinFuOn4();
				songJinFuOff5();
				songJinFuOff6();
			}else {
				songJinFuOff4();
			}
			break;
		case R.id.rl_jinfu_click5:
			if (!jinfuclick5)
			{
				songJinFuOn5();
				songJinFuOff4();
				songJinFuOff6();
			}else {
				songJinFuOff5();
			}
			break;
		case R.id.rl_jinfu_click6:
			if (!jinfuclick6)
			{
				songJinFuOn6();
				songJinFuOff4();
				songJinFuOff5();
			}else {
				songJinFuOff6();
			}
			break;
		// Clicks from any other view that dispatches to this listener are ignored.
		default:
			break;
		}
	}
	/**
	 * Opens section 1: sets its flag, colours its label and title with the highlight colour, shows
	 * its body, and switches both icons to the "on" drawables.
	 */
	private void songJinFuOn(){
		jinfuclick1 =true;
		// Color.parseColor turns a "#RRGGBB" string into a fully opaque ARGB int.
		tv_addtext1.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content.setVisibility(View.VISIBLE);
		tv_songjinfu_title.setTextColor(Color.parseColor("#0E67B5"));
		// The background is cleared first, then set to the "on" drawable resource; the same pair
		// of calls is used for the arrow below.
		iv_xiaotieshi_jinfu_circle1.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle1.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow1.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow1.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Same steps as songJinFuOn, applied to section 2's views and flag.
	 */
	private void songJinFuOn2(){
		jinfuclick2 =true;
		tv_addtext2.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content2.setVisibility(View.VISIBLE);
		tv_songjinfu_title2.setTextColor(Color.parseColor("#0E67B5"));
		iv_xiaotieshi_jinfu_circle2.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle2.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow2.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow2.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Same steps as songJinFuOn, applied to section 3.
	 */
	private void songJinFuOn3(){
		jinfuclick3 =true;
		tv_addtext3.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content3.setVisibility(View.VISIBLE);
		tv_songjinfu_title3.setTextColor(Color.parseColor("#0E67B5"));
		iv_xiaotieshi_jinfu_circle3.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle3.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow3.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow3.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Same steps as songJinFuOn, applied to section 4, the first section of the second group.
	 */
	private void songJinFuOn4(){
		jinfuclick4 =true;
		tv_addtext4.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content4.setVisibility(View.VISIBLE);
		tv_songjinfu_title4.setTextColor(Color.parseColor("#0E67B5"));
		iv_xiaotieshi_jinfu_circle4.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle4.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow4.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow4.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Same steps as songJinFuOn, applied to section 5.
	 */
	private void songJinFuOn5(){
		jinfuclick5 =true;
		tv_addtext5.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content5.setVisibility(View.VISIBLE);
		tv_songjinfu_title5.setTextColor(Color.parseColor("#0E67B5"));
		iv_xiaotieshi_jinfu_circle5.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle5.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow5.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow5.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Same steps as songJinFuOn, applied to section 6.
	 */
	private void songJinFuOn6(){
		jinfuclick6 =true;
		tv_addtext6.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content6.setVisibility(View.VISIBLE);
		tv_songjinfu_title6.setTextColor(Color.parseColor("#0E67B5"));
		iv_xiaotieshi_jinfu_circle6.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle6.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow6.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow6.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Same steps as songJinFuOn, applied to section 7, which onClick opens without closing any
	 * other section.
	 */
	private void songJinFuOn7(){
		jinfuclick7 =true;
		tv_addtext7.setTextColor(Color.parseColor("#0E67B5"));
		tv_songjinfu_content7.setVisibility(View.VISIBLE);
		tv_songjinfu_title7.setTextColor(Color.parseColor("#0E67B5"));
		iv_xiaotieshi_jinfu_circle7.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle7.setBackgroundResource(R.drawable.red_xiaotieshi_cu_on);
		iv_xiaotieshi_jinfu_arrow7.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow7.setBackgroundResource(R.drawable.red_xiaotieshi_on);
	}
	/**
	 * Closes section 1: clears its flag, greys its label and title, removes its body, and switches
	 * both icons to the "off" drawables.
	 */
	private void songJinFuOff(){
		jinfuclick1 =false;
		tv_addtext1.setTextColor(Color.parseColor("#808080"));
		// GONE removes the body from layout, so the row collapses; INVISIBLE would keep the empty
		// space.
		tv_songjinfu_content.setVisibility(View.GONE);
		tv_songjinfu_title.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle1.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle1.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow1.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow1.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
	/**
	 * Mirror of songJinFuOff for section 2. onClick calls it both when section 2 is tapped while
	 * open and when section 1 or 3 opens.
	 */
	private void songJinFuOff2(){
		jinfuclick2 =false;
		tv_addtext2.setTextColor(Color.parseColor("#808080"));
		tv_songjinfu_content2.setVisibility(View.GONE);
		tv_songjinfu_title2.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle2.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle2.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow2.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow2.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
	/**
	 * Mirror of songJinFuOff for section 3; it is called when section 3 is tapped while open and
	 * when section 1 or 2 opens.
	 */
	private void songJinFuOff3(){
		jinfuclick3 =false;
		tv_addtext3.setTextColor(Color.parseColor("#808080"));
		tv_songjinfu_content3.setVisibility(View.GONE);
		tv_songjinfu_title3.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle3.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle3.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow3.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow3.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
	/**
	 * Mirror of songJinFuOff for section 4; it is called when section 4 is tapped while open and
	 * when section 5 or 6 opens.
	 */
	private void songJinFuOff4(){
		jinfuclick4 =false;
		tv_addtext4.setTextColor(Color.parseColor("#808080"));
		tv_songjinfu_content4.setVisibility(View.GONE);
		tv_songjinfu_title4.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle4.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle4.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow4.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow4.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
	/**
	 * Mirror of songJinFuOff for section 5; it is called when section 5 is tapped while open and
	 * when section 4 or 6 opens.
	 */
	private void songJinFuOff5(){
		jinfuclick5 =false;
		tv_addtext5.setTextColor(Color.parseColor("#808080"));
		tv_songjinfu_content5.setVisibility(View.GONE);
		tv_songjinfu_title5.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle5.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle5.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow5.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow5.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
	/**
	 * Mirror of songJinFuOff for section 6; it is called when section 6 is tapped while open and
	 * when section 4 or 5 opens.
	 */
	private void songJinFuOff6(){
		jinfuclick6 =false;
		tv_addtext6.setTextColor(Color.parseColor("#808080"));
		tv_songjinfu_content6.setVisibility(View.GONE);
		tv_songjinfu_title6.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle6.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle6.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow6.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow6.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
	/**
	 * Mirror of songJinFuOff for section 7; its only caller is the row 7 case in onClick, when
	 * that section is already open.
	 */
	private void songJinFuOff7(){
		jinfuclick7 =false;
		tv_addtext7.setTextColor(Color.parseColor("#808080"));
		tv_songjinfu_content7.setVisibility(View.GONE);
		tv_songjinfu_title7.setTextColor(Color.parseColor("#808080"));
		iv_xiaotieshi_jinfu_circle7.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_circle7.setBackgroundResource(R.drawable.red_xiaotieshi_cu_off);
		iv_xiaotieshi_jinfu_arrow7.setBackgroundDrawable(null);
		iv_xiaotieshi_jinfu_arrow7.setBackgroundResource(R.drawable.red_xiaotieshi_off);
	}
}
