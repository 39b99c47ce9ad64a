/* Stand-in for the ShareSDK framework: initialisation only; no outside share platform is reachable here. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
