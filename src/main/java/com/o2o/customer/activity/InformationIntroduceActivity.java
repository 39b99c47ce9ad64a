/*
 * Lets the user edit an introduction text. The current text arrives in the "introduce" extra, and
 * the right button returns the trimmed text as "introduction" with result code 5. The left button
 * closes the screen without a result.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;

public class InformationIntroduceActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.edt_introduction)
    private EditText edt_introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o2o_information_introduction);
        ViewUtils.inject(this);
        initDate();
    }

    private void initDate() {
        Intent intent = this.getIntent();
        edt_introduction.setText(intent.getStringExtra("introduce"));
    }

    @OnClick({ R.id.iv_left, R.id.iv_right })
    public void OnClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            this.finish();
            break;
        case R.id.iv_right:
            String introduction = edt_introduction.getText().toString().trim();
            // Empty or whitespace-only input is rejected with a toast, and the screen stays open.
            if (!TextUtils.isEmpty(introduction)) {
                Intent intent = new Intent();
                intent.putExtra("introduction", introduction);
                // The caller sees result code 5 for a saved introduction. The text comes in under
                // "introduce" and goes out under a different key, "introduction".
                this.setResult(5, intent);
                this.finish();
            } else {
                this.showCustomToast(R.string.introduce_not_null);
            }
            break;

        }
    }

}
