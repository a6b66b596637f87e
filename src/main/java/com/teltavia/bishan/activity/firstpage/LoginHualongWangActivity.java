package com.teltavia.bishan.activity.firstpage;

import com.teltavia.bishan.activity.BaseActivity;

public class LoginHualongWangActivity extends BaseActivity {
}
