/*
 * Lets the user pick a security question from a list the server supplies and submit an answer
 * together with the virtual password handed over by the launching screen. onCreate binds the views
 * and requests the questions. onGetData stores the list, and showPop shows it in a dropdown under
 * layout_question. Picking an item sets currentAnswer and the question text. The complete button
 * builds an entity, passes it through DESPackageEntity and posts it, and the flag in the COMMIT
 * reply decides whether the screen closes.
 */
package com.o2o.customer.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Answer;
import com.o2o.customer.bean.response.AnswerResponse;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.MD5Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountSetAnswerActivity extends BaseActivity {

	/**
	 * Question list from the MAIN reply. It is null until that reply arrives, and both showPop and
	 * AnswerAdapter read it.
	 */
	private List<Answer> list_answer;

	/**
	 * Request codes passed to the service tasks and handed back as what in onGetData, so one
	 * callback can tell the question load from the answer submit.
	 */
	private static final int MAIN = 0;
	private static final int COMMIT = 1;

	@ViewInject(R.id.tv_question)
	private TextView tv_question;
	@ViewInject(R.id.et_answer)
	private EditText et_answer;
	/**
	 * Question chosen in the popup. Its code, not its display name, is what gets submitted.
	 */
	private Answer currentAnswer;
	/**
	 * Kept only so it can be hashed into the commit entity.
	 */
	private String mPassword;
	@ViewInject(R.id.layout_question)
	private LinearLayout layout_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_set_answer);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The launching intent must carry extras with a virtualPassword string, because
		// getExtras() is dereferenced directly.
		mPassword = getIntent().getExtras().getString("virtualPassword");
		getServiceData(MAIN, null);
	}

	private void getServiceData(int what, String desContent) {
		switch (what) {
		case MAIN:
			String questionsUrl = "https://www.app.example/otos/virtual/encryptedProblem";
			// This uses GetServiceTask with a response class, so onGetData gets an AnswerResponse
			// object here, while COMMIT gets a raw JSON string.
			new GetServiceTask<AnswerResponse>().getServiceDataOther(questionsUrl,
					this, true, AnswerResponse.class);
			break;
		case COMMIT:
			// desContent is the packaged entity string built in onClick, and packageParams wraps
			// it into request parameters.
			RequestParams commitParams = GetEncryptServiceTask
					.packageParams(desContent);
			String commitUrl = "https://www.app.example/otos/virtual/insertVirtualPassword";
			new GetEncryptServiceTask().getEncryptServiceData(commitParams, commitUrl,
					this, true, COMMIT, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			AnswerResponse result = (AnswerResponse) obj;
			list_answer = result.getContent();
			break;
		case COMMIT:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getInt throws JSONException when flag is missing, so no toast is shown and the
				// screen stays open.
				int flag = jsonObject.getInt("flag");
				if (jsonObject.has("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
				}
				String message = "";
				if (jsonObject.has("message")) {
					message = jsonObject.getString("message");
				}
				// Flags -1 and 2 only show the server message and keep the screen for another try.
				// Any other value, for example 1, also returns result code 1 (COMMIT) to the
				// caller and closes the screen.
				switch (flag) {
				case -1:
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					setResult(COMMIT);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}

	@OnClick({ R.id.iv_left, R.id.layout_question, R.id.btn_complete })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.layout_question:
			showPop();
			break;
		case R.id.btn_complete:
			String answer = et_answer.getText().toString().trim();
			// Both fields are checked before the entity is built. An empty question or answer
			// stops here with a toast and sends nothing.
			if (TextUtils.isEmpty(tv_question.getText().toString().trim())) {
				Toast.makeText(this, "问题不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(answer)) {
				Toast.makeText(this, "答案不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
			entity.setAnswer(answer);
			// currentAnswer is set only by picking a popup item, which is also what fills
			// tv_question.
			entity.setQuestion(currentAnswer.getCodeCode());
			// The password goes out as the MD5Util digest of its default-charset bytes, not as the
			// raw string.
			entity.setVirtualPassword(MD5Util.getMD5(mPassword.getBytes()));
			entity.setUserType(getUserInfo().getUsertype());
			entity.setUserid(getUserInfo().getUserid());
			String desContent = DESPackageEntity(entity);
			// If DESPackageEntity returns null, nothing is sent and no feedback is shown.
			if (desContent != null) {
				getServiceData(COMMIT , desContent);
			}

		}
	}

	private void showPop() {
		// A new popup is built on every tap. The item listener captures it so a pick can dismiss
		// it.
		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_answer_list, null);
		window.setContentView(contentView);
		ListView lv_answer = (ListView) contentView
				.findViewById(R.id.lv_answer);
		// If the question list has not arrived yet, the popup still opens, but with no adapter, so
		// the list is empty.
		if (list_answer != null) {
			lv_answer.setAdapter(new AnswerAdapter());
			lv_answer
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Answer answer = list_answer.get(position);
							tv_question.setText(answer.getCodeName());
							currentAnswer = answer;
							window.dismiss();
						}
					});
		}
		// The width follows the question row so the dropdown lines up under it. The height of 200
		// dp is converted to pixels.
		window.setWidth(layout_question.getWidth());
		window.setHeight(DensityUtil.dip2px(this, 200.0f));
		// A transparent background, together with focusable and outside-touchable, lets a tap
		// outside the popup close it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(500);
		// Scales Y from 0 to 1 with the pivot at the top edge, so the list unfolds downward. X
		// stays at 1, so the X pivot has no effect.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(500);
		// false lets each animation keep its own interpolator. Both run for 500 ms together,
		// fading from half to full opacity while unfolding.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(layout_question, 0, 0);
	}

	/**
	 * Reads list_answer directly, so it is only attached once that list is non-null.
	 */
	private class AnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_answer.size();
		}

		@Override
		public Object getItem(int position) {
			return list_answer.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Answer answer = list_answer.get(position);
			// A new TextView is made for every row, ignoring convertView. Each row shows the
			// question's display name at 18 sp.
			TextView view = new TextView(MyAccountSetAnswerActivity.this);
			view.setTextSize(18);
			view.setText(answer.getCodeName());
			return view;
		}

	}

}
