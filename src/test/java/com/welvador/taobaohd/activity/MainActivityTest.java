/*
 * Robolectric tests that drive MainActivity through the browser features: address bar, back and
 * forward, refresh, page buttons, tabs in the grid, favourites and history in the popup list, and
 * sharing by email, Sina and Tencent. Each test gets a fresh activity and inspects the visible
 * WebView through its shadow, reading the last loaded URL and pushing history entries to simulate
 * finished page loads. Share posts run on worker threads, so waitForMainThread polls the main
 * looper until their result message arrives. The Weibo classes keep posts in static lists that the
 * assertions read back.
 */
package com.welvador.taobaohd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.sina.weibo.sdk.SinaWeibo;
import com.tencent.weibo.api.WeiboAPI;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.welvador.taobaohd.entity.TabInfo;
import com.welvador.taobaohd.share.TencentShareOAuth;
import com.welvador.taobaohd.utils.Controls;
import com.welvador.taobaohd.widget.MListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 从 MainActivity 走一遍浏览的各项功能
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Expected home page; startup, refresh with an empty bar and the home button all load exactly
	 * this string.
	 */
	static final String HOME = "http://s8.taobao.com/search?pid=mm_00000000_0000000_00000000&q=";
	MainActivity activity;

	@Before
	public void setUp() {
		// setup() drives create, start and resume, so the first tab exists and has loaded HOME
		// before each test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void start() {
		assertNotNull(activity.findViewById(R.id.top_bar_hrefinput));
		// One tab is open at startup.
		assertEquals("1", text(R.id.top_bar_many_size));
		assertEquals(HOME, lastUrl());
	}

	@Test
	public void addressBarLoadsAddressesAndRefusesOtherText() {
		search("www.taobao.com");
		assertEquals("http://www.taobao.com", lastUrl());
		// Text with a space is not an address, so only the input-error toast results.
		search("淘宝 衣服");
		assertEquals(activity.getString(R.string.toast_msg_input_error), ShadowToast.getTextOfLatestToast());
		// Empty input loads nothing either, so the last URL stays the one from the first search,
		// which also shows the rejected text was never loaded.
		search("");
		assertEquals("http://www.taobao.com", lastUrl());
	}

	@Test
	public void backAndForward() {
		// With no history, both buttons show a toast instead of navigating.
		click(R.id.top_bar_previous);
		assertEquals("无前一页", ShadowToast.getTextOfLatestToast());
		click(R.id.top_bar_forward);
		assertEquals("无后一页", ShadowToast.getTextOfLatestToast());
		// Two history entries give the WebView a page to go back to, so the next click must call
		// goBack exactly once.
		shadowOf(webView()).pushEntryToHistory("http://a.taobao.com/");
		shadowOf(webView()).pushEntryToHistory("http://b.taobao.com/");
		click(R.id.top_bar_previous);
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
	}

	@Test
	public void refreshLoadsTypedAddressOrHome() {
		// A typed address is loaded as it stands by refresh.
		etHref().setText("https://www.tmall.com");
		click(R.id.top_bar_refresh);
		assertEquals("https://www.tmall.com", lastUrl());
		etHref().setText("");
		click(R.id.top_bar_refresh);
		// An empty bar falls back to HOME with a toast.
		assertEquals("转到默认主页", ShadowToast.getTextOfLatestToast());
		assertEquals(HOME, lastUrl());
	}

	@Test
	public void pageButtonsOpenTheirPagesAlsoFromTheGrid() {
		// buttons[i] must open urls[i]; the grid is shown first each time to prove every button
		// switches back to the webview tab.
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
		// A 4x4 bitmap as the received icon; it must be stored with the history row of the current
		// page.
		shadowOf(webView()).getWebChromeClient().onReceivedIcon(webView(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// selectHistory is newest first, so index 0 is the page just received.
		TabInfo saved = new Controls(activity).selectHistory().get(0);
		assertEquals("宝贝详情", saved.getTitle());
		assertNotNull(saved.getFavicon());
		click(R.id.top_bar_many);
		// Grid position 1 is the first tab, since position 0 is the add tile.
		assertEquals("宝贝详情", ((TabInfo) grid().getAdapter().getItem(1)).getTitle());
		//后台标签的标题只记入它自己的标签项
		WebView first = webView();
		// Clicking position 0 opens a new tab, which becomes the visible WebView while first keeps
		// the old one.
		grid().performItemClick(null, 0, 0);
		receivePage("http://item.taobao.com/2.htm", "新页");
		// The hidden tab gets a new address and title; the top bar must keep the visible tab's
		// title while grid item 1 takes the hidden tab's.
		shadowOf(first).pushEntryToHistory("http://item.taobao.com/3.htm");
		shadowOf(first).getWebChromeClient().onReceivedTitle(first, "后台");
		assertEquals("新页", text(R.id.top_bar_state));
		assertEquals("后台", ((TabInfo) grid().getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void tabsOpenSwitchAndClose() {
		click(R.id.top_bar_many);
		assertEquals("tab_gridview", tabHost().getCurrentTabTag());
		// Rendering tile 1 directly checks that the adapter gives a real tab an icon drawable.
		View tile = grid().getAdapter().getView(1, null, grid());
		assertNotNull(((ImageView) tile.findViewById(R.id.gridview_item_icon)).getDrawable());
		WebView first = webView();
		// A new tab starts at HOME and raises the count to 2.
		grid().performItemClick(null, 0, 0);
		assertEquals("2", text(R.id.top_bar_many_size));
		assertEquals(HOME, lastUrl());
		click(R.id.top_bar_many);
		// Position 1 switches back to the first tab.
		grid().performItemClick(null, 1, 1);
		assertEquals(first, webView());
		assertTrue(grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 1, 1));
		assertTrue(grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 2, 2));
		// answerDialog acts on the latest dialog, the one for position 2, so only the second tab
		// closes and one WebView child remains.
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals("1", text(R.id.top_bar_many_size));
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layoutWebview)).getChildCount());
		// The remaining tab is the first one, so its title lands in grid item 1.
		receivePage("http://a.taobao.com/", "甲");
		assertEquals("甲", ((TabInfo) grid().getAdapter().getItem(1)).getTitle());
		//关闭当前标签后回到前一个标签
		grid().performItemClick(null, 0, 0);
		// The new tab is visible when it is closed, so the previous tab must be shown again with
		// its own title.
		receivePage("http://b.taobao.com/", "乙");
		click(R.id.top_bar_many);
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 2, 2);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(first, webView());
		assertEquals("甲", text(R.id.top_bar_state));
	}

	@Test
	public void favourites() {
		//取消关闭标签后,删除的仍是收藏
		grid().performItemClick(null, 0, 0);
		// The close-tab dialog is cancelled here, so the later confirmation must delete a
		// favourite and not this tab.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 2, 2);
		answerDialog(R.id.dialog_submit_delete_no);
		receivePage("http://shop.taobao.com/", "店铺");
		click(R.id.top_bar_favorite);
		popupClick(R.id.dialog_btn_favorite_add);
		assertEquals(1, listAdapter().getCount());
		search("www.taobao.com");
		// Position 1 because the list adapter wraps a header view at position 0; clicking reloads
		// the saved address over the one just searched.
		list().performItemClick(null, 1, 0);
		assertEquals("http://shop.taobao.com/", lastUrl());
		deleteFirstEntry();
		assertEquals(0, listAdapter().getCount());
		// Adding twice and then deleting all with confirmation leaves no entries.
		popupClick(R.id.dialog_btn_favorite_add);
		popupClick(R.id.dialog_btn_favorite_add);
		popupClick(R.id.dialog_btn_favorite_delete);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(0, listAdapter().getCount());
		// Inserted straight into the database; pulling the list 400 px down refreshes it, so the
		// count becomes 1.
		new Controls(activity).addFavorite(new TabInfo());
		pull(list(), 400);
		assertEquals(1, listAdapter().getCount());
	}

	@Test
	public void history() {
		receivePage("http://a.taobao.com/", "甲");
		receivePage("http://b.taobao.com/", "乙");
		click(R.id.top_bar_favorite);
		// Switches the popup list from favourites to history.
		popupClick(R.id.dialog_btn_switch_history);
		assertEquals(2, listAdapter().getCount());
		View row = listAdapter().getView(0, null, list());
		// Newest first: row 0 is the page received last.
		assertEquals("乙", ((TextView) row.findViewById(R.id.listview_item_title)).getText());
		// Position 2 is the second row after the header, the older page.
		list().performItemClick(null, 2, 0);
		assertEquals("http://a.taobao.com/", lastUrl());
		deleteFirstEntry();
		assertEquals(1, listAdapter().getCount());
		popupClick(R.id.dialog_btn_history_delete);
		answerDialog(R.id.dialog_submit_delete_yes);
		assertEquals(0, listAdapter().getCount());
	}

	@Test
	public void shareByEmail() {
		receivePage("http://item.taobao.com/1.htm", "宝贝");
		share(R.id.popup_share_email);
		EditText content = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_content);
		// Prefilled with the tag, the page title, a newline and the URL.
		assertEquals("#浏览器淘宝版# 宝贝\nhttp://item.taobao.com/1.htm", content.getText().toString());
		content.setText("好东西");
		// The counter shows 140 minus the 3 characters typed, so 137.
		assertEquals("137", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_able_input)).getText());
		answerDialog(R.id.dialog_share_submit);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Submitting opens a chooser whose wrapped intent carries the edited text as EXTRA_TEXT.
		assertEquals("好东西", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareBySina() throws Exception {
		share(R.id.popup_share_sina);
		submitShare("新浪分享");
		assertEquals("新浪微博分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SinaWeibo.posts().contains("新浪分享"));
		share(R.id.popup_share_sina);
		// %141s pads to 141 characters, one over the 140 limit, so the post is rejected.
		submitShare(String.format("%141s", "长"));
		assertEquals("新浪微博分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareByTencent() throws Exception {
		share(R.id.popup_share_tencent);
		// No token is stored yet, so a worker thread fetches a request token and message 0 must be
		// handled before the authorization page starts.
		waitForMainThread();
		IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TencentOAuthView.class.getName(), auth.intent.getComponent().getClassName());
		String url = auth.intent.getStringExtra("URL");
		assertTrue(url.contains("oauth_token=" + TencentShareOAuth.oAuth.getOauth_token()));
		// The authorization page is built from the same intent MainActivity sent.
		TencentOAuthView view = Robolectric.buildActivity(TencentOAuthView.class, auth.intent).setup().get();
		WebView page = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		// With v=99 the page stays open; with v=123456 on the next load it finishes.
		shadowOf(page).pushEntryToHistory(url + "&checkType=verifycode&v=99");
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(view.isFinishing());
		shadowOf(page).pushEntryToHistory(url + "&checkType=verifycode&v=123456");
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		waitForMainThread();
		assertTrue(view.isFinishing());
		// The page's result code is passed back to MainActivity, after which the share dialog is
		// open for submitShare.
		shadowOf(activity).receiveResult(auth.intent, shadowOf(view).getResultCode(), null);
		submitShare("腾讯分享");
		assertEquals("腾讯微博分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(WeiboAPI.posts().contains("腾讯分享"));
		// The token is now stored, so sharing goes straight to the dialog without a new
		// authorization.
		share(R.id.popup_share_tencent);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A cancelled result shows the authentication failure toast.
		shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
		assertEquals("腾讯微博认证失败", ShadowToast.getTextOfLatestToast());
		//取访问令牌时网络出错: 关闭授权页并返回失败
		OAuthClient client = TencentShareOAuth.oauthClient;
		// The static client is swapped so the access token exchange throws; finally restores it
		// because the static field would otherwise carry into later tests.
		TencentShareOAuth.oauthClient = new OAuthClient() {
			@Override
			public OAuth accessToken(OAuth oauth) {
				throw new IllegalStateException("网络错误");
			}
		};
		try {
			TencentOAuthView failed = Robolectric.buildActivity(TencentOAuthView.class, auth.intent).setup().get();
			page = (WebView) ((ViewGroup) failed.findViewById(android.R.id.content)).getChildAt(0);
			shadowOf(page).pushEntryToHistory(url + "&checkType=verifycode&v=123456");
			shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
			waitForMainThread();
			assertTrue(failed.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		} finally {
			TencentShareOAuth.oauthClient = client;
		}
	}

	/**
	 * The visible child of layoutWebview is the current tab; null when none is visible.
	 */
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
		// The URL must be pushed first: the title callback also fills the address bar, as
		// titleAndIconAreShownAndSaved checks.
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
		// Fires the editor action the keyboard's search key would send.
		etHref().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void popupClick(int id) {
		// Popup buttons live in the latest PopupWindow, not in the activity's view tree.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** 重开收藏/历史窗体,长按第一项并确定删除 */
	void deleteFirstEntry() {
		click(R.id.top_bar_favorite);
		// Position 1 is the first row after the list header.
		assertTrue(list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0));
		answerDialog(R.id.dialog_submit_delete_yes);
	}

	void answerDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	void share(int id) {
		click(R.id.top_bar_share);
		popupClick(id);
	}

	/** 在分享窗体中填写并提交,等后台线程交回结果 */
	void submitShare(String text) throws InterruptedException {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_content)).setText(text);
		answerDialog(R.id.dialog_share_submit);
		waitForMainThread();
	}

	/** 等后台线程向主线程发出消息,再执行它 */
	void waitForMainThread() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// Waits at most 500 × 10 ms = 5 s for the worker thread's message; the idle() before runs
		// anything already queued, and the idle() after runs the message that arrived.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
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
		// Unwraps the header adapter so counts exclude the header row.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	/** 从列表顶部下拉 distance 像素后松开 */
	static void pull(MListView list, int distance) {
		// DOWN at y=0, MOVE to y=distance, then UP there; all event times are 0.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, distance, 0));
	}
}
