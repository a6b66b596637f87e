// Stand-in for the multi-image-selector library, which no registry serves.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** Opens MultiImageSelectorActivity; the camera tile and single mode are not offered. */
public class MultiImageSelector {
	private int count = 9;
	private ArrayList<String> origin;

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	/**
	 * The argument is ignored and no camera extra is sent, whereas the library passes this choice
	 * to its picker screen.
	 */
	public MultiImageSelector showCamera(boolean show) {
		return this;
	}

	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	public MultiImageSelector multi() {
		return this;
	}

	public MultiImageSelector origin(ArrayList<String> paths) {
		origin = paths;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
		intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
		activity.startActivityForResult(intent, requestCode);
	}
}
