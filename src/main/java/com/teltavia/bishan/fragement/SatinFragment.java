/*
 * Text-only variant of the news list whose column is looked up in the local database instead of
 * being passed in. Loading and display stay as in NewListFragement; only the source of the column
 * and the hidden pictures differ.
 */
package com.teltavia.bishan.fragement;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 段子：模板为 INFORMATION_DUANZHI_PLF 的栏目，只列标题和简介
 */
public class SatinFragment extends NewListFragement {
	public SatinFragment() {
		// Set in the constructor, so it is in place before onCreateView builds any rows.
		mTextOnly = true;
	}

	@Override
	protected ColumnsInfo findColumn() {
		try {
			Dao<ColumnsInfo, String> dao = DatabaseHelper.getHelper(getActivity()).getDao(ColumnsInfo.class);
			// Takes the first stored column with the INFORMATION_DUANZHI_PLF template, bound
			// through SelectArg as a query argument. No match, or an SQL error, returns null, and
			// the parent then uses an empty ColumnsInfo.
			return dao.queryBuilder()
					.where().eq("templetCode", new SelectArg("INFORMATION_DUANZHI_PLF")).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
