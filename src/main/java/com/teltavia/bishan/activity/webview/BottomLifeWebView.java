package com.teltavia.bishan.activity.webview;

import com.teltavia.bishan.activity.BaseActivity;

public class BottomLifeWebView extends BaseActivity {
}
