/*
 * Shows a filterable, paged list of activities fetched from the server, inside a fragment that
 * survives configuration changes. onCreateView builds a drop-down menu with two filter lists over
 * an XListView, then either registers a visit to get a session (callBackSessionId) or requests the
 * list at once, and it also requests the activity types. List requests go through getDataActList
 * to the shared callBack, which tells list replies (flag 1) from type replies (flag 2) and, for
 * lists, replaces or extends data according to isAdd. The session and token come from the user row
 * with id 1, read again before each request.
 */
package com.teltavia.bishan.activity.secondpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.activity.ChainWebView;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.adapter.DropDownAdapter_huodong;
import com.teltavia.bishan.application.XinhualongApplication;
import com.teltavia.bishan.bean.response.ActListItem;
import com.teltavia.bishan.bean.response.ActListResponseBean;
import com.teltavia.bishan.bean.response.ActListType;
import com.teltavia.bishan.bean.response.NameCode;
import com.teltavia.bishan.bean.response.UserVisitResponseBean;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.NewListItemDataClass;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.util.BaseTools;
import com.teltavia.bishan.util.DownMenuUtils.DropDownMenu_huodong;
import com.teltavia.bishan.util.Options;
import com.teltavia.bishan.util.ScreenUtils;
import com.teltavia.bishan.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class F2_secondf extends BaseFragement implements
		View.OnClickListener {

	/**
	 * Set to this fragment in onCreateView when the view is first built; nothing in this class
	 * reads it.
	 */
	public static F2_secondf instance;
	private MyAdapter adapter;
	private DropDownMenu_huodong mDropDownMenu;
	/**
	 * Code of the selected time filter from timeData, sent as rangeType; null until the user picks
	 * one and reset to null in onDestroyView.
	 */
	private String rangeType;
	private int screenWidth;
	/**
	 * Code of the selected type filter from typeData, sent as showType; null until the user picks
	 * one.
	 */
	private String showType;
	private DropDownAdapter_huodong timeAdapter;
	private ImageView tv_main_head;
	private TextView tv_title;
	private DropDownAdapter_huodong typeAdapter;
	private UserClass userinfo;
	private XListView xlistview;
	/**
	 * Rows shown by MyAdapter: a fresh load clears them and a load-more appends to them, both in
	 * callBack.
	 */
	private ArrayList<ActListItem> data = new ArrayList<ActListItem>();
	/**
	 * String form of the last shown item's id, sent as the load-more cursor and used to choose the
	 * empty-result toast.
	 */
	private String lastId = "";
	/**
	 * Tab titles, paired by index with popupViews: the time list is first and the type list
	 * second.
	 */
	private String[] headers = { "全部活动", "全部类型" };
	private List<View> popupViews = new ArrayList<View>();
	private ArrayList<NameCode> timeData = new ArrayList<NameCode>();
	private ArrayList<NameCode> typeData = new ArrayList<NameCode>();
	/**
	 * Cached root view; null means onCreateView must inflate and wire everything again.
	 */
	private View mViewSecond = null;
	/**
	 * Last session and token read from the user row; they keep their old values when that row is
	 * missing.
	 */
	private String sessionId = "";
	private String token = "";

	public F2_secondf() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment across configuration changes. The view is dropped in onDestroyView,
		// since it belongs to the old activity.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view starts again from the unfiltered list
		mViewSecond = null;
		timeData.clear();
		typeData.clear();
		popupViews.clear();
		rangeType = null;
		showType = null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, filter setup and the first requests run once per activity; later calls just
		// hand back the cached view.
		if (mViewSecond == null) {
			mViewSecond = inflater.inflate(R.layout.act_activity, container,
					false);
			instance = this;
			mDropDownMenu = (DropDownMenu_huodong) mViewSecond
					.findViewById(R.id.dropDownMenu);
			initData();
			initView();

			if (userinfo == null) {
				userinfo = new UserDao(mContext).queryForId(1);
			}
			// Without a stored session, register the visit first; the list is loaded afterwards
			if ((userinfo == null) || (userinfo.getSessionId() == null)) {
				getSessionId();
			}else{
				getDataActList(false, "", rangeType, showType, "", "");
			}
			
			getActTypes();
		}
		// The same mViewSecond comes back on every onCreateView and may still sit in the old
		// container. Android refuses to add a view that already has a parent,
		// so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mViewSecond.getParent();
		if (parent != null) {
			parent.removeView(mViewSecond);
		}
		return mViewSecond;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Fills timeData with three fixed options before initView builds the time adapter over it: the
	 * empty code means no range filter, and "0" and "1" are the two range codes sent to the
	 * server.
	 */
	private void initData() {
		NameCode nameTmp = new NameCode();
		nameTmp.code = "";
		nameTmp.name = "全部活动";
		timeData.add(nameTmp);

		nameTmp = new NameCode();
		nameTmp.code = "0";
		nameTmp.name = "已过期";
		timeData.add(nameTmp);

		nameTmp = new NameCode();
		nameTmp.code = "1";
		nameTmp.name = "未过期";
		timeData.add(nameTmp);
	}

	private void initView() {

		// MyAdapter sizes each picture from this width at 3/7 of it; for example, 1080 px gives
		// 1080 * 3 / 7 = 462 px in integer math.
		screenWidth = ScreenUtils.getScreenWidth(getActivity());

		mViewSecond.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		tv_main_head = ((ImageView) mViewSecond.findViewById(R.id.tv_main_head));
		tv_main_head.setOnClickListener(this);

		tv_title = (TextView) mViewSecond.findViewById(R.id.tv_top_title);
		tv_title.setText("活动");

		// Time-filter popup; it and the type popup below become the two entries of popupViews.
		ListView mListTimeView = new ListView(getActivity());

		timeAdapter = new DropDownAdapter_huodong(getActivity(), timeData);

		mListTimeView.setDividerHeight(0);
		mListTimeView.setAdapter(timeAdapter);

		ListView typeView = new ListView(getActivity());
		typeAdapter = new DropDownAdapter_huodong(getActivity(), typeData);
		typeView.setDividerHeight(0);
		typeView.setAdapter(typeAdapter);

		popupViews.add(mListTimeView);
		popupViews.add(typeView);

		// A time choice marks the row, puts its name on the tab, closes the menu, stores its code
		// and reloads from the first page with the current showType kept.
		mListTimeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						F2_secondf.this.timeAdapter.setCheckItem(position);

						F2_secondf.this.mDropDownMenu
								.setTabText(F2_secondf.this.timeData
										.get(position).name);
						F2_secondf.this.mDropDownMenu.closeMenu();

						F2_secondf.this.rangeType = F2_secondf.this.timeData
								.get(position).getCode();
						F2_secondf.this.getDataActList(false, "",
								F2_secondf.this.rangeType,
								F2_secondf.this.showType, "", "");
					}
				});
 

		// Same flow for the type list; the chosen code becomes showType and rangeType is kept.
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						F2_secondf.this.typeAdapter.setCheckItem(position);
						F2_secondf.this.mDropDownMenu
								.setTabText(F2_secondf.this.typeData
										.get(position).name);
						F2_secondf.this.mDropDownMenu.closeMenu();

						F2_secondf.this.showType = F2_secondf.this.typeData
								.get(position).getCode();
						F2_secondf.this.getDataActList(false, "",
								F2_secondf.this.rangeType,
								F2_secondf.this.showType, "", "");
					}
				});

		// Height is the screen height less dip2px of 150, so the list fits below the title bar and
		// the filter tabs.
		xlistview = new XListView(getActivity());
		xlistview
				.setLayoutParams(new ViewGroup.LayoutParams(
						ScreenUtils.getScreenWidth(getActivity()),
						ScreenUtils.getScreenHeight(getActivity())
								- BaseTools.getInstance().dip2px(mContext, 150)));

		xlistview.setDivider(null);
		adapter = new MyAdapter(getActivity());
		// The refresh listener is attached before the adapter is set, so pull gestures work from
		// the first layout.
		initRefresh();
		xlistview.setAdapter(adapter);

		// The menu shows xlistview as its content below the tabs; headers and popupViews must have
		// matching length and order.
		mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, xlistview);
	}

	/**
	 * Resets any running load or refresh, enables both pull directions and attaches the listener
	 * that drives reloads and paging.
	 */
	private void initRefresh() {
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			// Same session check as onCreateView: with no stored session it registers a visit
			// first, whose callback loads the list; otherwise it reloads the first page with both
			// filters.
			public void onRefresh() {
				if (userinfo == null) {
					userinfo = new UserDao(mContext).queryForId(1);
				}
 
				if ((userinfo == null) || (userinfo.getSessionId() == null)) {
					getSessionId();
				}else{
					F2_secondf.this.getDataActList(false, "", F2_secondf.this.rangeType,
							F2_secondf.this.showType, "", "");
				}
			}

			// Paging needs a last item to build the cursor from its id, sortNo and startTimestamp;
			// with an empty list there is nothing to page from, so it only stops the footer.
			public void onLoadMore() {
				if ((F2_secondf.this.data != null) && (F2_secondf.this.data.size() > 0)) {
					F2_secondf.this.getDataActList(true, F2_secondf.this.lastId,
							F2_secondf.this.rangeType, F2_secondf.this.showType,
							""
									+ F2_secondf.this.data.get(
											F2_secondf.this.data.size() - 1).sortNo,
							F2_secondf.this.data
									.get(F2_secondf.this.data.size() - 1).startTimestamp);
					return;
				}
				F2_secondf.this.stopLoadAndRefresh();
			}
		});
	}

	/**
	 * The reply goes to callBack with flag 2, which appends the server's types to typeData behind
	 * an "all types" entry.
	 */
	private void getActTypes() {
		RequestParams params = new RequestParams("https://api.newsapp.example/actTypes.html");
		params.addBodyParameter("appId", Configs.appId);
		x.http().post(params, new callBack(2, false));
	}

	/**
	 * isAdd false asks for the first page and makes callBack replace data; true makes it append.
	 * The user row is read each time so a session stored by callBackSessionId is used at once.
	 */
	private void getDataActList(Boolean isAdd, String lastId,
			String rangeType, String showType, String lastSortNo,
			String lastStartTimestamp) {
		RequestParams params = new RequestParams("https://api.newsapp.example/actList.html");
		params.addBodyParameter("appId", Configs.appId);
		UserClass uclass = new UserDao(mContext).queryForId(1);
		if (uclass != null) {
			this.sessionId = (uclass.getSessionId() == null ? ""
					: uclass.getSessionId());
			this.token = (uclass.getToken() == null ? "" : uclass
					.getToken());
		}
		params.addBodyParameter("sessionId", this.sessionId);
		params.addBodyParameter("token", this.token);
		params.addBodyParameter("rangeType", rangeType);
		params.addBodyParameter("showType", showType);
		params.addBodyParameter("lastId", lastId);
		params.addBodyParameter("lastSortNo", lastSortNo);
		params.addBodyParameter("lastStartTimestamp", lastStartTimestamp);
		x.http().post(params, new callBack(1, isAdd));
	}

	/**
	 * Maps an activity to the news-info shape that ChainWebView receives. The activity id fills
	 * both id and informationId, and numeric fields become strings by concatenation with "".
	 */
	private NewListItemDataClass.NewListInfo getNewsInfo(ActListItem item) {
		NewListItemDataClass.NewListInfo info = new NewListItemDataClass.NewListInfo();
		info.id = ("" + item.id);
		info.informationId = ("" + item.id);
		info.images = item.imageUrl;
		info.url = item.url;
		info.sourceType = ("" + item.sourceType);
		info.shareUrl = item.shareUrl;
		info.synopsis = item.synopsis;
		info.title = item.title;
		info.detailViewType = ("" + item.detailViewType);
		return info;
	}

	

	/**
	 * Ends both pull states and hides the footer; called on success, on a failed visit and when
	 * there is nothing to page from.
	 */
	private void stopLoadAndRefresh() {
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		xlistview.mFooterView.hide();
	}

	/**
	 * The head image opens the personal center with a slide-in-from-right transition.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_head:
			Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
			startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}
	}

	/**
	 * Registers this device visit with the stored session and token, or empty strings when none
	 * exist. The callback stores the returned session and then loads the list; a failed request
	 * shows the load error and stops the refresh.
	 */
	private void getSessionId() {
		UserClass uClass = new UserDao(mContext).queryForId(1);
		RequestParams params = new RequestParams("https://api.newsapp.example/userVisit.html");
		params.addBodyParameter("appId", Configs.appId);
		params.addBodyParameter("sessionId",
				((uClass != null) && (uClass.getSessionId() != null)) ? uClass.getSessionId() : "");
		params.addBodyParameter("token",
				((uClass != null) && (uClass.getToken() != null)) ? uClass.getToken() : "");

		params.addBodyParameter("phoneCode", XinhualongApplication.device_code);
		params.addBodyParameter("place", Configs.place);
		params.addBodyParameter("lng", Configs.lng);
		params.addBodyParameter("lat", Configs.lat);

		System.out.println("x.http().post(requestParams, new callBack(1)); +");
		x.http().post(params, new callBackSessionId());
	}

	/**
	 * Handles the visit reply: it stores the returned session in the user row and then loads the
	 * first list page.
	 */
	private class callBackSessionId implements
			Callback.ProgressCallback<String> {
		private callBackSessionId() {
		}

		/**
		 * A failed visit leaves no session, so the pull state is stopped and a load error is
		 * shown; the next refresh tries the visit again.
		 */
		public void onError(Throwable throwable, boolean isOnCallback) {
			F2_secondf.this.stopLoadAndRefresh();
			F2_secondf.this.showToast(getString(R.string.loaddata_exception));
		}

		public void onCancelled(Callback.CancelledException e) {
		}

		public void onFinished() {
			F2_secondf.this.dismissProgressDialog();
		}

		public void onSuccess(String result) {
			try {
				Gson gson = new Gson();
				UserVisitResponseBean backdata = gson.fromJson(result, UserVisitResponseBean.class);
				// Code 0 means success. Status 1 only shows a disabled-account warning; the
				// session is still stored and the list still loads.
				if ((backdata != null) && (backdata.code == 0)) {
					if (backdata.data.status == 1) {
						Toast.makeText(F2_secondf.this.mContext, "您的账户已被禁用,部分功能将无法正常使用！",
								Toast.LENGTH_LONG).show();
					}

					try {
						UserClass dbFirst = new UserDao(
								F2_secondf.this.mContext).queryForId(1);
						// Row id 1 is the single user record: it is created when absent, otherwise
						// updated, which keeps fields such as the token that this reply does not
						// carry.
						if (null == dbFirst) {
							dbFirst = new UserClass();
							dbFirst.setId(1);
							dbFirst.setSessionId(backdata.data.sessionId);
							dbFirst.setPhoneCode(backdata.data.phoneCode);
							new UserDao(F2_secondf.this.mContext)
									.create(dbFirst);
						} else {
							dbFirst.setId(1);
							dbFirst.setSessionId(backdata.data.sessionId);
							dbFirst.setPhoneCode(backdata.data.phoneCode);
							new UserDao(F2_secondf.this.mContext)
									.update(dbFirst);
						}
						// The cached userinfo is refreshed so later pull-to-refresh calls see the
						// session and skip another visit.
						F2_secondf.this.userinfo = new UserDao(
								F2_secondf.this.mContext).queryForId(1);
						
						F2_secondf.this.getDataActList(false, "",
								F2_secondf.this.rangeType,
								F2_secondf.this.showType, "", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// If parsing yielded null, reading message throws, and the outer catch shows
					// the parse-error toast instead.
					BaseTools.getInstance().showToast(
							F2_secondf.this.mContext, backdata.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				BaseTools.getInstance().showToast(
						F2_secondf.this.mContext, "数据解析错误");
			}
		}

		public void onLoading(long total, long current, boolean isDownloading) {
		}

		public void onStarted() {
		}

		public void onWaiting() {
		}
	}

	/**
	 * Binds data to rows; getCount and getItem read the fragment's data list directly, so
	 * notifyDataSetChanged must follow each change to it.
	 */
	private class MyAdapter extends BaseAdapter {
		
		private Context context;
		private LayoutInflater layoutInflater;
		
		public MyAdapter(Context context) {
			
			this.context = context;
			 layoutInflater = LayoutInflater.from(context);
		}
		
		
		
		@Override
		public int getCount() {

			return F2_secondf.this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return F2_secondf.this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.act_list_item, null);
                viewHolder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                viewHolder.iv_act_end = (ImageView) view.findViewById(R.id.iv_act_end);

                viewHolder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tv_label = (TextView) view.findViewById(R.id.tv_label);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            LinearLayout.LayoutParams picParam = (LinearLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
           // The picture height is set on every bind, so recycled rows keep the 3/7 ratio of
           // screenWidth.
           picParam.height = (screenWidth * 3 / 7);

            viewHolder.iv_pic.setLayoutParams(picParam);

            final ActListItem item = data.get(i);
            // The remote picture loads only when a settings row exists, no-picture mode is off and
            // the item has an image URL; otherwise the bundled default picture is shown.
            SettingClass settingClass = new SettingDao(getActivity()).queryForId(1);
            // isNoPic == 1 means the no-picture mode is on
            if (settingClass != null && settingClass.isNoPic != 1 && !TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoader.getInstance().displayImage(item.getImageUrl(), viewHolder.iv_pic, Options.getListOptions());
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_pic, viewHolder.iv_pic);
            }

           // The overdue flag controls the ended-activity badge; both branches set visibility, so
           // a recycled row never keeps the badge of an earlier item.
           if(!item.overdue){
        	   viewHolder.iv_act_end.setVisibility(View.GONE);
           }else{
        	   viewHolder.iv_act_end.setVisibility(View.VISIBLE);
           }
            
            viewHolder.tv_item_title.setText(item.getTitle());
            // Only the end time has its dashes changed to dots; the start time is shown as the
            // server sends it.
            viewHolder.tv_time.setText("活动时间: " + item.getStartTime()
                    +"-"+ item.getEndTime().replace("-", "."));
            if (!TextUtils.isEmpty(item.getShowTypeStr())) {
                viewHolder.tv_label.setVisibility(View.VISIBLE);
                viewHolder.tv_label.setText(item.showTypeStr);
            } else {
                viewHolder.tv_label.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so it refers to the current position i and
            // not to the row's earlier item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChainWebView.class);
                    intent.putExtra("fromactivity", "活动");
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("newscontent", getNewsInfo(data.get(i)));
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);

                }
            });
            return view;
		}
		public class ViewHolder {
            public ImageView iv_pic;
            public ImageView iv_act_end;

            public TextView tv_item_title;
            public TextView tv_time;
            public TextView tv_label;
        }
	}

	/**
	 * Shared handler: flag 1 is a list reply and flag 2 a type reply, and isAdd matters only for
	 * flag 1.
	 */
	private class callBack implements Callback.ProgressCallback<String> {
		int flag = -1;
		boolean isAdd;

		public callBack(int f, boolean add) {
			flag = f;
			isAdd = add;
		}

		@Override
		public void onCancelled(Callback.CancelledException cancelledException) {

		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			// Only a missing network is reported here; other failures are silent apart from
			// onFinished ending the pull state.
			if (!isNetworkAvailable(F2_secondf.this.mContext)) {
				F2_secondf.this.showToast(Configs.NOTE_NONETWORK_MSG);
			}
		}

		@Override
		public void onFinished() {
			// Runs after success or error, so the refresh spinner and footer stop even when
			// onSuccess shows nothing.
			F2_secondf.this.xlistview.stopRefresh();
			F2_secondf.this.xlistview.mFooterView.hide();
		}

		@Override
		public void onSuccess(String result) {
			System.out.println("返回数据：" + result);
			try {
				if (flag == 1) {
					Gson gson = new Gson();
					ActListResponseBean backdata = gson.fromJson(result,
							ActListResponseBean.class);
					// The login-required code is checked first and opens the login screen without
					// touching data.
					if ((backdata != null)
							&& (backdata.code == Configs.WANT_LOGIN_CODE)) {
						Configs.gotoLogin(F2_secondf.this.getActivity());
					} else if ((backdata != null) && (backdata.code == 0)) {
						// A first-page load drops the old rows and cursor before the new page is
						// added.
						if (!isAdd) {
							F2_secondf.this.data.clear();
							F2_secondf.this.lastId = "";
						}
						if (backdata.data != null
								&& backdata.data.dataList != null)
							F2_secondf.this.data.addAll(backdata.data.dataList);
						if ((F2_secondf.this.data != null)
								&& (F2_secondf.this.data.size() > 0)) {
							// lastId is the last shown item's id; a fresh load that finds nothing leaves it
							// at "", and a load-more that finds nothing keeps its earlier value. The
							// empty-result toasts below branch on it.
							F2_secondf.this.lastId = ""
									+ F2_secondf.this.data
											.get(F2_secondf.this.data.size() - 1)
											.getId();
						}
						
						// Toast choice: a fresh load with 0 items leaves lastId "" and shows the
						// no-data message; a load-more with 0 items after, say, 10 rows keeps the
						// 10th id and shows the no-more message. A reply without a data list shows
						// the no-more message.
						if (backdata.data != null
								&& backdata.data.dataList != null) {
							
							if ((F2_secondf.this.lastId.equals(""))
									&& (backdata != null && backdata.data.dataList != null)
									&& (backdata.data.dataList.size() == 0)) {
								BaseTools.getInstance().showToast(
										F2_secondf.this.mContext,
										Configs.noDataInterface);
							} else if ((!F2_secondf.this.lastId.equals(""))
									&& (backdata != null && backdata.data.dataList != null)
									&& (backdata.data.dataList.size() == 0)) {
								BaseTools.getInstance().showToast(
										F2_secondf.this.mContext,
										Configs.noMoreDataInterface);
							}
						}else{
							F2_secondf.this.showToast(Configs.noMoreDataInterface);
						}

						// The adapter is refreshed before the pull state stops, so the new rows
						// are visible when the spinner ends.
						F2_secondf.this.adapter.notifyDataSetChanged();
						F2_secondf.this.stopLoadAndRefresh();
					} else {
						BaseTools.getInstance().showToast(
								F2_secondf.this.mContext, backdata.message);
					}
				} else if (flag == 2) {
					System.out.println("活动类型" + "----" + result);
					Gson gson = new Gson();
					ActListType backdata = gson.fromJson(result,
							ActListType.class);
					if ((backdata != null)
							&& (backdata.code == Configs.WANT_LOGIN_CODE)) {
						Configs.gotoLogin(F2_secondf.this.getActivity());
					} else if ((backdata != null) && (backdata.code == 0)) {
						// An empty type list only shows a toast, chosen by the activity list's
						// lastId, and typeData gets no entries.
						if ((F2_secondf.this.lastId.equals(""))
								&& (backdata.data.dataList.size() == 0)) {
							BaseTools.getInstance().showToast(
									F2_secondf.this.mContext,
									Configs.noDataInterface);
						} else if ((!F2_secondf.this.lastId
								.equals(""))
								&& (backdata.data.dataList.size() == 0)) {
							BaseTools.getInstance().showToast(
									F2_secondf.this.mContext,
									Configs.noMoreDataInterface);
						} else {
							// The leading entry has an empty code, so picking it sends an empty
							// showType and clears the type filter.
							NameCode nameTmp = new NameCode();
							nameTmp.code = "";
							nameTmp.name = "全部类型";
							F2_secondf.this.typeData.add(nameTmp);
							// Each entry is a single-pair map of type code to type name
							for (int i = 0; i < backdata.data.dataList.size(); i++) {
								nameTmp = new NameCode();
								nameTmp.setCode(backdata.data.dataList
										.get(i).keySet().iterator().next());
								nameTmp.setName(backdata.data.dataList
										.get(i).get(nameTmp.getCode()));
								F2_secondf.this.typeData.add(nameTmp);
							}
						}
					} else {
						BaseTools.getInstance().showToast(
								F2_secondf.this.mContext, backdata.message);
					}
				}
			} catch (Exception e) {
				// Catches JSON parse failures and null fields in the reply, for both flags, and
				// shows the parse-error toast.
				e.printStackTrace();
				BaseTools.getInstance().showToast(
						F2_secondf.this.mContext, "数据解析错误");
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onWaiting() {

		}
	}
}
