/*
 * Builds the home screen: a tab indicator over a view pager whose pages come from the selected
 * column rows in the local database, plus a weather header and a channel sort button. onCreateView
 * reads the stored user and the parent code and posts a weather request. initColumnsFromDb then
 * fills two parallel lists, mDatasIsShow (tab titles) and mDatasFlag (name plus template code
 * keys), and the map mListColumnsInfo, from which addHeadTitleMsg builds the tabs and initFragment
 * builds one fragment per key. Fragments are cached in fragmentsTemp under that same key, so when
 * ChannelActivity returns a new order, onActivityResult writes it to the database, rebuilds the
 * page list reusing cached fragments and refreshes the existing adapter. A column id left in
 * preferences under Configs.MEDIALSCROLL is read once and used to move the pager to that column.
 */
package com.teltavia.bishan.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.activity.ChannelActivity;
import com.teltavia.bishan.activity.NewsSearchActivity;
import com.teltavia.bishan.adapter.NewsFragmentPagerAdapter;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.MenuDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.dataclass.MenuClass;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.dataclass.WeatherDataClass;
import com.teltavia.bishan.db.DatabaseHelper;
import com.teltavia.bishan.fragement.HomePagerReadilyShootFragement;
import com.teltavia.bishan.fragement.NewListFragement;
import com.teltavia.bishan.fragement.NomalLinkFragment;
import com.teltavia.bishan.fragement.SatinFragment;
import com.teltavia.bishan.util.BaseTools;
import com.teltavia.bishan.util.SPreferencesmyy;
import com.teltavia.bishan.view.BounceScrollView;
import com.teltavia.bishan.view.MyViewPagerScrollble;
import com.teltavia.bishan.view.ViewPagerIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home fragment that shows the column tabs over a view pager, with a weather header and an entry
 * point to the channel sort screen. The static instance is set each time the view is built.
 */
public class F1_firstf extends BaseFragement implements View.OnClickListener {
    /**
     * Request code for ChannelActivity; onActivityResult handles results only under this code.
     */
    private static final int SORT_CHANNEL = 1000;
    private View view = null;
    /**
     * Selected column rows (isSelected "1") for the current parentCode in ascending sortid order,
     * as returned by getColumnsDataFromDb; jumpToColumn searches this list, so it is reloaded
     * after a reorder.
     */
    private ArrayList<GetColumnRequestDataClass.ColumnsInfo> mListColumns = new ArrayList<ColumnsInfo>();
    /**
     * Pages in pager order, handed to the adapter by reference; onActivityResult clears and
     * refills this same list and then notifies the adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Fragment cache keyed by name + templetCode, the same key used in mDatasFlag and
     * mListColumnsInfo, so a column keeps its fragment instance when tabs are reordered.
     */
    private Map<String, Fragment> fragmentsTemp = new HashMap<String, Fragment>();
    private UserClass user;
    private String parentCode;
    private ColumnsInfo mColumnsInfoDb;
    private ColumnsInfo mColumnsInfoAdd;
    /**
     * Column data per name + templetCode key, holding copies of the database rows that
     * initFragment reads to choose a fragment type.
     */
    private Map<String,ColumnsInfo> mListColumnsInfo;

    /**
     * Tab titles in display order; index i here is meant to line up with index i of mDatasFlag and
     * of fragments.
     */
    private ArrayList<String> mDatasIsShow;
    /**
     * Names of columns the user turned off in ChannelActivity; they are written back as isSelected
     * 0.
     */
    private ArrayList<String> mDatasNoSelector;
    private ArrayList<String> mDatasTemp;
    /**
     * Keys in page order, e.g. a column named "News" with template "NOMAL_LINK" gives
     * "NewsNOMAL_LINK".
     */
    private ArrayList<String> mDatasFlag;
    public MyViewPagerScrollble mViewPager;
    private BounceScrollView mScrollView;
    private ViewPagerIndicator mIndicator;
    private RelativeLayout mRotatImageView;
    /**
     * Set in onCreateView when the view is first built, so other classes can reach the live
     * fragment.
     */
    public static F1_firstf instance;
    private NewsFragmentPagerAdapter mAdapter;
    private ImageView iv_main_weather;
    private TextView tv_main_weather;
    private ImageView tv_main_head;
    private String token = "";
    private String sessionId = "";
    private ImageView newsSearch;
    private RelativeLayout rlshoot;
    private TextView tvmyshoot,tvshoot;
    private RelativeLayout jump_to_search;
    private LinearLayout lltitleshoot;
    /**
     * Page index of the FORUM_PLF column last selected in the indicator; the shoot toggle
     * refreshes the fragment at this index.
     */
    private int currentLocation=0;
    /**
     * Which of the two shoot lists is active: myshootsquareflag true means the "my shoot" list,
     * and the choice is restored on the toggle when a FORUM_PLF tab is shown again.
     */
    private boolean myshootsquareflag=false;
    private boolean shootsquareflag=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields across configuration changes. The view is dropped in onDestroyView,
        // since it and its pager belong to the old activity.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the UI and loads data once per activity. Later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.f1, container, false);
            // Must run before getWeather, because it loads the sessionId and token that the
            // weather request posts.
            initControl(getActivity());
            instance = this;
            iv_main_weather = (ImageView) view.findViewById(R.id.iv_main_weather);
            tv_main_weather = (TextView) view.findViewById(R.id.tv_main_weather);
            tv_main_head = (ImageView) view.findViewById(R.id.tv_main_head);
            tv_main_head.setOnClickListener(this);
            mViewPager = (MyViewPagerScrollble) view
                    .findViewById(R.id.mViewPager);
            mScrollView = (BounceScrollView) view
                    .findViewById(R.id.id_scrollview);
            newsSearch = (ImageView) view.findViewById(R.id.tv_main_search);
            rlshoot= (RelativeLayout) view.findViewById(R.id.rlshoot);
            tvmyshoot= (TextView) view.findViewById(R.id.tvmyshoot);
            tvshoot= (TextView) view.findViewById(R.id.tvshoot);
            newsSearch.setOnClickListener(this);
            tvmyshoot.setOnClickListener(this);
            tvshoot.setOnClickListener(this);
            jump_to_search=(RelativeLayout) view.findViewById(R.id.jump_to_search);
            jump_to_search.setOnClickListener(this);
            mRotatImageView = (RelativeLayout) view
                    .findViewById(R.id.id_rotat_imageView);
            mRotatImageView.setOnClickListener(this);
            mIndicator = (ViewPagerIndicator) view
                    .findViewById(R.id.id_indicator);
            lltitleshoot= (LinearLayout) view.findViewById(R.id.lltitleshoot);
            mListColumnsInfo = new HashMap<String, GetColumnRequestDataClass.ColumnsInfo>();
            mDatasIsShow = new ArrayList<>();
            mDatasFlag = new ArrayList<>();
            mDatasNoSelector = new ArrayList<>();
            mDatasTemp = new ArrayList<>();
            // The parent code of the first menu row scopes every column query and update in this
            // class; with an empty menu table it stays null.
            ArrayList<MenuClass> listMenu= (ArrayList<MenuClass>) new MenuDao(getActivity()).queryForAll();
            if (listMenu!=null&&listMenu.size()>0){
                parentCode=listMenu.get(0).parentId;
            }
            getWeather();
            initColumnsFromDb();
            UpDataAppMethod();
            // The value is cleared before jumping, so a pending jump is done only once, whether
            // here or in onHiddenChanged.
            if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, Configs.MEDIALSCROLL, "").toString())){
                String selectedColumnsId= SPreferencesmyy.getData(mContext, Configs.MEDIALSCROLL, "").toString();
                SPreferencesmyy.setData(mContext, Configs.MEDIALSCROLL,"");
                jumpToColumn(selectedColumnsId);
            }
        }
        // The retained view must be detached from its previous parent before it is returned again
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again, a column id stored under MEDIALSCROLL
        // while it was hidden is applied.
        if (!hidden){
            if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, Configs.MEDIALSCROLL, "").toString())){
                String selectedColumnsId= SPreferencesmyy.getData(mContext, Configs.MEDIALSCROLL, "").toString();
                SPreferencesmyy.setData(mContext, Configs.MEDIALSCROLL,"");
                jumpToColumn(selectedColumnsId);
            }
        }
    }

    /**
     * Delegates to BaseTools with the current column list and pager, so the result depends on
     * mListColumns being in the same order as the pages.
     */
    public void jumpToColumn(String selectedColumnsId){
        BaseTools.getInstance().jumpToColumn(selectedColumnsId,mListColumns,mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only forwards the selected position to the pager; the indicator uses mChangeListener
     * instead.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Loads the selected columns and fills the tab titles, keys and column map in sortid order,
     * then builds the tabs and pages. Each row is copied field by field into a new ColumnsInfo
     * stored under its key. With no rows, no tabs or pages are built.
     */
    private void initColumnsFromDb() {
        mListColumns=getColumnsDataFromDb("1");
        mDatasFlag.clear();
        mDatasTemp.clear();
        mListColumnsInfo.clear();
        if (mListColumns!=null&&mListColumns.size()>0){
            for (int i=0;i<mListColumns.size();i++){
                mColumnsInfoDb=new ColumnsInfo();
                mDatasIsShow.add(mListColumns.get(i).name);
                // The page index of the column named "视频" is saved under "videoIndex";
                // onActivityResult resets and recomputes it after a reorder.
                if (!TextUtils.isEmpty(mListColumns.get(i).name)&&mListColumns.get(i).name.equals("视频")){
                    SPreferencesmyy.setData(getActivity(),"videoIndex",i);
                }
                mDatasFlag.add(mListColumns.get(i).name+mListColumns.get(i).templetCode);
                mDatasTemp.add(mListColumns.get(i).name);
                mColumnsInfoDb.setCode(mListColumns.get(i).getCode());
                mColumnsInfoDb.setColumnsType(mListColumns.get(i).getColumnsType());
                mColumnsInfoDb.setColumnsUrl(mListColumns.get(i).getColumnsUrl());
                mColumnsInfoDb.setId(mListColumns.get(i).getId());
                mColumnsInfoDb.setImageUrl(mListColumns.get(i).getImageUrl());
                mColumnsInfoDb.setTempletCode(mListColumns.get(i).getTempletCode());
                mColumnsInfoDb.setName(mListColumns.get(i).getName());
                mColumnsInfoDb.setParentCode(mListColumns.get(i).getParentCode());
                mColumnsInfoDb.setSortNo(mListColumns.get(i).getSortNo());
                mColumnsInfoDb.setIndex(mListColumns.get(i).getIndex());
                mListColumnsInfo.put(mListColumns.get(i).name+mListColumns.get(i).templetCode,mColumnsInfoDb);
            }
        }
            // Tabs and pager are set up only when there is at least one title to show.
            if (mDatasIsShow.size()>0){
                // Keeps two pages on each side of the current page alive, so nearby columns are
                // not rebuilt on each swipe.
                mViewPager.setOffscreenPageLimit(2);
                addHeadTitleMsg();
                initFragment(false);
            }
    }

    /**
     * Posts appId, sessionId and token to the weather service; CallBack fills the header views
     * when the response arrives.
     */
    private void getWeather() {
        org.xutils.http.RequestParams requestParamCom = new org.xutils.http.RequestParams("https://api.weather-portal.example/weather.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId",sessionId);
        requestParamCom.addBodyParameter("token",token);
        org.xutils.x.http().post(requestParamCom, new CallBack(iv_main_weather,tv_main_weather,null));
    }
    /**
     * Holds the views to fill from the weather response; only onSuccess acts, so a failed or
     * cancelled request leaves the header as laid out.
     */
    private class CallBack implements org.xutils.common.Callback.ProgressCallback<String> {
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;

        public CallBack(ImageView imageView, TextView textView, LinearLayout linearLayout) {
            this.imageView = imageView;
            this.textView = textView;
            this.linearLayout = linearLayout;
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            WeatherDataClass dc = new WeatherDataClass();
            dc.getDataClassFromStr(result);
            // Only a response with code "0" and data is used; any other code is ignored without a
            // message.
            if (dc.data != null && dc.code != null && dc.code.equals("0")) {
                if (!TextUtils.isEmpty(dc.data.conditionIconUrl) && imageView != null) {
                    ImageLoader.getInstance().displayImage(dc.data.conditionIconUrl, imageView);
                }
                if (!TextUtils.isEmpty(dc.data.tmpMin) && textView != null && !TextUtils.isEmpty(dc.data.tmpMax)) {
                    // For example tmpMin "12" and tmpMax "20" show as "12 - 20°C"; the text is set
                    // only when both values are present.
                    textView.setText(dc.data.tmpMin + " - " + dc.data.tmpMax + "°C");
                }
                if (!TextUtils.isEmpty(dc.msg)) showToast(dc.msg);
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

    /**
     * Reads the user row with id 1; when it is missing or the query throws, sessionId and token
     * stay empty strings.
     */
    private void initControl(Context context) {
        try {
            user = new UserDao(context).queryForId(1);
            if (user != null) {
                sessionId = user.getSessionId() == null ? "" : user.getSessionId();
                token = user.getToken() == null ? "" : user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isViewChange true, the existing adapter is told that the fragments list has changed in
     * place; with false, all pages are rebuilt and a new adapter is set. Template codes map to
     * fragment types: INFORMATION_DUANZHI_PLF to SatinFragment, NOMAL_LINK to NomalLinkFragment
     * with the column URL, FORUM_PLF to HomePagerReadilyShootFragement, and any other code, or a
     * key with no entry, to NewListFragement.
     */
    private void initFragment(boolean isViewChange) {
        if (isViewChange) {
            try{
            mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            fragments.clear();
            fragmentsTemp.clear();
            if (mListColumnsInfo!=null&&mListColumnsInfo.size()>0){
                // Walks the keys in mDatasFlag order for as many entries as the map holds, so page
                // order follows mDatasFlag rather than map order.
                for (int i=0;i<mListColumnsInfo.size();i++){
                    if (mListColumnsInfo.get(mDatasFlag.get(i))!=null&&!TextUtils.isEmpty(mListColumnsInfo.get(mDatasFlag.get(i)).templetCode)&&mListColumnsInfo.get(mDatasFlag.get(i)).templetCode.equals("INFORMATION_DUANZHI_PLF")){
                        SatinFragment mSatinFragment=new SatinFragment();
                        fragments.add(mSatinFragment);
                        fragmentsTemp.put(mDatasFlag.get(i), mSatinFragment);
                    }
                    else if (mListColumnsInfo.get(mDatasFlag.get(i))!=null&&!TextUtils.isEmpty(mListColumnsInfo.get(mDatasFlag.get(i)).templetCode)&&mListColumnsInfo.get(mDatasFlag.get(i)).templetCode.equals("NOMAL_LINK")){
                        NomalLinkFragment nomalLinkFragment = new NomalLinkFragment(mListColumnsInfo.get(mDatasFlag.get(i)).columnsUrl);
                        fragments.add(nomalLinkFragment);
                        fragmentsTemp.put(mDatasFlag.get(i), nomalLinkFragment);
                    }
                    else if (mListColumnsInfo.get(mDatasFlag.get(i))!=null&&!TextUtils.isEmpty(mListColumnsInfo.get(mDatasFlag.get(i)).templetCode)&&mListColumnsInfo.get(mDatasFlag.get(i)).templetCode.equals("FORUM_PLF")){
                        HomePagerReadilyShootFragement homePagerReadilyShootFragement=new HomePagerReadilyShootFragement();
                        fragments.add(homePagerReadilyShootFragement);
                        fragmentsTemp.put(mDatasFlag.get(i), homePagerReadilyShootFragement);
                    }
                    else{
                    NewListFragement newfragment = new NewListFragement(
                            getActivity(),mListColumnsInfo.get(mDatasFlag.get(i)),mViewPager);
                    fragments.add(newfragment);
                    fragmentsTemp.put(mDatasFlag.get(i), newfragment);
                    }
                }
            }
            // The adapter keeps this fragments list, which is why a reorder later refills the same
            // list and calls notifyDataSetChanged rather than creating a new adapter.
            mAdapter = new NewsFragmentPagerAdapter(getActivity()
                    .getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(mAdapter);
        }
    }

    /**
     * Gives the indicator the current titles, binds it to the pager and scroll view starting at
     * tab 0, and registers mChangeListener for tab changes. The shoot toggle is set up from the
     * first column only, since tab 0 is the one shown.
     */
    private void addHeadTitleMsg() {
        mIndicator.clearDisappearingChildren();
        mIndicator.setTabItemTitles(mDatasIsShow);
        try {
            mIndicator.setViewPager(mViewPager, mScrollView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRotatImageView.setOnClickListener(this);
        mIndicator.setItemClickEvent();
        mIndicator.setOnPageChangeListener(mChangeListener);
        if (mListColumnsInfo.size()>0) {
            // When the first column is a FORUM_PLF page, the toggle shows the saved choice and the
            // same choice is saved under "isMyShoot"; otherwise the shoot bar is hidden and the
            // title row disabled.
            if (mListColumnsInfo != null && mListColumnsInfo.size() > 0 && mDatasFlag != null && mDatasFlag.size() > 0 && !TextUtils.isEmpty(mListColumnsInfo.get(mDatasFlag.get(0)).getTempletCode()) && mListColumnsInfo.get(mDatasFlag.get(0)).getTempletCode().equals("FORUM_PLF")) {
                if (myshootsquareflag) {
                    tvshoot.setSelected(false);
                    tvmyshoot.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot",true);
                } else {
                    tvshoot.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot",false);
                    tvmyshoot.setSelected(false);
                }
                lltitleshoot.setEnabled(true);
            }else{
                    rlshoot.setVisibility(View.GONE);
                    lltitleshoot.setEnabled(false);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled sort screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SORT_CHANNEL:
                    // The lists are cleared and then replaced by the lists from the result, so
                    // after this point mDatasIsShow is the list ChannelActivity returned.
                    mDatasIsShow.clear();
                    mDatasFlag.clear();
                    mDatasNoSelector.clear();
                    try {
                        mDatasIsShow = intent
                                .getStringArrayListExtra("iteminformation");
                        mDatasNoSelector = intent.getStringArrayListExtra("iteminformationother");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Turned-off names are marked isSelected 0, matched by name within the current
                    // parentCode.
                    if (mDatasNoSelector.size() > 0) {
                        try {
                            Dao<GetColumnRequestDataClass.ColumnsInfo, String> dbdao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                            UpdateBuilder<GetColumnRequestDataClass.ColumnsInfo, String> updateBuilder = dbdao.updateBuilder();
                            for (int i=0;i<mDatasNoSelector.size();i++) {
                                updateBuilder.updateColumnValue("isSelected", 0);
                                // Rows are matched by name under the current parentCode.
                                updateBuilder.where().eq("name", mDatasNoSelector.get(i)).and().eq("parentCode", parentCode);
                                updateBuilder.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // Shown names are marked selected and numbered by position, e.g. ["A", "B"]
                    // gives A sortid 0 and B sortid 1, which sets the order that later queries
                    // read back.
                    if (mDatasIsShow.size() > 0) {
                        try {
                            Dao<GetColumnRequestDataClass.ColumnsInfo, String> dbdao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                            UpdateBuilder<GetColumnRequestDataClass.ColumnsInfo, String> updateBuilder = dbdao.updateBuilder();
                            for (int i=0;i<mDatasIsShow.size();i++) {
                                updateBuilder.updateColumnValue("isSelected", 1);
                                updateBuilder.updateColumnValue("sortid",i);
                                updateBuilder.where().eq("name", mDatasIsShow.get(i)).and().eq("parentCode", parentCode);
                                updateBuilder.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Rebuilds the keys by reading the selected rows back in sortid order, so
                        // key i matches title i when names are unique under the parent code.
                        List<GetColumnRequestDataClass.ColumnsInfo> mListColumnsTemp=   DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().orderBy("sortid",true).where().eq( "parentCode",parentCode).and().eq("isSelected", 1).query();
                            if (mListColumnsTemp!=null&&mListColumnsTemp.size()>0) {
                                for (int i = 0; i < mListColumnsTemp.size(); i++) {
                                    mDatasFlag.add(mListColumnsTemp.get(i).name + mListColumnsTemp.get(i).templetCode);
                                }
                            }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                    // Reset first, so "videoIndex" stays -1 if the "视频" column is no longer shown.
                    SPreferencesmyy.setData(getActivity(),"videoIndex",-1);
                    // Only the page list is rebuilt here; the fragment cache and column map keep
                    // their old entries, so turned-off columns keep their instances if they are
                    // shown again later.
                    fragments.clear();
                    if (mDatasIsShow != null && mDatasIsShow.size() > 0) {
                        for (int i = 0; i < mDatasIsShow.size(); i++) {
                            if (!TextUtils.isEmpty(mDatasIsShow.get(i))&&mDatasIsShow.get(i).equals("视频")){
                                SPreferencesmyy.setData(getActivity(),"videoIndex",i);
                            }
                            // A fragment cached under the same name+templetCode key is reused.
                            // Otherwise the column row is looked up by name under parentCode and the
                            // first match is used.
                            if (fragmentsTemp.get(mDatasFlag.get(i)) == null) {
                                try {
                                    List<ColumnsInfo> mListColumns=  DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().where().eq("name", mDatasIsShow.get(i)).and().eq("parentCode", parentCode).query();
                                    if (mListColumns!=null&&mListColumns.size()>0) {
                                        mColumnsInfoAdd = new GetColumnRequestDataClass.ColumnsInfo();
                                        mColumnsInfoAdd.setCode(mListColumns.get(0).getCode());
                                        mColumnsInfoAdd.setColumnsType(mListColumns.get(0).getColumnsType());
                                        mColumnsInfoAdd.setColumnsUrl(mListColumns.get(0).getColumnsUrl());
                                        mColumnsInfoAdd.setId(mListColumns.get(0).getId());
                                        mColumnsInfoAdd.setImageUrl(mListColumns.get(0).getImageUrl());
                                        mColumnsInfoAdd.setTempletCode(mListColumns.get(0).getTempletCode());
                                        mColumnsInfoAdd.setName(mListColumns.get(0).getName());
                                        mColumnsInfoAdd.setParentCode(mListColumns.get(0).getParentCode());
                                        mColumnsInfoAdd.setSortNo(mListColumns.get(0).getSortNo());
                                        mColumnsInfoAdd.setIndex(mListColumns.get(0).getIndex());
                                        mListColumnsInfo.put(mDatasFlag.get(i), mColumnsInfoAdd);
                                        if (mListColumns.get(0)!=null&&mListColumns.get(0).templetCode.equals("INFORMATION_DUANZHI_PLF")){
                                            SatinFragment mSatinFragment=new SatinFragment();
                                            fragments.add(mSatinFragment);
                                            fragmentsTemp.put(mDatasFlag.get(i), mSatinFragment);
                                        }
                                        else if (mListColumns.get(0)!=null&&mListColumns.get(0).templetCode.equals("NOMAL_LINK")){
                                            NomalLinkFragment nomalLinkFragment = new NomalLinkFragment(mListColumns.get(0).columnsUrl);
                                            fragments.add(nomalLinkFragment);
                                            fragmentsTemp.put(mDatasFlag.get(i), nomalLinkFragment);
                                        }
                                        else if (mListColumns.get(0)!=null&&mListColumns.get(0).templetCode.equals("FORUM_PLF")){
                                            HomePagerReadilyShootFragement homePagerReadilyShootFragement=new HomePagerReadilyShootFragement();
                                            fragments.add(homePagerReadilyShootFragement);
                                            fragmentsTemp.put(mDatasFlag.get(i), homePagerReadilyShootFragement);
                                        }
                                        else{
                                        NewListFragement newfragment = new NewListFragement(
                                                getActivity(),mColumnsInfoAdd,mViewPager);
                                        fragments.add(newfragment);
                                        fragmentsTemp.put(mDatasFlag.get(i), newfragment);
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                fragments.add(fragmentsTemp.get(mDatasFlag.get(i)));
                            }
                        }
                    }
                    // Keeps mDatasTemp and mListColumns in step with the new order, so
                    // jumpToColumn finds columns at their new page positions.
                    mDatasTemp.clear();
                    mDatasTemp.addAll(mDatasIsShow);
                    mListColumns=getColumnsDataFromDb("1");
                    setChannelView();
                    // The tab strip is scrolled back to the start, matching the indicator being
                    // rebound at tab 0.
                    mScrollView.scrollTo(0, 0);
                    break;
            }
        }
    }

    /**
     * Re-binds the tabs to the new titles and refreshes the existing adapter instead of creating a
     * new one.
     */
    private void setChannelView() {
        addHeadTitleMsg();
        initFragment(true);
    }
    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_main_head:
                intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.tv_main_search:
                intent = new Intent(getActivity(), NewsSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.id_rotat_imageView:
                // Opens ChannelActivity with the shown names and the names of the unselected ("0")
                // columns. The result comes back to onActivityResult under SORT_CHANNEL.
                ArrayList<ColumnsInfo> mColumnsIsNoShow=getColumnsDataFromDb("0");
                ArrayList<String> mListNoshow=new ArrayList<String>();
                if (mColumnsIsNoShow!=null&&mColumnsIsNoShow.size()>0) {
                    for (int i = 0; i < mColumnsIsNoShow.size(); i++) {
                        mListNoshow.add(mColumnsIsNoShow.get(i).name);
                    }
                }
                Intent intent_channel = new Intent(getActivity(),
                        ChannelActivity.class);
                intent_channel.putStringArrayListExtra("iteminformation",
                        mDatasIsShow);
                intent_channel.putStringArrayListExtra("iteminformationother",
                        mListNoshow);
                startActivityForResult(intent_channel, SORT_CHANNEL);
                break;
            case R.id.jump_to_search:
                intent = new Intent(getActivity(), NewsSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tvshoot:
                myshootsquareflag=false;
                shootsquareflag=true;
                tvshoot.setSelected(true);
                tvmyshoot.setSelected(false);
                SPreferencesmyy.setData(mContext, "isMyShoot",false);
                // Switches to the shoot square list and asks the page at currentLocation to reload
                // it with "1"; the "my shoot" branch below uses "2".
                if (mDatasIsShow.size() > currentLocation) {
                    myshootsquareflag=false;
                    shootsquareflag=true;
                    ((NewListFragement) fragmentsTemp.get(mDatasFlag.get(currentLocation)))
                            .refreshShootList("1");
                }
                break;
            case R.id.tvmyshoot:
                myshootsquareflag=true;
                shootsquareflag=false;
                SPreferencesmyy.setData(mContext, "isMyShoot",true);
                tvshoot.setSelected(false);
                tvmyshoot.setSelected(true);
                if (mDatasIsShow.size() > currentLocation&&currentLocation>=0) {
                    myshootsquareflag=true;
                    shootsquareflag=false;
                    ((NewListFragement) fragmentsTemp.get(mDatasFlag.get(currentLocation)))
                            .refreshShootList("2");
                }
                break;
        }
    }
    /**
     * Returns the columns under the current parentCode whose isSelected equals the given value
     * ("1" selected, "0" not), ordered by ascending sortid. On a database error it returns null,
     * and callers check for null before use.
     */
    private ArrayList<ColumnsInfo> getColumnsDataFromDb(String isSelected){
        ArrayList<ColumnsInfo> mColumns=null;
        try {
            mColumns=   (ArrayList<ColumnsInfo>) DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().orderBy("sortid",true).where().eq("parentCode", parentCode).and().eq("isSelected",isSelected).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mColumns;
    }
    /**
     * Tab selection from the indicator: moves the pager, then shows the toggle state for FORUM_PLF
     * pages and records the index, or disables the title row and resets currentLocation to 0 for
     * other pages.
     */
    private ViewPagerIndicator.PageChangeListener mChangeListener = new ViewPagerIndicator.PageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            // The position is checked against both the map size and the key list size before the
            // key is read, so a tab index past either one falls to the non-forum branch.
            if (mListColumnsInfo != null && mListColumnsInfo.size() > position && mDatasFlag != null && mDatasFlag.size() > position && !TextUtils.isEmpty(mListColumnsInfo.get(mDatasFlag.get(position)).getTempletCode()) && mListColumnsInfo.get(mDatasFlag.get(position)).getTempletCode().equals("FORUM_PLF")) {
                if (myshootsquareflag) {
                    tvshoot.setSelected(false);
                    SPreferencesmyy.setData(mContext, "isMyShoot",true);
                    tvmyshoot.setSelected(true);
                } else {
                    tvshoot.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot",false);
                    tvmyshoot.setSelected(false);
                }
                rlshoot.setVisibility(View.GONE);
                lltitleshoot.setEnabled(true);
                currentLocation=position;
            }
            else{
                rlshoot.setVisibility(View.GONE);
                currentLocation=0;
                lltitleshoot.setEnabled(false);
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
