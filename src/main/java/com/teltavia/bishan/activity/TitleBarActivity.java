/*
 * Base for screens with a back-arrow title bar. setContentView(layout, title) sets the bar up, and
 * showPage and showColumn each build a whole screen on top of it. Every layout passed in needs the
 * tv_main_head, iv_back and tv_top_title views.
 */
package com.teltavia.bishan.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltavia.bishan.R;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.fragement.NewListFragement;

/**
 * 带标题栏（返回键，无头像）的界面，如列表打开的网页或栏目新闻
 */
public class TitleBarActivity extends BaseActivity {
	private TextView tvTopTitle;

	protected void setContentView(int layoutId, String title) {
		// Runs BaseActivity's @ID injection before the bar is set up.
		setContentView(layoutId);
		findViewById(R.id.tv_main_head).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow goes through onBackPressed, so a subclass override such as
				// ChannelActivity's also runs here.
				onBackPressed();
			}
		});
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(title);
	}

	/** url 网页；headline 不为空时显示在网页上方；title 为空时用网页标题 */
	protected void showPage(String title, String headline, String url) {
		setContentView(R.layout.activity_webview, title);
		if (headline != null) {
			TextView tvHeadline = (TextView) findViewById(R.id.tv_headline);
			tvHeadline.setText(headline);
			tvHeadline.setVisibility(View.VISIBLE);
		}
		WebView webView = (WebView) findViewById(R.id.wv_page);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		if (title == null) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					tvTopTitle.setText(pageTitle);
				}
			});
		}
		webView.loadUrl(url);
	}

	/** 栏目 columnId 的新闻列表 */
	protected void showColumn(String title, String columnId) {
		setContentView(R.layout.fragment_convenience, title);
		// The fragment gets a ColumnsInfo that carries only the id, with the title as its name.
		ColumnsInfo column = new ColumnsInfo();
		column.id = columnId;
		column.name = title;
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_news_list, new NewListFragement(this, column, null)).commit();
	}
}
