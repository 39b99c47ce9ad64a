/*
 * Finds and invites friends. A search sends the typed phone number and the user's bank id. In
 * onGetData case 0, the matches are passed to AddFriendListFragment. If the server marks no match
 * with code -1 and the text is a valid cellphone number, a dialog appears instead. Its OK button
 * requests an invitation text (case 1), which is handed to the SMS app addressed to that number.
 * Other entries open activities for the QR code, contacts, manager query, manager invite and
 * scanning. et_content is read again when each reply arrives, so the field's current text is used,
 * not the text at request time.
 */
package com.o2o.customer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.activity.AllContactActivity;
import com.o2o.customer.activity.InviteAddFriendActivity;
import com.o2o.customer.activity.MipcaActivityCapture;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.activity.ShowQRCodeActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.bean.response.InviteMessageResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.RegularUtil;
import com.o2o.customer.view.UIManager;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddFriendsFragment extends BaseFragment {

    @ViewInject(R.id.tv_qr_username)
    private TextView tv_qr_username;
    @ViewInject(R.id.et_content)
    private TextView et_content;

    @Override
    public void rightClick() {

    }

    @Override
    public void leftClick() {
        UIManager.getInstance().goBack();
    }

    @OnClick({R.id.iv_search, R.id.ll_find_manager, R.id.rl_myqrcodeaddfriend, R.id.ll_add_phone_friend,
            R.id.ll_saomiao_manager, R.id.ll_invite_manager})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:

                // The text is trimmed, so a field holding only spaces counts as empty and shows
                // the toast instead of sending a request.
                String telepone = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(telepone)) {
                    Toast.makeText(getContext().getApplicationContext(), "内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("telepone", telepone);
                    params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                    // The TypeToken subclass keeps the generic type ArrayList<Person> at run time.
                    // It is passed with what=0, which routes the reply to case 0 of onGetData,
                    // where it is cast to a Person list.
                    Type type = new TypeToken<ArrayList<Person>>() {
                    }.getType();
                    new GetServiceTask<>().getServiceDataOther(
                            params, "https://www.o2o-host.example/otos/oto/inter/getQueryUserList", this,
                            true, Default.class, 0, type);
                }
                break;
            //我的二维码
            case R.id.rl_myqrcodeaddfriend:
                startActivity(ShowQRCodeActivity.class);
                break;

            case R.id.ll_add_phone_friend:
                startActivity(AllContactActivity.class);
                break;
            //客户经理查询
            case R.id.ll_find_manager:
                Intent intent = new Intent();
                intent.setClass(getContext(), QueryManagerActivity.class);
                startActivity(intent);
                break;
            //邀请客户经理
            case R.id.ll_invite_manager:
                Intent intent2 = new Intent();
                intent2.setClass(getContext(), InviteAddFriendActivity.class);
                startActivity(intent2);
                break;
            //扫描客户经理
            case R.id.ll_saomiao_manager:
                Intent intent3 = new Intent();
                intent3.setClass(getContext(), MipcaActivityCapture.class);
                startActivity(intent3);
                break;

        }
    }

    @Override
    public void onGetData(Object obj, int what) {

        // what identifies the request that produced obj: 0 for the phone search, 1 for the
        // invitation text requested from the dialog.
        switch (what) {
            case 0:
                List<Person> result = (List<Person>) obj;
                // Only the first element's code is checked. A value of -1 means no user matched,
                // and any other value means the list holds results.
                if (result.get(0).getCode() == -1) {
                    String telepone = et_content.getText().toString().trim();
                    // An unmatched number that is a valid cellphone number can still be invited by
                    // SMS, so the dialog appears. Any other text only reports that the user does
                    // not exist.
                    if (RegularUtil.checkCellphone(telepone)) {
                        showPop();
                    } else {
                        Toast.makeText(getContext().getApplicationContext(), "该用户不存在", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    // The list is passed as Serializable under "person", the key
                    // AddFriendListFragment reads back.
                    bundle.putSerializable("person", (Serializable) result);
                    UIManager.getInstance().changeFragment(AddFriendListFragment.class, true, bundle);
                }

                break;
            case 1:
                InviteMessageResponse result_msg = (InviteMessageResponse) obj;
                String msg = "";
                // The body falls back to an empty string when the reply is null or has no
                // messages. Otherwise the first message's content is used.
                if (result_msg != null && result_msg.getMsgList() != null && !result_msg.getMsgList().isEmpty()) {
                    msg = result_msg.getMsgList().get(0).getContent();
                }
                // ACTION_SENDTO with an smsto: URI opens the messaging app addressed to the typed
                // number, and the sms_body extra prefills the text.
                Uri smsToUri = Uri.parse("smsto:"
                        + et_content.getText().toString().trim());
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                mIntent.putExtra("sms_body", msg);
                startActivity(mIntent);

                break;

        }
        // The base handler runs after the per-request handling, whatever the value of what.
        super.onGetData(obj, what);
    }


    public void showPop() {
        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.pop_add_friend_reject);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent, so it is gone while the
                // reply is awaited. The reply comes back to this fragment as what=1.
                dialog.dismiss();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("sysType", "2");
                params.addQueryStringParameter("versionType", "2");
                params.addQueryStringParameter("telepone", et_content.getText().toString().trim());
                params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
                new GetServiceTask<>().getServiceData(
                        params, "https://www.o2o-host.example/otos/Message/queryShortMessage", AddFriendsFragment.this,
                        true, InviteMessageResponse.class, 1, getContext());
            }

        });

        // Touches outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }


    @Override
    public int getSimpleId() {
        return 18;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.o2o_add_friends, null);
        ViewUtils.inject(this, view);
        tv_qr_username.setText("我的二维码:" + getUserInfo().getRelname());

        return view;
    }
}
