/*
 * Shows a link column as a web page. The url given to the constructor is kept in the arguments and
 * loaded into a new WebView, with JavaScript enabled, each time the view is created.
 */
package com.teltavia.bishan.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltavia.bishan.activity.BaseFragement;

/**
 * 外链栏目：在 WebView 里打开栏目地址
 */
public class NomalLinkFragment extends BaseFragement {
	public NomalLinkFragment() {
	}

	public NomalLinkFragment(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		WebView web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getArguments().getString("url"));
		return web;
	}
}
