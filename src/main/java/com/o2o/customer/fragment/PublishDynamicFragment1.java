/*
 * Publishes a text-only dynamic post. rightClick rejects blank text; otherwise it sends the
 * trimmed text as rdTitle, together with the user id, bank id and wPublic=1, to the releaseDynamic
 * endpoint. The fragment is its own network callback, so the reply arrives in onGetData, which
 * reports the result. leftClick leaves at once when the field is blank and otherwise asks before
 * discarding the text.
 */
package com.o2o.customer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

public class PublishDynamicFragment1 extends BaseFragment {

	@ViewInject(R.id.et_content)
	private EditText et_content;

	@Override
	public void rightClick() {
		if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
			Toast.makeText(getContext(), "上传内容不能为空", Toast.LENGTH_SHORT).show();
		} else {

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("rdUserid",
					String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params.addQueryStringParameter("wPublic", "1");
			params.addQueryStringParameter("rdTitle", et_content.getText()
					.toString().trim());

			// Always uses the endpoint with no suffix and sends no file parts.
			new GetServiceTask<CommonResponse>().getServiceData4Post(params,
					"https://app.example/otos/oto/inter/releaseDynamic", PublishDynamicFragment1.this, true,
					CommonResponse.class);

		}
	}

	@Override
	public void leftClick() {
		// Only the text is checked, because this screen has no photos; the confirm button clears
		// it before going back.
		if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
			UIManager.getInstance().goBack();
		} else {
			TextView title = new TextView(getContext());
			title.setText("是否放弃本次编辑");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(20);
			title.setTextColor(Color.WHITE);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCustomTitle(title)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									et_content.setText("");
									UIManager.getInstance().goBack();
								}
							}).show();
		}
	}

	@Override
	public int getSimpleId() {
		return 51;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Nothing beyond view injection is set up here, so et_content is ready as soon as
		// onCreateView returns.
		View view = inflater.inflate(R.layout.o2o_publish_dynamic1, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void onGetData(Object obj, int what) {
		CommonResponse result = (CommonResponse) obj;

		// On code 1, the server's own message is shown instead of a fixed text, then the field is
		// cleared and the screen is closed. Any other code shows a fixed failure toast.
		if (result.getCode() == 1) {
			Toast.makeText(getContext().getApplicationContext(),
					result.getMessage(), Toast.LENGTH_LONG).show();
			et_content.setText("");
			UIManager.getInstance().goBack();
		} else {
			Toast.makeText(getContext().getApplicationContext(), "动态发布失败",
					Toast.LENGTH_LONG).show();
		}
		super.onGetData(obj, what);
	}
}
