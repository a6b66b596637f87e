/*
 * Pages keyword search results into a list. The keyword is taken only when the button is pressed.
 * search("") then asks for the first page, and load-more passes the id of the last item shown as
 * lastId. A first-page reply replaces the list and a later one is appended. The list's indicators
 * are stopped when the request ends.
 */
package com.teltavia.bishan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.bishan.R;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.NewListItemDataClass;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.view.XListView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 新闻搜索：关键词匹配的新闻列表，上拉加载下一页，点击打开详情
 */
public class NewsSearchActivity extends TitleBarActivity {
	private EditText etKeyword;
	private XListView xlvSearch;
	/**
	 * Stays empty until the button accepts a keyword. search sends nothing while it is empty.
	 */
	private String keyword = "";
	private final ArrayList<NewListInfo> items = new ArrayList<>();
	private ArrayAdapter<NewListInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search, "搜索");
		etKeyword = (EditText) findViewById(R.id.et_search_keyword);
		xlvSearch = (XListView) findViewById(R.id.xlv_search);
		// The row layout must be a TextView for ArrayAdapter. Its text is then replaced by the
		// item's title instead of toString().
		adapter = new ArrayAdapter<NewListInfo>(this, R.layout.item_news_search, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).title);
				return row;
			}
		};
		xlvSearch.setAdapter(adapter);
		xlvSearch.setPullRefreshEnable(false);
		xlvSearch.setPullLoadEnable(true);
		xlvSearch.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh is turned off, but a refresh would reload the first page.
				search("");
			}

			@Override
			public void onLoadMore() {
				// With 20 items shown, the id of items.get(19) is sent to fetch what follows it.
				search(items.isEmpty() ? "" : items.get(items.size() - 1).id);
			}
		});
		xlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows that yield anything other than a NewListInfo, null included, open nothing.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof NewListInfo) {
					Intent intent = new Intent(NewsSearchActivity.this, NewDetailActivity.class);
					intent.putExtra("informationId", ((NewListInfo) item).informationId);
					intent.putExtra("newscontent", (NewListInfo) item);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = etKeyword.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					showToast("请输入关键词");
				} else {
					search("");
				}
			}
		});
	}

	private void search(final String lastId) {
		// Covers load-more before any search: the footer is stopped and no request is sent.
		if (TextUtils.isEmpty(keyword)) {
			xlvSearch.stopLoadMore();
			return;
		}
		UserClass user = new UserDao(this).queryForId(1);
		RequestParams params = new RequestParams("https://api.news-portal.example/newsSearch.html");
		params.addBodyParameter("appId", Configs.appId);
		// A missing user row or missing values are sent as empty strings.
		params.addBodyParameter("sessionId", user == null || user.sessionId == null ? "" : user.sessionId);
		params.addBodyParameter("token", user == null || user.token == null ? "" : user.token);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("lastId", lastId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				NewListItemDataClass dc = new NewListItemDataClass();
				dc.getDataClassFromStr(result);
				// A code other than "0" or a missing list leaves the current items untouched.
				if (!"0".equals(dc.code) || dc.data == null || dc.data.dataList == null) {
					showToast(TextUtils.isEmpty(dc.msg) ? Configs.noDataInterface : dc.msg);
					return;
				}
				// An empty lastId marks the first page, so earlier results are dropped. Otherwise
				// the page is appended.
				if (lastId.isEmpty()) items.clear();
				items.addAll(dc.data.dataList);
				adapter.notifyDataSetChanged();
				if (dc.data.dataList.isEmpty()) {
					// An empty first page means nothing matched, while an empty later page means
					// the end was reached.
					showToast(lastId.isEmpty() ? Configs.noDataInterface : Configs.noMoreDataInterface);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast(isNetworkAvailable(mContext) ? "网络请求失败" : Configs.NOTE_NONETWORK_MSG);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Both indicators are stopped here, so they end after success and error alike.
				xlvSearch.stopRefresh();
				xlvSearch.stopLoadMore();
			}
		});
	}
}
