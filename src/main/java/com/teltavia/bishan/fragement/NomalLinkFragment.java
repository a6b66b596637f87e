package com.teltavia.bishan.fragement;

import com.teltavia.bishan.activity.BaseFragement;

public class NomalLinkFragment extends BaseFragement {
	public NomalLinkFragment(String url) {
	}
}
