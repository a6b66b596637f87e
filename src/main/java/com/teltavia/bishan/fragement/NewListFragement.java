/*
 * Shows one column's news as a list with pull-to-refresh and load-more, paging by the last item's
 * id, sort number and online time. onCreateView builds the XListView only once. It picks a header
 * carousel or a video adapter from the column's template code and starts the first load; later
 * calls return the same view after detaching it from its old parent. load posts to the news API,
 * and its callback either replaces mList (first page, which also refreshes the carousel) or
 * appends to it, then notifies whichever adapter is in use. Taps on rows and on carousel pages
 * both go through open, which picks the target activity from the item's type fields.
 */
package com.teltavia.bishan.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.activity.BigPicActivity;
import com.teltavia.bishan.activity.ChainWebView;
import com.teltavia.bishan.activity.NewDetailActivity;
import com.teltavia.bishan.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.bishan.adapter.VideoAdapter;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.dataclass.NewListItemDataClass;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.util.Options;
import com.teltavia.bishan.util.ScreenUtils;
import com.teltavia.bishan.view.ImageCycleView;
import com.teltavia.bishan.view.MyViewPagerScrollble;
import com.teltavia.bishan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 一个栏目的新闻列表（置顶栏目带轮播图，视频栏目行内播放）
 */
public class NewListFragement extends BaseFragement {
	/**
	 * Filled by findColumn on the first view creation. When no column is found, an empty
	 * ColumnsInfo is used, so later reads of id and templetCode do not hit null.
	 */
	protected ColumnsInfo mColumn;
	/** 只显示标题和简介（段子） */
	protected boolean mTextOnly;
	private XListView mListView;
	/**
	 * Non-null only for the NEWS_NORMAL_TOP_PLF template. load checks it both to ask the server
	 * for carousels and to decide whether to show them.
	 */
	private ImageCycleView mCycleView;
	private BaseAdapter mAdapter;
	/**
	 * mList backs both adapters and supplies the paging cursor. mCarousels keeps the items behind
	 * the carousel pages, so a page tap can be mapped back to its item by position.
	 */
	private final ArrayList<NewListInfo> mList = new ArrayList<>(), mCarousels = new ArrayList<>();

	public NewListFragement() {
	}

	/**
	 * Only the column is kept, placed in the arguments bundle so that findColumn can read it back
	 * after the system re-creates the fragment.
	 */
	public NewListFragement(Activity activity, ColumnsInfo column, MyViewPagerScrollble viewPager) {
		Bundle args = new Bundle();
		args.putSerializable("column", column);
		setArguments(args);
	}

	/** 本页的栏目 */
	protected ColumnsInfo findColumn() {
		// Needs arguments set by the column constructor, because getArguments() is null after the
		// no-arg constructor; SatinFragment overrides this lookup.
		return (ColumnsInfo) getArguments().getSerializable("column");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The list is built once per fragment instance. Later onCreateView calls return the same
		// list with its loaded data instead of reloading.
		if (mListView == null) {
			mColumn = findColumn();
			if (mColumn == null) {
				mColumn = new ColumnsInfo();
			}
			mListView = new XListView(getActivity());
			if ("NEWS_NORMAL_TOP_PLF".equals(mColumn.templetCode)) {
				mCycleView = new ImageCycleView(getActivity(), null);
				// The height is 9/16 of the screen width with integer division, e.g. a width of
				// 1080 px gives 9720 / 16 = 607 px.
				mCycleView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(getActivity()) * 9 / 16));
				// Added as a non-selectable header after XListView's own refresh header, so list
				// positions do not match mList indexes.
				mListView.addHeaderView(mCycleView, null, false);
			}
			// Video columns use VideoAdapter over the same mList, so load's notifyDataSetChanged
			// updates whichever adapter was chosen.
			mAdapter = "NEWS_VIDEO_PLF".equals(mColumn.templetCode) ? new VideoAdapter(getActivity(), mList) : new NewsAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setPullLoadEnable(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition accounts for the refresh header and any carousel header.
					// Headers and the footer were added as not selectable, so only rows reach
					// here.
					open((NewListInfo) parent.getItemAtPosition(position));
				}
			});
			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					load(null);
				}

				@Override
				public void onLoadMore() {
					// The last loaded item is the paging cursor. With nothing loaded, this becomes
					// a first-page load.
					load(mList.isEmpty() ? null : mList.get(mList.size() - 1));
				}
			});
			load(null);
		}
		// The cached list may still be attached to an earlier container. The framework throws when
		// it adds a view that already has a parent, so the list is detached first.
		ViewGroup parent = (ViewGroup) mListView.getParent();
		if (parent != null) {
			parent.removeView(mListView);
		}
		return mListView;
	}

	/**
	 * Reloads from the first page, replacing the list and, where present, the carousel.
	 */
	public void refreshShootList(String type) {
		load(null);
	}

	/** 取 last 之后的一页，last 为 null 时取第一页 */
	private void load(final NewListInfo last) {
		// Credentials come from the user row with id 1. A missing user or missing field sends an
		// empty string instead of failing.
		UserClass user = new UserDao(getActivity()).queryForId(1);
		RequestParams params = new RequestParams("https://api.news-portal.example/news.html");
		params.addBodyParameter("appId", Configs.appId);
		params.addBodyParameter("sessionId", user == null || user.getSessionId() == null ? "" : user.getSessionId());
		params.addBodyParameter("token", user == null || user.getToken() == null ? "" : user.getToken());
		// Tells the server whether this column shows a carousel, which matches whether mCycleView
		// was created.
		params.addBodyParameter("isCarousel", mCycleView != null ? "true" : "false");
		params.addBodyParameter("columnId", mColumn.id == null ? "" : mColumn.id);
		// All three cursor fields are empty for a first-page request. Otherwise they come from the
		// last item, so the server can continue after it.
		params.addBodyParameter("lastId", last == null ? "" : last.id);
		params.addBodyParameter("lastSortNo", last == null ? "" : last.sortNo);
		params.addBodyParameter("lastOnlineTime", last == null ? "" : last.onlineTime);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				NewListItemDataClass dc = new NewListItemDataClass();
				dc.getDataClassFromStr(result);
				// Any code other than "0", or missing data, counts as failure. The server message
				// is shown, or a generic no-data text when the message is empty, and the list is
				// left unchanged.
				if (!"0".equals(dc.code) || dc.data == null) {
					showToast(TextUtils.isEmpty(dc.msg) ? Configs.noDataInterface : dc.msg);
					return;
				}
				// A first-page result replaces the list, and also replaces the carousel when both
				// the carousel view and carousel data exist. A later page only appends.
				if (last == null) {
					mList.clear();
					if (mCycleView != null && dc.data.carousels != null) {
						showCarousels(dc.data.carousels);
					}
				}
				if (dc.data.dataList == null || dc.data.dataList.isEmpty()) {
					// An empty page is reported as no data on a first load and as no more data
					// when paging. On a first load the list has already been cleared, so it ends
					// up empty.
					showToast(last == null ? Configs.noDataInterface : Configs.noMoreDataInterface);
				} else {
					mList.addAll(dc.data.dataList);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only a missing network produces a message. Other errors show nothing, while
				// onFinished still returns the list to idle.
				if (!isNetworkAvailable(mContext)) {
					showToast(Configs.NOTE_NONETWORK_MSG);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Called after success, error or cancel, so the header and footer go back to idle
				// and XListView accepts the next refresh or load.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	/**
	 * The items are copied so a tap can later find its item by page position. urls and titles are
	 * built in the same order, so page i, its title and mCarousels.get(i) line up.
	 */
	private void showCarousels(List<NewListInfo> carousels) {
		mCarousels.clear();
		mCarousels.addAll(carousels);
		List<String> urls = new ArrayList<>(), titles = new ArrayList<>();
		for (NewListInfo n : carousels) {
			urls.add(firstImage(n));
			titles.add(n.title);
		}
		mCycleView.setImageResources(urls, titles, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				showPic(imageURL, imageView);
			}

			@Override
			public void onImageClick(String info, int position, View imageView) {
				// position indexes mCarousels, which has the same order used to build the page
				// urls.
				open(mCarousels.get(position));
			}
		});
	}

	private static String firstImage(NewListInfo n) {
		// images holds comma-separated urls and the first one is used. A null images field gives
		// an empty url, which showPic turns into the default picture.
		return n.images == null ? "" : n.images.split(",")[0];
	}

	/** 无图模式（设置第 1 行 isNoPic == 1）或没有图时显示默认图 */
	private void showPic(String url, ImageView iv) {
		// The setting row with id 1 is read on every call. cancelDisplayTask matters for recycled
		// rows: without it, an earlier load could finish later and overwrite the default picture.
		SettingClass setting = new SettingDao(getActivity()).queryForId(1);
		if (setting != null && setting.isNoPic != 1 && !TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, iv, Options.getListOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.default_pic);
		}
	}

	/** 按类型打开：图集、外链、专题，其余为新闻详情 */
	private void open(NewListInfo n) {
		// contextType is checked before detailViewType, so an item with contextType "1" opens
		// BigPicActivity whatever its detailViewType is.
		Class<?> target = "1".equals(n.contextType) ? BigPicActivity.class
				: "3".equals(n.contextType) ? ChainWebView.class
				: "3".equals(n.detailViewType) ? NewDetailZhuanTiActivity_AndroidCreate.class : NewDetailActivity.class;
		Intent intent = new Intent(getActivity(), target);
		intent.putExtra("informationId", n.informationId);
		intent.putExtra("columnsId", n.id);
		// The whole item is passed as an extra, so NewListInfo must be Serializable or Parcelable
		// for this putExtra to compile.
		intent.putExtra("newscontent", n);
		startActivity(intent);
	}

	/**
	 * Default adapter for non-video columns. It reads mList directly, so it must be notified after
	 * each change to mList.
	 */
	private class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field, including picture visibility, is set on each call
			// and no stale content from a recycled row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_list, parent, false);
			}
			NewListInfo n = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_news_title)).setText(n.title);
			((TextView) convertView.findViewById(R.id.tv_news_synopsis)).setText(n.synopsis);
			ImageView pic = (ImageView) convertView.findViewById(R.id.iv_news_pic);
			// In text-only mode the picture view is hidden and no image is requested for it.
			pic.setVisibility(mTextOnly ? View.GONE : View.VISIBLE);
			if (!mTextOnly) {
				showPic(firstImage(n), pic);
			}
			return convertView;
		}
	}
}
