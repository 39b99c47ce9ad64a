package com.elrotro.kh.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Watches the home key while a recording screen is open: pressing home (the system dialogs
 * closing with reason "homekey") ends that screen, so no recording runs on in the background.
 */
public class HomeWater {
	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	public static BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (SYSTEM_HOME_KEY.equals(reason) && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}
	};
}
