/* Stand-in for the UnionPay payment plug-in (UPPayAssistEx): it opens the stand-in PayActivity,
 * which takes no payment and answers "fail" (unpaid). Only a test may set another answer, with
 * setPayResultForTest; the app never calls it. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** The request code the plug-in answers in onActivityResult. */
	public static final int REQUEST_CODE = 10;

	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";

	private static String payResult = "fail";

	/**
	 * Starts the payment of the order tn (mode "00" production, "01" test) in payActivity; the
	 * answer comes back to activity.onActivityResult with request code 10 and the extra
	 * "pay_result" (success, fail or cancel).
	 */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra(EXTRA_TN, tn);
		intent.putExtra(EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	/** What the stand-in answers: "fail" unless a test set something else. */
	public static synchronized String getPayResult() {
		return payResult;
	}

	/** For tests only: the answer of the next payments ("success", "fail", "cancel"); null restores "fail". */
	public static synchronized void setPayResultForTest(String result) {
		payResult = result == null ? "fail" : result;
	}
}
