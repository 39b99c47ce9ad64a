/*
 * Requests the event description for the logged-in user from the server and shows its award
 * settings and rules in two text views. getData packs the user id through DESPackageEntity and
 * GetEncryptServiceTask and tags the request with HUODONGSHUOMING. The reply comes back to
 * onGetData, which matches that code, saves the raw text through lookLog and parses the JSON into
 * the views found in findView.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class HuoDongShuoMingOneActivity extends DCMyBaseActivity implements onResultListener {

    /**
     * Request code sent with the call in getData and matched in onGetData to recognise this reply.
     */
    private static final int HUODONGSHUOMING = 0;
    TextView tv_need_boldone, tv_huodongliucheng2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huodongshuomingmain);
        init();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        tv_need_boldone = (TextView) findViewById(R.id.tv_need_boldone);
        // Fake bold is set on the paint, so the award text is drawn bold whatever typeface the
        // layout gives it.
        tv_need_boldone.getPaint().setFakeBoldText(true);
        tv_huodongliucheng2 = (TextView) findViewById(R.id.tv_huodongliucheng2);
    }

    @Override
    public void getData() {
        MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
        entity.setUserid(getUserInfo().getUserid());
        String data = DESPackageEntity(entity);
        String url = "https://www.app-server.example/otos/oto/act/activitiesThat";
        RequestParams params = GetEncryptServiceTask.packageParams(data);
        // The same activity is passed twice, and HUODONGSHUOMING is the code that onGetData
        // receives back.
        new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true, HUODONGSHUOMING, this);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }

    }

    @Override
    public void onGetData(Object data, int code) {
        switch (code) {
            case HUODONGSHUOMING:
                // The reply for this code is read as a JSON string with an integer flag and a
                // data.activities object.
                String json = (String) data;
                try {
                    System.out.println("HUODONGSHUOMING--:" + json);
                    // This runs before parsing, so an I/O exception while writing the copy jumps
                    // to the catch and both text views keep their old content.
                    lookLog(json);
                    JSONObject obj = new JSONObject(json);
                    // Any flag other than 1 leaves both views unchanged. A missing data or
                    // activities object throws and is only printed.
                    if (obj.getInt("flag") == 1) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        JSONObject activitiesObj = dataObj.getJSONObject("activities");
                        // optString with an empty default shows a blank field instead of failing
                        // when the key is absent.
                        String awardsetting = activitiesObj.optString("awardsetting", "");
                        tv_need_boldone.setText(awardsetting);
                        String activityrules = activitiesObj.optString("activityrules", "");
                        tv_huodongliucheng2.setText(activityrules);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int code) {
    }

    // 将返回内容写入应用私有存储，便于查看
    private void lookLog(String res) throws Exception {

        // The copy goes to the app's private files directory under a fixed name, so each reply
        // replaces the previous file.
        File log_file = new File(getFilesDir(), "huodongshuoming.txt");
        if (log_file.exists()) {
            log_file.delete();
        }
        FileOutputStream fos = new FileOutputStream(log_file);
        try {
            // getBytes uses the platform default charset. The finally block closes the stream even
            // when write throws.
            fos.write(res.toString().getBytes());
        } finally {
            fos.close();
        }
    }
}
