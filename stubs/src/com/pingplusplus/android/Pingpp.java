// Stand-in for the Ping++ payment SDK (not available from a registry): a billing stand-in; every payment answers unpaid ("cancel").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 1010;

	/** Opens PaymentActivity; its answer comes back to activity.onActivityResult under REQUEST_CODE_PAYMENT. */
	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
