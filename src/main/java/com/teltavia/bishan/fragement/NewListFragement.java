package com.teltavia.bishan.fragement;

import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.view.MyViewPagerScrollble;
import android.app.Activity;

public class NewListFragement extends BaseFragement {
	public NewListFragement(Activity activity, ColumnsInfo column, MyViewPagerScrollble viewPager) {
	}

	public void refreshShootList(String type) {
	}
}
