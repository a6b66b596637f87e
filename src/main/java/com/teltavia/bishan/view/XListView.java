/*
 * ListView with a pull-down refresh header and a load-more footer, reporting both through
 * IXListViewListener. Dragging down at the top grows the header, and releasing it past 60 dp
 * starts a refresh. Scrolling up to the last row, or tapping the footer, starts a load.
 * mRefreshing and mLoading block new requests until the owner calls stopRefresh or stopLoadMore,
 * so each onRefresh or onLoadMore must be followed by the matching stop call. Load-more also
 * requires setPullLoadEnable(true).
 */
package com.teltavia.bishan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.bishan.util.BaseTools;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 底部：点击加载更多 / 正在加载 */
	public static class Footer extends LinearLayout {
		/**
		 * Package-visible so XListView can change the footer text and its visibility directly.
		 */
		final TextView text;

		public Footer(Context context) {
			super(context);
			text = label(context, "点击加载更多");
			text.setPadding(0, 30, 0, 30);
			addView(text);
		}

		public void hide() {
			text.setVisibility(GONE);
		}
	}

	public Footer mFooterView;
	private TextView mHeaderText;
	private IXListViewListener mListener;
	/**
	 * Refresh starts enabled and load-more disabled. mUp records whether the last move went up,
	 * which gates load-more when scrolling stops.
	 */
	private boolean mRefreshEnable = true, mLoadEnable, mRefreshing, mLoading, mUp;
	private float mLastY;
	/**
	 * Pull distance in pixels that arms a refresh, and also the height the header holds while
	 * refreshing.
	 */
	private int mHeaderHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = BaseTools.getInstance().dip2px(context, 60);
		LinearLayout header = new LinearLayout(context);
		mHeaderText = label(context, "下拉刷新");
		header.addView(mHeaderText);
		// The header starts collapsed. Its height is set on the text view, so pulling changes that
		// view's height.
		setHeaderHeight(0);
		// Added first and not selectable, so it is list position 0 and items start at 1.
		addHeaderView(header, null, false);
		mFooterView = new Footer(context);
		// The footer text stays hidden until setPullLoadEnable(true).
		mFooterView.hide();
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setOnScrollListener(this);
	}

	static TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so dragging back up past the start only collapses the
		// header.
		mHeaderText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(height, 0)));
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterView.text.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		// Leaves the footer showing its tap text, ready for the next load.
		mFooterView.text.setText("点击加载更多");
	}

	private void startLoadMore() {
		// Ignored while load-more is disabled, while a load or refresh is running, or with no
		// listener, so a second trigger before stopLoadMore does nothing.
		if (mLoadEnable && !mLoading && !mRefreshing && mListener != null) {
			mLoading = true;
			mFooterView.text.setVisibility(VISIBLE);
			mFooterView.text.setText("正在加载");
			mListener.onLoadMore();
		}
	}

	/** 在分发处处理下拉，子视图（如轮播图）拿着触摸时也能拉 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Header height before this event, used both to grow the header and to decide what happens
		// on release.
		int height = mHeaderText.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates, so the list moving under the finger does not change the
			// delta.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mUp = dy < 0;
			// 在顶部往下拉时拉高头部，拉过 60dp 即可松开刷新
			if (mRefreshEnable && !mRefreshing && atTop() && (height > 0 || dy > 0)) {
				// Grows by half the finger distance, e.g. a 100 px drag adds 50 px. Once the
				// header is open, height > 0 lets upward moves shrink it again.
				setHeaderHeight(height + (int) (dy / 2));
				mHeaderText.setText(height + dy / 2 > mHeaderHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list at the top so the growing header stays in view instead of the
				// list scrolling.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the height from before this release. Past 60 dp it starts a refresh and holds
			// the header open at 60 dp until stopRefresh.
			if (!mRefreshing && height > mHeaderHeight && mListener != null) {
				mRefreshing = true;
				mHeaderText.setText("正在刷新");
				setHeaderHeight(mHeaderHeight);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				// Short pulls, and any plain release while not refreshing, collapse the header
				// without calling the listener.
				setHeaderHeight(0);
			}
			break;
		}
		// The event still goes on to normal ListView dispatch, so scrolling and item taps keep
		// working during a pull.
		return super.dispatchTouchEvent(ev);
	}

	/** 在顶部：零高的头部可能已移出可见区，此时第一行从顶端开始 */
	private boolean atTop() {
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == 1 && first != null && first.getTop() >= 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 往上滑到最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mUp && getLastVisiblePosition() >= getCount() - 1) {
			// Needs both conditions: the last move went up, and the last position, which counts
			// the header and footer, is in view.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
