/*
 * Unit tests for the rules the features rely on: Controls' history and favourite tables (newest
 * first, delete one by id or all by -1, favicon matched by address), Custom.returnHref's address
 * check, and MListView's pull-to-refresh threshold. JUnit creates a new instance per test, so each
 * test gets its own Controls on the Robolectric application context.
 */
package com.welvador.taobaohd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.welvador.taobaohd.entity.TabInfo;
import com.welvador.taobaohd.utils.Controls;
import com.welvador.taobaohd.utils.Custom;
import com.welvador.taobaohd.widget.MListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 各功能所依赖的规则: 数据库的删除、排序与图标,网址判断,下拉刷新
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	Context context = RuntimeEnvironment.getApplication();
	Controls controls = new Controls(context);

	@Test
	public void deleteOneOrAllNewestFirst() {
		// add writes each address to both tables, so each holds two rows.
		add("http://a.taobao.com/", "http://b.taobao.com/");
		List<TabInfo> history = controls.selectHistory();
		assertEquals("http://b.taobao.com/", history.get(0).getHref());
		controls.deleteHistory(history.get(0).getId());
		assertEquals("http://a.taobao.com/", controls.selectHistory().get(0).getHref());
		// -1 clears all history rows and leaves favourites untouched.
		controls.deleteHistory(-1);
		assertEquals(0, controls.selectHistory().size());
		assertEquals(2, controls.selectFavorite().size());
		controls.deleteFavorite(-1);
		assertEquals(0, controls.selectFavorite().size());
	}

	@Test
	public void faviconOnlyForItsAddress() {
		add("http://a.taobao.com/", "http://b.taobao.com/");
		// Lists are newest first, so index 1 is a.taobao.com, the only row given the favicon.
		controls.updateFavicon("http://a.taobao.com/", new byte[] { 1 });
		assertNull(controls.selectHistory().get(0).getFavicon());
		assertNotNull(controls.selectHistory().get(1).getFavicon());
		assertNotNull(controls.selectFavorite().get(1).getFavicon());
	}

	@Test
	public void returnHrefKeepsOnlyAddresses() {
		assertEquals("www.taobao.com", Custom.returnHref("www.taobao.com"));
		assertEquals("", Custom.returnHref("淘宝 衣服"));
		assertEquals("", Custom.returnHref(""));
	}

	@Test
	public void refreshOnlyPastHeaderAndOnceUntilStopped() {
		final int[] refreshed = { 0 };
		MListView list = new MListView(context, null);
		list.setMListViewListener(new MListView.IMListViewListener() {
			public void onRefresh() {
				refreshed[0]++;
			}

			public void onLoadMore() {
			}
		});
		// 60 px does not pass the header, so nothing refreshes; a second 400 px pull is ignored
		// until stopRefresh ends the first refresh.
		MainActivityTest.pull(list, 60);
		assertEquals(0, refreshed[0]);
		MainActivityTest.pull(list, 400);
		MainActivityTest.pull(list, 400);
		assertEquals(1, refreshed[0]);
		list.stopRefresh();
		MainActivityTest.pull(list, 400);
		assertEquals(2, refreshed[0]);
	}

	void add(String... hrefs) {
		for (String href : hrefs) {
			TabInfo info = new TabInfo();
			info.setHref(href);
			controls.addHistory(info);
			controls.addFavorite(info);
		}
	}
}
