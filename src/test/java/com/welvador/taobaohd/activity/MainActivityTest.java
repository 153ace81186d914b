package com.welvador.taobaohd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvador.taobaohd.entity.TabInfo;
import com.welvador.taobaohd.utils.Controls;
import com.welvador.taobaohd.widget.MListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 从 MainActivity 走一遍浏览的各项功能
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String HOME = "http://s8.taobao.com/search?pid=mm_00000000_0000000_00000000&q=";
	MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void start() {
		assertNotNull(activity.findViewById(R.id.top_bar_hrefinput));
		assertEquals("1", text(R.id.top_bar_many_size));
		assertEquals(HOME, lastUrl());
	}

	@Test
	public void addressBarLoadsAddressesAndRefusesOtherText() {
		search("www.taobao.com");
		assertEquals("http://www.taobao.com", lastUrl());
		search("淘宝 衣服");
		assertEquals(activity.getString(R.string.toast_msg_input_error), ShadowToast.getTextOfLatestToast());
		search("");
		assertEquals("http://www.taobao.com", lastUrl());
	}

	@Test
	public void backAndForward() {
		click(R.id.top_bar_previous);
		assertEquals("无前一页", ShadowToast.getTextOfLatestToast());
		click(R.id.top_bar_forward);
		assertEquals("无后一页", ShadowToast.getTextOfLatestToast());
		shadowOf(webView()).pushEntryToHistory("http://a.taobao.com/");
		shadowOf(webView()).pushEntryToHistory("http://b.taobao.com/");
		click(R.id.top_bar_previous);
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
	}

	@Test
	public void refreshLoadsTypedAddressOrHome() {
		etHref().setText("https://www.tmall.com");
		click(R.id.top_bar_refresh);
		assertEquals("https://www.tmall.com", lastUrl());
		etHref().setText("");
		click(R.id.top_bar_refresh);
		assertEquals("转到默认主页", ShadowToast.getTextOfLatestToast());
		assertEquals(HOME, lastUrl());
	}

	@Test
	public void pageButtonsOpenTheirPagesAlsoFromTheGrid() {
		int[] buttons = { R.id.top_bar_sort, R.id.top_bar_vip, R.id.top_bar_mytaobao, R.id.top_bar_home };
		String[] urls = { "http://www.shopguide.example/fenlei.html", "http://www.shopguide.example/huangguan.html",
				"http://i.taobao.com/my_taobao.html", HOME };
		for (int i = 0; i < buttons.length; i++) {
			click(R.id.top_bar_many);
			click(buttons[i]);
			assertEquals("tab_webview", tabHost().getCurrentTabTag());
			assertEquals(urls[i], lastUrl());
		}
	}

	@Test
	public void titleAndIconAreShownAndSaved() {
		receivePage("http://item.taobao.com/1.htm", "宝贝详情");
		assertEquals("宝贝详情", text(R.id.top_bar_state));
		assertEquals("http://item.taobao.com/1.htm", text(R.id.top_bar_hrefinput));
		shadowOf(webView()).getWebChromeClient().onReceivedIcon(webView(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		TabInfo saved = new Controls(activity).selectHistory().get(0);
		assertEquals("宝贝详情", saved.getTitle());
		assertNotNull(saved.getFavicon());
		click(R.id.top_bar_many);
		assertEquals("宝贝详情", ((TabInfo) grid().getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void tabsOpenSwitchAndClose() {
		click(R.id.top_bar_many);
		assertEquals("tab_gridview", tabHost().getCurrentTabTag());
		assertNotNull(((TabInfo) grid().getAdapter().getItem(1)).getThrumb());
		WebView first = webView();
		grid().performItemClick(null, 0, 0);
		assertEquals("2", text(R.id.top_bar_many_size));
		assertEquals(HOME, lastUrl());
		click(R.id.top_bar_many);
		grid().performItemClick(null, 1, 1);
		assertEquals(first, webView());
		assertTrue(grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 1, 1));
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 2, 2);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals("1", text(R.id.top_bar_many_size));
	}

	@Test
	public void favourites() {
		receivePage("http://shop.taobao.com/", "店铺");
		click(R.id.top_bar_favorite);
		popupClick(R.id.dialog_btn_favorite_add);
		assertEquals(1, listAdapter().getCount());
		search("www.taobao.com");
		list().performItemClick(null, 1, 0);
		assertEquals("http://shop.taobao.com/", lastUrl());
		click(R.id.top_bar_favorite);
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(0, listAdapter().getCount());
		popupClick(R.id.dialog_btn_favorite_add);
		popupClick(R.id.dialog_btn_favorite_add);
		popupClick(R.id.dialog_btn_favorite_delete);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(0, listAdapter().getCount());
		new Controls(activity).addFavorite(new TabInfo());
		pullDown();
		assertEquals(1, listAdapter().getCount());
	}

	@Test
	public void history() {
		receivePage("http://a.taobao.com/", "甲");
		receivePage("http://b.taobao.com/", "乙");
		click(R.id.top_bar_favorite);
		popupClick(R.id.dialog_btn_switch_history);
		assertEquals(2, listAdapter().getCount());
		assertEquals("乙", ((TabInfo) listAdapter().getItem(0)).getTitle());
		list().performItemClick(null, 2, 0);
		assertEquals("http://a.taobao.com/", lastUrl());
		click(R.id.top_bar_favorite);
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(1, listAdapter().getCount());
		popupClick(R.id.dialog_btn_history_delete);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(0, listAdapter().getCount());
	}

	WebView webView() {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layoutWebview);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (WebView) layout.getChildAt(i);
			}
		}
		return null;
	}

	String lastUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** 页面载入完成: 地址入历史,再收到标题 */
	void receivePage(String url, String title) {
		shadowOf(webView()).pushEntryToHistory(url);
		shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), title);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	EditText etHref() {
		return (EditText) activity.findViewById(R.id.top_bar_hrefinput);
	}

	void search(String text) {
		etHref().setText(text);
		etHref().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void popupClick(int id) {
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	void answerDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	TabHost tabHost() {
		return activity.getTabHost();
	}

	GridView grid() {
		return (GridView) activity.findViewById(R.id.mGridview);
	}

	MListView list() {
		return (MListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mlistview);
	}

	ListAdapter listAdapter() {
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	void pullDown() {
		list().onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		list().onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, 400, 0));
		list().onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 400, 0));
	}
}
