package com.teltavia.bishan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public static class Footer extends LinearLayout {
		public Footer(Context context) {
			super(context);
		}

		public void hide() {
		}
	}

	public Footer mFooterView;

	public XListView(Context context) {
		super(context);
		mFooterView = new Footer(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = new Footer(context);
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}
}
