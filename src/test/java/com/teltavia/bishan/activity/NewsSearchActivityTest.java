/*
 * Drives the news search screen against the local server. An empty keyword gives a toast and no
 * rows, a keyword lists a first page of matches, the footer loads the next page, and tapping a row
 * opens its detail. Counts include the list's header and footer views, so each is offset by rows.
 */
package com.teltavia.bishan.activity;

import android.content.Intent;
import android.widget.EditText;

import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.bishan.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NewsSearchActivityTest {
	@Test
	public void searchListsMatchesPageByPageAndOpensOne() {
		NewsSearchActivity a = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.xlv_search);
		// rows is the count of an empty result, header and footer only.
		int rows = list.getHeaderViewsCount() + list.getFooterViewsCount();
		a.findViewById(R.id.btn_search).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(rows, list.getCount());

		// six seeded titles hold 璧山: a page of five, then one more
		((EditText) a.findViewById(R.id.et_search_keyword)).setText("璧山");
		a.findViewById(R.id.btn_search).performClick();
		AppTestRunner.await(() -> list.getCount() == rows + 5);
		list.mFooterView.performClick();
		AppTestRunner.await(() -> list.getCount() == rows + 6);

		// Position header count + 5 is the sixth match, the one the second page brought.
		NewListInfo item = (NewListInfo) list.getItemAtPosition(list.getHeaderViewsCount() + 5);
		list.performItemClick(null, list.getHeaderViewsCount() + 5, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail gets the row's informationId and the whole item under "newscontent".
		assertEquals(item.informationId, detail.getStringExtra("informationId"));
		assertEquals(item.title, ((NewListInfo) detail.getSerializableExtra("newscontent")).title);
	}
}
