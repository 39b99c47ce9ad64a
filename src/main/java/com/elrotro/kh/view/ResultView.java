/*
 * Runs the account-opening result screen inside the app's view flipper, and decides at runtime
 * whether to offer an optional invitation-code step. The constructor wires the views and starts a
 * background query keyed by the stored stock account; that query's answer decides whether the code
 * input, its label and the ask-manager row are revealed. One click handler then drives three
 * paths: submitting a code for verification, leaving with or without a code through modal dialogs,
 * and contacting a bound customer manager. Dialogs finish the host activity with result code
 * 3880001, so the host must be an Activity.
 */
package com.elrotro.kh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotro.kh.view.engine.EViewBase;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.activity.AccountStateQueryActivity;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.bean.BindMessage;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.NSharedPreferences;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ResultView extends EViewBase implements View.OnClickListener {


    /**
     * Starts true and is set only from the create-time query; it becomes false only when that
     * query returns resCode 0 and resBody "true", which is the only case that unhides the code
     * input.
     */
    private boolean isNeed = true;

    /**
     * Holds the most recent wrong-code dialog, so the delayed runnable can dismiss the dialog that
     * was just shown.
     */
    AlertDialog aDialog;

    private final static String TAG = "ResultView";
    private TextView resultText, resultText_WX;
    private Button btn_next;
    TextView kaishu_text;
    EditText et_result;
    Button btn_finish;
    LinearLayout ll_ask_manager;
    private Context context;
    /**
     * Kept as fields so each button listener can dismiss the dialog it belongs to before finishing
     * the activity.
     */
    Dialog preResultDialog;
    Dialog noCodeResultDialog;
    private NSharedPreferences sp;
    private Handler mHandler;
    /**
     * Stock account read from preferences in findById, or "" if none is stored; both server calls
     * send it as stockid.
     */
    String zijinzhanghao;

    public ResultView(Context context, int mViewId) {
        super(context, mViewId);
        this.context = context;
        sp = NSharedPreferences.getInstance(context);
        inflate(R.layout.view_resault);


        // Handler() binds to the looper of the thread that builds this view, and the wrong-code
        // dialog's timed dismissal is posted there.
        mHandler = new Handler();

        // Must run after inflate, because it looks up views in the inflated layout and also starts
        // the create-time query.
        findById();
    }

    @Override
    public void onViewResume() {
        // Refreshes the nav bar and the fixed message each time the view is shown again, not only
        // once at construction.
        super.onViewResume();
        initDisplay();
        setDefaultValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                OpenAppDownload();
                break;
            case R.id.ll_ask_manager:
                System.out.println("ll_ask_managerll_ask_managerll_ask_manager");
                RequestParams params = new RequestParams();
                // Both values come from the stored user info and are sent as query-string
                // parameters to the manager-binding service.
                params.addQueryStringParameter("userId", String.valueOf(SharePreferencesUtils.getUserInfo(context).getUserid()));
                params.addQueryStringParameter("bankid", String.valueOf(SharePreferencesUtils.getUserInfo(context).getBANKDISTINGUISHID()));
                GetServiceTask<BindMessage> task = new GetServiceTask<BindMessage>();
                task.getServiceData(params, "https://service.example/otos/oto/inter/bindingCustomerManager", new onResultListener() {
                    @Override
                    public void onGetData(Object obj, int what) {
                        BindMessage result = (BindMessage) obj;
                        // A non-empty error message means no manager is bound, so the user is sent
                        // to pick one; otherwise the chat opens with the first entry of the
                        // default manager list.
                        if (!TextUtils.isEmpty(result.getErrMsg())) {
                            // 绑定经理失败
                            Intent intent = new Intent();
                            intent.setClass(context, QueryManagerActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ChatMessageActivitySecond.class);
                            intent.putExtra("friendId", result.getDefaultManger().get(0).getUserid());
                            intent.putExtra("friendName", result.getDefaultManger().get(0).getRelname());
                            intent.putExtra("headImg", result.getDefaultManger().get(0).getHeadimage());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(int what) {
                        // Shown through the global main context rather than this view's context.
                        Toast.makeText(GlobalParams.MAIN, R.string.netstart_none, Toast.LENGTH_SHORT).show();
                    }
                }, true, BindMessage.class, 0, context);
                break;
            case R.id.btn_finish:

                // Trimmed, so input made only of spaces counts as empty and takes the no-code
                // branch.
                String str = et_result.getText().toString().trim();


                // With no code entered, the button label decides the path: the label "返回首页" leaves
                // at once, and any other label (for example "完成" after the code step is revealed)
                // shows the no-code confirmation dialog.
                if (TextUtils.isEmpty(str)) {

                    String texts = btn_finish.getText().toString().trim();
                    if ("返回首页".equals(texts)) {
                        Activity activity = (Activity) context;
                        activity.setResult(3880001);
                        activity.finish();
                    } else {
                        no_InvatitionCode();
                    }


                } else {

                    // The network post runs off the UI thread, and onPostExecute touches views on
                    // the UI thread; a null or empty response makes the callback do nothing.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {

                            String content = null;
                            try {
                                ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
                                alist.add(new BasicNameValuePair("invitcode", str));
                                alist.add(new BasicNameValuePair("stockid", zijinzhanghao));

                                content = AddHttpUtils.postByHttpClient(GlobalParams.MAIN, "https://service.example/otos/InvitationCode/verifyInvitationCode", alist);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return content;
                        }

                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if (!TextUtils.isEmpty(result)) {
                                try {

                                    JSONObject job = new JSONObject(result);
                                    // optInt returns -1 when resCode is missing or not numeric, so
                                    // that response falls through to the network-error branch.
                                    int resCode = job.optInt("resCode", -1);
                                    if (resCode == 0) {

                                        String res = job.getString("resBody");

                                        // Only the exact string "true" counts as a valid code; any
                                        // other body clears the input and shows the error dialog
                                        // for 2000 ms.
                                        if ("true".equals(res)){
                                            alertDialgSuccess();
                                        }else{
                                            et_result.setText("");
                                            alertDialg();
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    aDialog.dismiss();
                                                }
                                            }, 2000);

                                        }

                                    } else {
                                        // Any non-zero resCode is reported as a network error and
                                        // the entered code is discarded.
                                        CommonUtil.showToast(context, "网络异常");
                                        et_result.setText("");



                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }.execute();
                }

                break;
            default:
                break;

        }
    }


    /**
     * 柜台邀请码输入正确 提示框
     */
    private void alertDialgSuccess() {
        // Modal confirmation after a code is accepted; touching outside the dialog does not close
        // it, so the user must choose a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("尊敬的用户,您已成功填写邀请码,开户正在审核中,我们会在三个交易日内告知您的开户结果,请耐心等待！");
        builder.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both buttons close the dialog and finish the activity with result 3880001;
                // "查看详情" then also starts the account-state query screen.
                preResultDialog.dismiss();
                Activity activity = (Activity) context;
                activity.setResult(3880001);
                activity.finish();
            }
        }).setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preResultDialog.dismiss();
                Activity activity = (Activity) context;
                activity.setResult(3880001);
                activity.finish();
                Intent intent1 = new Intent(context, AccountStateQueryActivity.class);
                context.startActivity(intent1);
            }
        });
        preResultDialog = builder.create();
        preResultDialog.setCanceledOnTouchOutside(false);
        preResultDialog.show();
    }


    /**
     * 没有填写邀请码提示框
     */

    private void no_InvatitionCode() {
        // Same two-button flow as the success dialog, with a message that mentions no invitation
        // code.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("尊敬的用户,您的开户申请已经提交,我们会在三个交易日内告知您的开户结果,请耐心等待！");
        builder.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                noCodeResultDialog.dismiss();
                Activity activity = (Activity) context;
                activity.setResult(3880001);
                activity.finish();

            }
        }).setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                noCodeResultDialog.dismiss();
                Activity activity = (Activity) context;
                activity.setResult(3880001);
                activity.finish();
                Intent intent1 = new Intent(context, AccountStateQueryActivity.class);
                context.startActivity(intent1);
            }
        });
        noCodeResultDialog = builder.create();
        noCodeResultDialog.setCanceledOnTouchOutside(false);
        noCodeResultDialog.show();
    }


    /**
     * 邀请码验证错误弹出框.
     */

    private void alertDialg() {
        // Has no buttons; the submit path dismisses it with the handler after 2000 ms.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您填写的邀请码错误,请核对后重新输入。");

        aDialog = builder.create();
        aDialog.show();
    }

    /**
     * Looks up the views, registers this view as click listener for the finish button and the
     * ask-manager row, reads the stock account, then starts the create-time query that may reveal
     * the code input.
     */
    private void findById() {

        resultText = (TextView) findViewById(R.id.result_text);

        kaishu_text = (TextView) findViewById(R.id.kaishu_text);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);

        ll_ask_manager = (LinearLayout) findViewById(R.id.ll_ask_manager);
        ll_ask_manager.setOnClickListener(this);

        et_result = (EditText) findViewById(R.id.et_result);
        // The default "" is sent as stockid when no account has been stored.
        zijinzhanghao = sp.get("zhengquan_stockaccount", "");
        System.out.println("sockid--:" + zijinzhanghao);

        //查询服务端结果, 决定是否显示邀请码输入

        new AsyncTask<Void, Void, String>() {
            // The post failing with an exception leaves content null, and the callback handles
            // that.
            @Override
            protected String doInBackground(Void... params) {

                String content = null;
                try {
                    ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
                    alist.add(new BasicNameValuePair("stockid", zijinzhanghao));

                    content = AddHttpUtils.postByHttpClient(GlobalParams.MAIN, "https://service.example/otos/InvitationCode/verifyCreateTime", alist);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return content;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    System.out.println("result--view--:" + result);
                    // A null or non-JSON result throws here and is caught below, which leaves the
                    // code step hidden.
                    JSONObject jsd = new JSONObject(result);

                    int code = jsd.optInt("resCode", -1);
                    if (code == 0) {
                        //成功
                        String body = jsd.getString("resBody");
                        if ("true".equals(body)) {
                            isNeed = false;
                        } else {
                            isNeed = true;
                        }

                        // Views are only ever made visible here, never hidden again, so the
                        // layout's own visibility and button text apply whenever the query fails.
                        if (!isNeed) {
                            et_result.setVisibility(View.VISIBLE);
                            kaishu_text.setVisibility(View.VISIBLE);
                            btn_finish.setText("完成");
                            ll_ask_manager.setVisibility(View.VISIBLE);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();


        // Limits codes to four characters after trimming: typing a fifth, for example "12345",
        // shows a toast and clears the field. Clearing calls this watcher again with an empty
        // string, whose length is 0, so it does not loop.
        et_result.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (str.length() > 4) {
                    CommonUtil.showToast(context, "邀请码过长");
                    et_result.setText("");
                }

            }
        });

    }

    /**
     * Replaces the result text with a fixed notice that the request will be reviewed and the
     * outcome sent by SMS.
     */
    private void setDefaultValue() {
        String msg = "尊敬的客户，我司将尽快审核处理您的开户请求，并以短信方式告知您开户结果。";


        resultText.setText(msg);
    }

    /**
     * Shows the shared navigation bar and sets its title for this screen through the global main
     * flipper.
     */
    private void initDisplay() {
        MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
        MyApplication.mMainFlipper.mNavBar.setNav("开户结果", 1, 0);
    }

    /**
     * Starts a VIEW intent on the download address and leaves the choice of handling app to the
     * system; it is reached from btn_next, which findById never looks up or registers as a
     * listener.
     */
    private void OpenAppDownload() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri
                .parse("http://download.example/yht/app.apk?channel=24");
        intent.setData(uri);
        context.startActivity(intent);
    }

}
