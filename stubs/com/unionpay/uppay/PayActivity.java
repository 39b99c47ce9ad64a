/* Stand-in for the UnionPay payment screen: it takes no payment and at once answers the result
 * of UPPayAssistEx.getPayResult() ("fail", i.e. unpaid, unless a test set another). */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", UPPayAssistEx.getPayResult());
		setResult(RESULT_OK, data);
		finish();
	}
}
