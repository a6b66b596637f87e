/*
 * Lists topics with pull-to-refresh and load-more, and opens the publish screen with the topic
 * types. getTopics and getTypes post through the StringCallBack base: the first replaces or
 * extends mList and refreshes the adapter, the second refills the two type lists. The view is
 * built once and kept in a field, so later calls reuse it with its list state. Publishing waits
 * until the types have arrived, and its return reloads the first page.
 */
package com.teltavia.bishan.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.bean.response.ActListType;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.conversation.activity.SubjectIssueActivity;
import com.teltavia.bishan.conversation.adapter.SubjectContentAdapter;
import com.teltavia.bishan.conversation.vo.SubjectContentVo;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 百姓舞台 / 随手拍：话题列表和发布入口
 */
public class HomePagerReadilyShootFragement extends BaseFragement implements XListView.IXListViewListener {
    private static final int REQUEST_ISSUE = 1;
    /**
     * Kept across onCreateView calls so the list and its adapter survive when the page is shown
     * again.
     */
    private View view;
    private XListView xlvShoot;
    private List<SubjectContentVo> mList = new ArrayList<>();
    private SubjectContentAdapter mAdapter;
    /**
     * Index i in typeIds and typeIdContent is one type's code and name; both lists are cleared and
     * refilled together.
     */
    private ArrayList<String> typeIds = new ArrayList<>();
    private ArrayList<String> typeIdContent = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates the view and starts both requests; later calls keep the
        // list, adapter and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_readily_shoot, container, false);
            xlvShoot = (XListView) view.findViewById(R.id.xlv_readily_shoot);
            // The adapter holds mList itself, so each change to mList is shown by
            // notifyDataSetChanged.
            mAdapter = new SubjectContentAdapter(mContext, mList, R.layout.subject_content_item);
            xlvShoot.setAdapter(mAdapter);
            xlvShoot.setPullRefreshEnable(true);
            xlvShoot.setPullLoadEnable(true);
            xlvShoot.setXListViewListener(this);
            view.findViewById(R.id.tv_subject_issue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeIds.isEmpty()) {
                        // 分类还没取到（如网络失败）时先重新获取，发布页离不开分类
                        showToast("正在获取话题分类，请稍后再试");
                        getTypes();
                        return;
                    }
                    Intent intent = new Intent(mContext, SubjectIssueActivity.class);
                    // Sent as two lists, so the receiver pairs codes and names by index.
                    intent.putStringArrayListExtra("typeIds", typeIds);
                    intent.putStringArrayListExtra("typeIdContent", typeIdContent);
                    // Started from the fragment, so this fragment's onActivityResult receives
                    // REQUEST_ISSUE.
                    startActivityForResult(intent, REQUEST_ISSUE);
                }
            });
            // Both requests run at once; they touch different state, so the order of their replies
            // does not matter.
            getTopics("");
            getTypes();
        }
        // A kept view may still sit in an earlier container, and adding a view that has a parent
        // throws IllegalStateException, so it is detached first.
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布页关闭（发布成功时它不带结果直接关闭）后重新取第一页
        if (requestCode == REQUEST_ISSUE) {
            getTopics("");
        }
    }

    @Override
    public void onRefresh() {
        getTopics("");
    }

    @Override
    public void onLoadMore() {
        // Pages by the id of the last item shown. Example: if the last item's id is "57", lastId
        // 57 is sent and the reply is appended; with an empty list the first page is fetched.
        getTopics(mList.isEmpty() ? "" : mList.get(mList.size() - 1).getId());
    }

    /** lastId 为空取第一页，否则取它之后的一页 */
    private void getTopics(final String lastId) {
        // With no row 1, or with null fields, empty strings are sent in their place.
        UserClass user = new UserDao(mContext).queryForId(1);
        RequestParams params = new RequestParams("https://api.topic-portal.example/topicInfoList.html");
        params.addBodyParameter("appId", Configs.changshouappId);
        params.addBodyParameter("sessionId", user == null || user.getSessionId() == null ? "" : user.getSessionId());
        params.addBodyParameter("token", user == null || user.getToken() == null ? "" : user.getToken());
        params.addBodyParameter("lastId", lastId);
        x.http().post(params, new StringCallBack() {
            @Override
            public void onSuccess(String result) {
                JsonObject back = JsonParser.parseString(result).getAsJsonObject();
                // Only code 0 counts as success; any other code shows the server message and
                // leaves the list unchanged.
                if (back.get("code").getAsInt() != 0) {
                    showToast(back.get("message").getAsString());
                    return;
                }
                List<SubjectContentVo> page = new Gson().fromJson(back.getAsJsonObject("data").get("dataList"),
                        new TypeToken<List<SubjectContentVo>>() {}.getType());
                // A first page replaces the list, even when it is empty; a later page is appended,
                // and an empty one only shows the no-more-data message.
                if (TextUtils.isEmpty(lastId)) {
                    mList.clear();
                } else if (page.isEmpty()) {
                    showToast(Configs.noMoreDataInterface);
                }
                mList.addAll(page);
                mAdapter.notifyDataSetChanged();
            }

            // Runs after success or error, so both the refresh and the load-more indicators stop
            // either way.
            @Override
            public void onFinished() {
                xlvShoot.stopRefresh();
                xlvShoot.stopLoadMore();
            }
        });
    }

    /** 话题分类：编号和名称按同一顺序放入两个列表 */
    private void getTypes() {
        RequestParams params = new RequestParams("https://api.topic-portal.example/topicTypes.html");
        params.addBodyParameter("appId", Configs.changshouappId);
        x.http().post(params, new StringCallBack() {
            @Override
            public void onSuccess(String result) {
                ActListType types = new Gson().fromJson(result, ActListType.class);
                // On a non-zero code the previous lists are kept.
                if (types.code != 0) {
                    return;
                }
                typeIds.clear();
                typeIdContent.clear();
                // A map may hold several pairs; each is added in the order the map yields them.
                for (Map<String, String> type : types.data.dataList) {
                    for (Map.Entry<String, String> entry : type.entrySet()) {
                        typeIds.add(entry.getKey());
                        typeIdContent.add(entry.getValue());
                    }
                }
            }
        });
    }

    /**
     * Shared base for both requests: on error it shows the no-network message only when offline,
     * and cancel and finish do nothing unless a subclass overrides them.
     */
    private abstract class StringCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (!isNetworkAvailable(mContext)) {
                showToast(Configs.NOTE_NONETWORK_MSG);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
