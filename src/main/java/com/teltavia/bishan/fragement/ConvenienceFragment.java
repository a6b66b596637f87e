/*
 * Builds a tab page from the local menu table: the header opens the personal centre, the title and
 * the column come from the third menu row, and a NewListFragement shows that column.
 */
package com.teltavia.bishan.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseFragement;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.dao.MenuDao;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.dataclass.MenuClass;

import java.util.List;

/**
 * 惠民：第 3 个菜单的栏目新闻
 */
public class ConvenienceFragment extends BaseFragement {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_convenience, container, false);
		// INVISIBLE rather than GONE keeps the button's space, so the header layout does not
		// shift.
		view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.tv_main_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
			}
		});
		// Read fresh from the table each time the view is created.
		List<MenuClass> menus = new MenuDao(getActivity()).queryForAll();
		// 没有第 3 个菜单时页面为空
		MenuClass menu = menus.size() > 2 ? menus.get(2) : new MenuClass();
		((TextView) view.findViewById(R.id.tv_top_title)).setText(menu.name);
		// Only id and name are set; the other fields keep their defaults of null or 0.
		ColumnsInfo column = new ColumnsInfo();
		column.id = menu.parentId;
		column.name = menu.name;
		// Added through the child manager, so the list fragment lives within this fragment.
		getChildFragmentManager().beginTransaction()
				.add(R.id.fl_news_list, new NewListFragement(getActivity(), column, null)).commit();
		return view;
	}
}
