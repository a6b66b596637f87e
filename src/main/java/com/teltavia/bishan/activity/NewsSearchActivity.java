package com.teltavia.bishan.activity;

import com.teltavia.bishan.activity.BaseActivity;

public class NewsSearchActivity extends BaseActivity {
}
