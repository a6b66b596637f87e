/*
 * Shows the all-media screen: a pull-to-refresh list of media entries under a header that holds a
 * carousel banner and four shortcut tiles. Creating the view builds the controls once, reads the
 * stored session and token, then fires two POST requests: one for the carousel news and one for
 * the media list. Each response is parsed on its callback and written into lists that the carousel
 * and the adapter share, after which those views are redrawn. Taps on list rows, banner pages and
 * header tiles open other activities, or move to another top tab through static activity
 * instances.
 */
package com.teltavia.bishan.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.activity.BigPicActivity;
import com.teltavia.bishan.activity.ChainWebView;
import com.teltavia.bishan.activity.NewDetailActivity;
import com.teltavia.bishan.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.bishan.activity.NewspaperActvity;
import com.teltavia.bishan.activity.firstpage.F1_firstf;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.activity.webview.BottomLifeWebView;
import com.teltavia.bishan.adapter.CommonAdapter;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.AllMediaDataClass;
import com.teltavia.bishan.dataclass.NewListItemDataClass;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.util.SPreferencesmyy;
import com.teltavia.bishan.util.ScreenUtils;
import com.teltavia.bishan.view.ImageCycleView;
import com.teltavia.bishan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全媒体
 */
public class AllMediaFragment extends BaseFragement implements View.OnClickListener{
    /**
     * Root view, kept across calls to onCreateView so the controls and loaded data survive being
     * rebuilt.
     */
    private View view;
    private XListView xlvAllMedio;
    private View headView;
    private ImageCycleView ad_viewallmedia;
    private ImageView tv_main_head;
    /**
     * Same list instance the adapter was built with, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<AllMediaDataClass.DataListAllMediaInfo> mArrayListAllMedia;
    private int screenWidth;
    private CommonAdapter mCommonAdapterAllMedia;
    private UserClass user;
    /**
     * Carousel items, kept index-aligned with infos and infostitle so a banner page position maps
     * straight to its item.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListBannerListInfo;
    /**
     * Image URLs for the carousel, with infostitle as the parallel list of titles; both are seeded
     * with one placeholder entry before the banner request answers.
     */
    private ArrayList<String> infos = new ArrayList<>();
    private ArrayList<String> infostitle = new ArrayList<>();
    /**
     * Empty strings by default, so the banner request still sends both fields when no stored user
     * can be read.
     */
    private String sessionId = "";
    private String token = "";
    /**
     * Binds one list row: its name, its icon, and a click listener that is set again on every bind
     * so it captures the current position.
     */
    private CommonAdapter.HandleCallBack mHandleCallBackAllMedia = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, final View convertView, ViewGroup parent, Object holder, Object item) {
            final AllMediaFragment.ViewHolderAllMedia mHolder = (AllMediaFragment.ViewHolderAllMedia) holder;
            mHolder.tvAllMedioText.setText(mArrayListAllMedia.get(position).name);
            // With no icon URL, or when loading fails, the row shows the bundled default icon so a
            // recycled row does not keep another item's image.
            if (!TextUtils.isEmpty(mArrayListAllMedia.get(position).minImageUrl)){
                ImageLoader.getInstance().displayImage(mArrayListAllMedia.get(position).minImageUrl, mHolder.ivAllMedioIcon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_icon, mHolder.ivAllMedioIcon);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mHolder.ivAllMedioIcon.setImageBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_icon, mHolder.ivAllMedioIcon);
            }
            // The click is routed by the item's type: "1" opens its link in a web view, "2" opens
            // the newspaper screen, and any other value switches the main top tab.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size check guards against a position left over from before the list was
                    // replaced by a shorter response.
                    if (mArrayListAllMedia != null && mArrayListAllMedia.size() > position && !TextUtils.isEmpty(mArrayListAllMedia.get(position).type) && mArrayListAllMedia.get(position).type.equals("1")) {
                        Intent intent = new Intent(getActivity(), BottomLifeWebView.class);
                        intent.putExtra("qmt", mArrayListAllMedia.get(position).linkUrl);
                        startActivity(intent);
                    } else if (mArrayListAllMedia != null && mArrayListAllMedia.size() > position && !TextUtils.isEmpty(mArrayListAllMedia.get(position).type) && mArrayListAllMedia.get(position).type.equals("2")) {
                        // Passes the column id and, as the title, the entry name.
                        Intent intentAllMedia = new Intent(mContext, NewspaperActvity.class);
                        intentAllMedia.putExtra("newsid", mArrayListAllMedia.get(position).columnsId);
                        //用于显示标题
                        intentAllMedia.putExtra("newsTitle", mArrayListAllMedia.get(position).name);
                        startActivity(intentAllMedia);
                    }else if (mArrayListAllMedia != null && mArrayListAllMedia.size() > position) {
                        // Stays 0 when topColumnsIndex is empty or not a number, and then no tab
                        // switch or column jump happens.
                        int mTopColumnsIndex = 0;
                        //获取顶部导航索引(客户端排序)
                        if (!TextUtils.isEmpty(mArrayListAllMedia.get(position).topColumnsIndex)) {
                            try {
                                // Adds one to the parsed index, so a topColumnsIndex of "0"
                                // selects choice item 1 in the bottom-menu activity.
                                mTopColumnsIndex = Integer.parseInt(mArrayListAllMedia.get(position).topColumnsIndex);
                                mTopColumnsIndex = mTopColumnsIndex + 1;
                                // Guarded because the static instance may not exist; if it is
                                // absent, the preference below is still written.
                                if (null != MainActicityBottomMenu.instance) {
                                    MainActicityBottomMenu.instance.setChoiceItem(mTopColumnsIndex);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Needs a non-empty type as well as a column id, so an item with an empty
                        // type switches the tab but stores no column.
                        if (!TextUtils.isEmpty(mArrayListAllMedia.get(position).type) && !TextUtils.isEmpty(mArrayListAllMedia.get(position).columnsId)) {
                            try {
                                String mColumnsId = mArrayListAllMedia.get(position).columnsId;
                                // Stores the column id so the target tab can scroll to it later;
                                // for tab 1 the jump happens now, and the stored value is then
                                // cleared so it is not applied twice.
                                SPreferencesmyy.setData(mContext, Configs.MEDIALSCROLL, mColumnsId);
                                // Any exception here, including a missing first-page instance, is
                                // caught, and the stored column id is then left in place.
                                if (mTopColumnsIndex == 1) {//目前只有跳转到头条的做处理
                                    F1_firstf.instance.jumpToColumn(mColumnsId);
                                    SPreferencesmyy.setData(mContext, Configs.MEDIALSCROLL, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the layout only on the first call; later calls reuse the cached view
        // and its data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_allmedia,container,false);
            xlvAllMedio= (XListView) view.findViewById(R.id.xlvAllMedio);
            tv_main_head=(ImageView) view.findViewById(R.id.tv_main_head);
            tv_main_head.setOnClickListener(this);
            initControl();
        }
        // The cached view may still be attached to the container from an earlier call, and it has
        // to be detached before it can be returned again.
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Builds the header, carousel and list, then starts both loads; the session and token are read
     * first because the banner request sends them.
     */
    private void initControl() {
        getSessionIdAndToken();
        mListBannerListInfo = new ArrayList<>();
        headView =  LayoutInflater.from(mContext).inflate(R.layout.item_allmedia_government_affairs, null);
        ad_viewallmedia = (ImageCycleView)headView.findViewById(R.id.ad_viewallmedia);
        for (int id : new int[]{R.id.f1_1, R.id.f1_2, R.id.f1_3, R.id.f1_4}) {
            headView.findViewById(id).setOnClickListener(this);
        }
        // The list is created before the adapter because the adapter is handed this exact instance
        // and reads rows from it.
        mArrayListAllMedia = new ArrayList<>();
        mCommonAdapterAllMedia = new CommonAdapter(mContext, mArrayListAllMedia, R.layout.item_allmmedia_layout, ViewHolderAllMedia.class, mHandleCallBackAllMedia);
        //获取屏幕宽度
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        // A single empty placeholder gives the carousel one page to show until real banners
        // arrive.
        infos.add("");
        infostitle.add("");
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ad_viewallmedia.getLayoutParams();
        // Sets a 16:9 banner from the screen width with integer division, e.g. a width of 1080
        // gives 1080/16 = 67, then 67*9 = 603 pixels.
        mLayoutParams.height = (screenWidth / 16) * 9;
        ad_viewallmedia.setLayoutParams(mLayoutParams);
        ad_viewallmedia.setImageResources(infos, infostitle, mAdCycleViewListener);
        // The header is added before the adapter is set, so it scrolls as the first row of the
        // list.
        xlvAllMedio.addHeaderView(headView);
        xlvAllMedio.setAdapter(mCommonAdapterAllMedia);
        // The footer is hidden because load-more does nothing; the list is always fetched in one
        // piece.
        xlvAllMedio.mFooterView.hide();
        xlvAllMedio.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The stored user is read again only while no session is known, so a login made
                // after the first load is picked up on refresh.
                if (TextUtils.isEmpty(sessionId)) {
                    getSessionIdAndToken();
                }
                getNewsBannerList(sessionId, token, "true", "208", "", "", "");
                getAllMedia();
            }
            @Override
            public void onLoadMore() {

            }
        });
        getNewsBannerList(sessionId, token, "true", "208", "", "", "");
        getAllMedia();
    }
    /**
     * Posts only the app id, and CallBackAllMedia replaces the list with the result.
     */
    private void getAllMedia() {
        RequestParams requestParamCom = new RequestParams("http://api.news-portal.example/getAllMedia.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParamCom, new AllMediaFragment.CallBackAllMedia());
    }
    /**
     * Reads the user stored with id 1; an empty session or token becomes an empty string, and if
     * the read throws, for example because no user is stored, the exception is caught and both
     * fields keep their earlier values.
     */
    private void getSessionIdAndToken() {
        try {
            user = new UserDao(getActivity()).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }
            if (TextUtils.isEmpty(user.getToken())) {
                token = "";
            } else {
                token = user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the carousel query; callers pass "true" for isCarousel, column "208" and empty paging
     * fields, which asks for the first page of carousel items.
     */
    private void getNewsBannerList(String sessionId, String token, String isCarousel, String columnId, String lastId, String lastSortNo, String lastOnlineTime) {
        RequestParams requestParamCom = new RequestParams("https://api.news-portal.example/news.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("isCarousel", isCarousel);
        requestParamCom.addBodyParameter("columnId", columnId);
        requestParamCom.addBodyParameter("lastId", lastId);
        requestParamCom.addBodyParameter("lastSortNo", lastSortNo);
        requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);
        x.http().post(requestParamCom, new AllMediaFragment.CallBackNewsBannerList());
    }
    /**
     * Ends both the pull-to-refresh and the load-more indicators; only the banner callback calls
     * it, so a refresh ends when the banner request finishes.
     */
    private void stopLoadAndRefresh() {
        if (xlvAllMedio != null) {
            xlvAllMedio.stopLoadMore();
            xlvAllMedio.stopRefresh();
        }
    }
    /**
     * Rebuilds the carousel from the response, or falls back to one blank page when the list is
     * empty, which also makes banner clicks do nothing.
     */
    private void dealNewsBanner(List<NewListItemDataClass.NewListInfo> carousels) {
        if (carousels != null && carousels.size() > 0) {
            infos.clear();
            infostitle.clear();
            mListBannerListInfo.clear();
            mListBannerListInfo.addAll(carousels);
            for (int i = 0; i < carousels.size(); i++) {
                // Takes only the first entry of a comma-separated image field, e.g. "a.jpg,b.jpg"
                // gives "a.jpg".
                if (-1 != carousels.get(i).images.indexOf(",")) {
                    infos.add(carousels.get(i).images.split(",")[0]);
                } else {
                    infos.add(carousels.get(i).images);
                }
                infostitle.add(carousels.get(i).title);
            }
            ad_viewallmedia.setImageResources(infos, infostitle, mAdCycleViewListener);
        } else {
            // Clearing the items here as well keeps onImageClick from opening a stale item for the
            // blank page.
            infos.clear();
            infostitle.clear();
            mListBannerListInfo.clear();
            infos.add(" ");
            infostitle.add(" ");
            ad_viewallmedia.setImageResources(infos, infostitle, mAdCycleViewListener);
        }
    }
    /**
     * Loads carousel images and routes taps on banner pages to the matching detail screen.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                SettingClass settingClass = new SettingDao(mContext).queryForId(1);
                // Loads the image only when the settings row exists and its isNoPic is 0;
                // otherwise the page is left without an image.
                if (settingClass != null && settingClass.isNoPic == 0) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onImageClick(String info, int position, View imageView) {
            // Picture items (contextType "1") open the large-picture viewer with the id and the
            // whole item serialized.
            if (mListBannerListInfo.size() > 0 && !TextUtils.isEmpty(mListBannerListInfo.get(position).contextType) && mListBannerListInfo.get(position).contextType.equals("1")) {
                Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
                intentpictureinformation.putExtra("informationId", mListBannerListInfo.get(position).informationId);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("newscontent", mListBannerListInfo.get(position));
                intentpictureinformation.putExtras(mBundle);
                mContext.startActivity(intentpictureinformation);
            } else {
                if (mListBannerListInfo.size() > 0) {
                    Intent intent;
                    // Otherwise contextType "3" opens the chain web view, detailViewType "3" opens
                    // the topic detail screen, and everything else opens the normal news detail.
                    if (mListBannerListInfo != null && mListBannerListInfo.size() > position && mListBannerListInfo.get(position) != null && !TextUtils.isEmpty(mListBannerListInfo.get(position).contextType) && mListBannerListInfo.get(position).contextType.equals("3")) {
                        intent = new Intent(mContext, ChainWebView.class);
                    } else if (mListBannerListInfo != null && mListBannerListInfo.size() > position && mListBannerListInfo.get(position) != null && !TextUtils.isEmpty(mListBannerListInfo.get(position).detailViewType) && mListBannerListInfo.get(position).detailViewType.equals("3")) {
                        intent = new Intent(mContext, NewDetailZhuanTiActivity_AndroidCreate.class);
                    } else {
                        intent = new Intent(mContext, NewDetailActivity.class);
                    }
                    // Each detail target gets the information id, the item id under "columnsId",
                    // and the serialized item.
                    intent.putExtra("informationId", mListBannerListInfo.get(position).informationId);
                    intent.putExtra("columnsId", mListBannerListInfo.get(position).id);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("newscontent",mListBannerListInfo.get(position));
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            }
        }
    };

    /**
     * Handles the media-list response; only onSuccess does any work.
     */
    private class CallBackAllMedia implements Callback.ProgressCallback<String>{

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            AllMediaDataClass dc=new AllMediaDataClass();
            dc.getDataClassFromStr(result);
            // A code of "0" replaces the list contents; otherwise the server message is shown, or
            // a generic toast when there is none, and the old rows are kept.
            if (dc!=null&&!TextUtils.isEmpty(dc.code)&&dc.code.equals("0")){
                mArrayListAllMedia.clear();
                mArrayListAllMedia.addAll(dc.data.dataList);
            }else if (dc!=null&&!TextUtils.isEmpty(dc.msg)){
                showToast(dc.msg);
            }else {
                showToast("没有更多数据");
            }
            // Runs on every outcome, so the adapter always redraws from the shared list.
            mCommonAdapterAllMedia.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }
    /**
     * Handles the carousel response and is the callback that stops the refresh indicator.
     */
    private class CallBackNewsBannerList implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(String result) {
            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(result);
            // Only a response with code "0" and a carousel list updates the banner; any other
            // response leaves the current pages in place.
            if (dc != null && dc.data != null && dc.data.carousels != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                dealNewsBanner(dc.data.carousels);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            showToast("网络请求失败");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The error toast appears only when the device has no network; other failures stay
            // silent.
            if (!isNetworkAvailable(mContext)) {
                showToast(Configs.NOTE_NONETWORK_MSG);
            }
        }

        @Override
        public void onFinished() {
            // Called after success, error or cancel alike, so a pull-to-refresh never stays stuck.
            stopLoadAndRefresh();
        }
    }
    /**
     * Handles the avatar image and the four header tiles; the slide transition plays only when an
     * activity is actually started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_main_head:
                intent = new Intent(getActivity(), PersonalCenterActivity.class);
                break;
            // The first three tiles open fixed pages in the bottom web view through the "qmt"
            // extra, the same extra the list rows use for links.
            case R.id.f1_1:
                intent = new Intent(getActivity(), BottomLifeWebView.class);
                intent.putExtra("qmt", "http://zwfw.cq.gov.cn/bsq/public/index");
                break;
            case R.id.f1_2:
                intent = new Intent(getActivity(), BottomLifeWebView.class);
                intent.putExtra("qmt", "http://www.district-news.example/home/msg_list.asp?ClassID=101");
                break;
            case R.id.f1_3:
                intent = new Intent(getActivity(), BottomLifeWebView.class);
                intent.putExtra("qmt", "http://www.qgcq.cn/webnew/index.aspx");
                break;
            // The fourth tile only shows a toast and starts nothing.
            case R.id.f1_4:
                showToast("功能尚在研发");
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Holder type given to CommonAdapter, which passes an instance back to the bind callback as
     * the holder argument, where it is cast back to this type.
     */
    public static class ViewHolderAllMedia {
        ImageView ivAllMedioIcon;
        TextView tvAllMedioText;
    }
}
