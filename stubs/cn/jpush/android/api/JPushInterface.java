// Stand-in for the JPush push SDK, which no registry serves: the app only reports its screens'
// resume and pause to it, and nothing is pushed here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
