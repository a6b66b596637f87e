/*
 * Shows or hides the soft keyboard for a view through the input method service.
 */
package com.teltavia.bishan.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtil {
	/** status 为 "open" 时打开软键盘，否则关闭 */
	public static void KeyBoard(View view, String status) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any status other than exactly "open", including null, hides the keyboard using the
		// view's window token.
		if ("open".equals(status)) {
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
