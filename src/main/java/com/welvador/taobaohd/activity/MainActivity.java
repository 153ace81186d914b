/*
 * Runs a tabbed shopping browser inside a TabHost with two pages: "tab_webview", which stacks one
 * full-size WebView per open tab, and "tab_gridview", which shows a thumbnail grid for switching,
 * adding and closing tabs. The lists gvDatas and webViews run in parallel with an offset of one,
 * because gvDatas slot 0 is a fixed "new tab" item; gvIndex and currWebView together mark the
 * visible tab, and focusTab records which TabHost page is showing. A popup lists favourites or
 * history through Controls, chosen by markTab. Long presses on the list or the grid open
 * CustomDialog, and deleteData then uses gvEdit to decide whether the id is a database row or a
 * grid position. Sharing records the chosen service in sharemethod first, so that startShare can
 * later send the edited text through it.
 */
package com.welvador.taobaohd.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welvador.taobaohd.adapter.GVAdapter;
import com.welvador.taobaohd.adapter.LVAdapter;
import com.welvador.taobaohd.entity.TabInfo;
import com.welvador.taobaohd.share.SinaShareOAuth;
import com.welvador.taobaohd.share.TencentShareOAuth;
import com.welvador.taobaohd.utils.Controls;
import com.welvador.taobaohd.utils.Custom;
import com.welvador.taobaohd.utils.CustomDialog;
import com.welvador.taobaohd.widget.MListView;
import com.welvador.taobaohd.widget.MListView.IMListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the top bar, the favourites/history popup and the share popup, and the
 * MListView listener supplies pull-to-refresh for the favourites/history list.
 */
public class MainActivity extends TabActivity implements OnClickListener ,IMListViewListener{
	
	private InputMethodManager imm;
	private EditText etHref;
	private TabHost mTabHost;
	private ProgressBar mProgressBar;
	/**
	 * The only visible WebView; back, forward, reload and every openHref call act on it, and it
	 * stays null until the first addTabView runs.
	 */
	private WebView currWebView;
	private RelativeLayout webviewLayout;
	private TextView tvTabsize,tvState;
	private PopupWindow mPopupWindow,popupShare;
	private View mView,shareView;
	private MListView mListView;
	private LVAdapter lvAdapter;
	private Button btnAddFavour,btnDelFavour,btnTurnHistory,btnTurnFavour,btnDelHistory;
	private TextView dialogTitle;
	private RelativeLayout layoutBottom;
	private	GridView mGridView;
	private ImageView btnPrev,btnForw,btnRefr,btnMany,btnShar
	,btnHome,btnSort,btnVip,btnFavo,btnMyTao;
	private GVAdapter gvAdapter;
	/**
	 * thrumbW is the square thumbnail side in pixels (250dp); gvIndex is the gvDatas position of
	 * the visible tab, whose WebView is webViews[gvIndex-1].
	 */
	private int thrumbW,gvIndex;
	/**
	 * Slot 0 is the placeholder "new tab" item and has no WebView; slot i+1 describes webViews
	 * slot i.
	 */
	private List<TabInfo> gvDatas = new ArrayList<TabInfo>();
	/**
	 * 0 means the popup shows favourites and 1 means history; both loadLV and deleteData branch on
	 * it.
	 */
	private int markTab = 0;
	private List<TabInfo> lvDatas = new ArrayList<TabInfo>();
	/**
	 * 0 while the web page is shown, 1 while the tab grid is shown; back and forward act only when
	 * it is 0.
	 */
	private int focusTab = 0;
	private Controls mControls;
	/**
	 * Info on the page that last reported a non-empty title, from any tab; it stays null until the
	 * first title arrives.
	 */
	private TabInfo webInfo;
	/**
	 * Set by a grid long press so that the next deleteData closes a tab instead of deleting a
	 * database row.
	 */
	private boolean gvEdit = false;
	private List<WebView> webViews = new ArrayList<WebView>();
	private CustomDialog mCustomDialog;//自定义窗体
	private ImageView shareSina,shareTencent,shareEmail;//分享按钮
	private TencentShareOAuth oauthTencent;
	private SinaShareOAuth oauthSina;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Opens the favicon store in a directory under the app cache, so onReceivedIcon can
		// deliver icons.
		WebIconDatabase.getInstance().open(Custom.getDirs(getCacheDir().getAbsolutePath()+"/webico"));
		// Controls must exist before initViews, because expandUI calls loadLV, which queries it.
		mControls = new Controls(MainActivity.this);
		oauthSina = new SinaShareOAuth(MainActivity.this);//初始化新浪微博类
		oauthTencent = new TencentShareOAuth(MainActivity.this);//初始化腾讯微博类
		mCustomDialog = new CustomDialog(MainActivity.this, R.style.dialog_custom);
		initViews();
	}
	
	/**
	 * 初始化顶部,底部按钮
	 */
	private void initViews(){
		thrumbW = Custom.dip2px(MainActivity.this, 250);//缩略图尺寸
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //初始化输入法 
		webviewLayout = (RelativeLayout)findViewById(R.id.layoutWebview);
		mTabHost = getTabHost();
		mGridView = (GridView)findViewById(R.id.mGridview);
		btnPrev=(ImageView)findViewById(R.id.top_bar_previous);//前一页
		btnForw=(ImageView)findViewById(R.id.top_bar_forward);//后一页
		btnRefr=(ImageView)findViewById(R.id.top_bar_refresh);//刷新页面
		btnMany=(ImageView)findViewById(R.id.top_bar_many);//标签管理
		btnShar=(ImageView)findViewById(R.id.top_bar_share);//分享按钮
		btnHome=(ImageView)findViewById(R.id.top_bar_home);
		btnSort=(ImageView)findViewById(R.id.top_bar_sort);
		btnVip=(ImageView)findViewById(R.id.top_bar_vip);
		btnFavo=(ImageView)findViewById(R.id.top_bar_favorite);
		btnMyTao=(ImageView)findViewById(R.id.top_bar_mytaobao);
		tvTabsize=(TextView)findViewById(R.id.top_bar_many_size);//当前打开标签数
		tvState=(TextView)findViewById(R.id.top_bar_state);//地址状态
		etHref=(EditText)findViewById(R.id.top_bar_hrefinput);//地址输入
		btnPrev.setOnClickListener(this);
		btnForw.setOnClickListener(this);
		btnRefr.setOnClickListener(this);
		btnMany.setOnClickListener(this);
		btnShar.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		btnVip.setOnClickListener(this);
		btnFavo.setOnClickListener(this);
		btnMyTao.setOnClickListener(this);
		
		// mView and shareView are inflated here, before expandUI looks up the popup buttons and
		// the list inside them.
		mView = getLayoutInflater().inflate(R.layout.popup_switch, null);
		mPopupWindow=new PopupWindow(mView, Custom.dip2px(MainActivity.this, 400),LayoutParams.WRAP_CONTENT);//收藏历史记录编辑窗体
		mPopupWindow.setFocusable(true);//获取焦点
		mPopupWindow.setOutsideTouchable(true);//点击PopupWindow以外区域关闭
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景,点击外面自动隐藏
		mPopupWindow.setAnimationStyle(R.style.popupAnimation);//设置动画
		
		shareView = getLayoutInflater().inflate(R.layout.popup_share_option, null);
		popupShare = new PopupWindow(shareView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);//选择微博窗体
		popupShare.setFocusable(true);
		popupShare.setOutsideTouchable(true);
		popupShare.setBackgroundDrawable(new BitmapDrawable());
		popupShare.setAnimationStyle(R.style.popupAnimation);
		
		mProgressBar = (ProgressBar)findViewById(R.id.brower_progressbar);  
		// expandUI needs mView, shareView and mProgressBar to be set already, since it binds their
		// children and creates the first WebView.
		expandUI();
		hideInput();
	}
	
	/**
	 * click事件
	 */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {//判断popup按钮
		// The Sina and Tencent choices record sharemethod before starting token setup, so a later
		// startShare can send through that service.
		case R.id.popup_share_sina:
			//新浪微博
			sharemethod = mSina;
			oauthSina.initAccessToken();
			popupShare.dismiss();
			break;
		case R.id.popup_share_tencent:
			//腾讯微博
			sharemethod = mTencent;
			oauthTencent.initAccessToken();
			popupShare.dismiss();
			break;
		case R.id.popup_share_email:
			//邮件
			sharemethod = mEmail;
			editShareContent();
			popupShare.dismiss();
			break;
		case R.id.dialog_btn_favorite_add:
			//添加收藏夹
			addFavorite();
			break;
		case R.id.dialog_btn_switch_favorite:
			//切换到收藏夹
			switchFavorite();
			break;
		case R.id.dialog_btn_switch_history:
			//切换到历史记录
			switchHistory();
			break;
		case R.id.dialog_btn_history_delete:
			//删除历史所有
			mCustomDialog.initViews(R.layout.dialog_view_delete,getString(R.string.dialog_delete_history_all),-1);
			break;
		case R.id.dialog_btn_favorite_delete:
			//删除收藏所有
			mCustomDialog.initViews(R.layout.dialog_view_delete,getString(R.string.dialog_delete_favorite_all),-1);
			break;

		case R.id.top_bar_previous:
			//上一页
			if(focusTab == 0){
				if(currWebView.canGoBack()){
					currWebView.goBack();
				}else{
					Custom.showToast(MainActivity.this, "无前一页", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.top_bar_forward:
			//下一页
			if(focusTab == 0){
				if(currWebView.canGoForward()){
					currWebView.goForward();
				}else{
					Custom.showToast(MainActivity.this, "无后一页", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.top_bar_refresh:
			//重加载
			String href = Custom.returnHref(etHref.getText().toString().trim());
			if(href.equals("")){
				Custom.showToast(MainActivity.this, "转到默认主页", Toast.LENGTH_SHORT);
				openHref("http://s8.taobao.com/search?pid=mm_00000000_0000000_00000000&q=");
			}else{
				openHref(href);
			}
			break;
		case R.id.top_bar_many:
			//多标签
			currWebView.stopLoading();
			switchTabList();
			break;
		case R.id.top_bar_share:
			//分享
			popupShare.showAsDropDown(btnShar, 0, 10);
			break;
		case R.id.top_bar_home:
			//首页
			currWebView.stopLoading();
			switchoverPage(0);
			break;
		case R.id.top_bar_sort:
			//分类
			currWebView.stopLoading();
			switchoverPage(1);
			break;
		case R.id.top_bar_vip:
			//皇冠
			currWebView.stopLoading();
			switchoverPage(2);
			break;
		case R.id.top_bar_favorite:
			//收藏
			gvEdit = false;//取消关闭标签后不再删除标签
			// Reloads the list on open, so it reflects the current markTab and any rows recorded
			// since it was last shown.
			mPopupWindow.showAsDropDown(btnFavo, 0, 0);
			loadLV();
			break;
		case R.id.top_bar_mytaobao:
			//我的淘宝
			currWebView.stopLoading();
			switchoverPage(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换页面
	 * @param method
	 */
	private void switchoverPage(int method){
		// Returns to the web page first, so the load shows in the visible current tab. Method
		// values outside 0–3 only make this switch.
		if (focusTab == 1) {
			mTabHost.setCurrentTabByTag("tab_webview");
			focusTab = 0;
		}
		switch (method) {
		case 0:
			openHref("http://s8.taobao.com/search?pid=mm_00000000_0000000_00000000&q=");
			break;
		case 1:
			openHref("http://www.shopguide.example/fenlei.html");
			break;
		case 2:
			openHref("http://www.shopguide.example/huangguan.html");
			break;
		case 3:
			openHref("http://i.taobao.com/my_taobao.html");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 打开网址
	 * @param openHref 输入的网址
	 */
	private void openHref(String openHref){
		String string = openHref;
		if(!openHref.startsWith("http://") && !openHref.startsWith("https://")){
			string = "http://" + openHref;
		}
		currWebView.loadUrl(string);//加载网址    
	}
	
	/**
	 * 保存历史记录
	 */
	private void addHistory(){
		mControls.addHistory(webInfo);
	}
	
	/**
	 * 保存收藏并更新列表
	 */
	private void addFavorite(){
		mControls.addFavorite(webInfo);
		// A favicon is stored only when onReceivedIcon has already attached one to webInfo.
		if(webInfo.getFavicon() != null){
			mControls.updateFavicon(webInfo.getHref(), webInfo.getFavicon());
		}
		loadLV();
	}
	
	/**
	 * 从长按弹出框删除数据
	 */
	public void deleteData(int id){
		
		// With gvEdit false, id is a database id from a list long press. With gvEdit true, it is a
		// grid position of 2 or more.
		if(!gvEdit){
			switch (markTab) {
			case 0:
				mControls.deleteFavorite(id);
				break;
			case 1:
				mControls.deleteHistory(id);
				break;
			default:
				break;
			}
			loadLV();
		}else{
			//为gridview列表
			gvDatas.remove(id);
			gvAdapter.notifyDataSetChanged();
			// The count leaves out the placeholder slot.
			tvTabsize.setText(gvDatas.size()-1+"");
			WebView mWebView = webViews.remove(id-1);
			webviewLayout.removeView(mWebView);
			mWebView.destroy();
			// gvIndex shifts down when the closed tab is at or before it. Closing 2 while on 3
			// gives 2, and closing the current tab 3 gives 2, its previous tab. Because id is at
			// least 2, gvIndex stays at least 1.
			if(gvIndex >= id){
				gvIndex--;
			}
			// Only when the closed tab was visible does a new current tab need to be shown, along
			// with its saved title and address.
			if(mWebView == currWebView){
				//关闭的是当前标签,切换到前一个标签
				currWebView = webViews.get(gvIndex-1);
				currWebView.setVisibility(View.VISIBLE);
				tvState.setText(gvDatas.get(gvIndex).getTitle());
				etHref.setText(gvDatas.get(gvIndex).getHref());
			}
			// Clears the flag so that the next dialog deletion targets the database again.
			gvEdit = false;
		}
	}
	
	/**
	 * gridview内部标签点击事件
	 */
	private AdapterView.OnItemClickListener gvItemClickEvent = new AdapterView.OnItemClickListener(){

		// Position 0 is the placeholder and opens a new tab. Any other position sets gvIndex
		// first, because switchWebView reads gvIndex rather than its argument.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//一号按钮为固定按钮--新增标签页
			if(position == 0){
					//创建标签
					switchWebView(0);
			}else{
				//点击打开标签
				//更改当前标签下标
				gvIndex = position;
				switchWebView(position);
			}
		}
		
	};
	
	/**
	 * gridview内部标签长按事件
	 */
	private AdapterView.OnItemLongClickListener gvItemLongClickEvent = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			//排除一号按钮
			if(position > 1){
				gvEdit = true;
				mCustomDialog.initViews(R.layout.dialog_view_delete,"确定要关闭当前选择搜索页面吗?",position);
			}
			return true;
		}
		
	};
	
	/**
	 * 切换标签到主页
	 * @param mark
	 */
	private void switchWebView(int mark) {
		//首先取消标签列表焦点
		mTabHost.setCurrentTabByTag("tab_webview");
		// Every path ends on the web page.
		focusTab = 0;
		// 0 creates a tab. Any other value just shows the tab at gvIndex, which the caller must
		// set first.
		if(mark == 0){
			//创建标签
			addTabView();
			//新增一个GridView项
			TabInfo mInfo = new TabInfo();
			mInfo.setHref("http://s8.taobao.com/search?pid=mm_00000000_0000000_00000000&q=");
			gvDatas.add(mInfo);
			//更新index值
			gvIndex = gvDatas.size()-1;
		}else{
			//切换标签
				currWebView.setVisibility(View.GONE);
				currWebView = webViews.get(gvIndex-1);
				currWebView.setVisibility(View.VISIBLE);
				
				tvState.setText(gvDatas.get(gvIndex).getTitle());
				etHref.setText(gvDatas.get(gvIndex).getHref());
		}
		// Again the count leaves out the placeholder.
		tvTabsize.setText(gvDatas.size()-1+"");
	}
	
	/**
	 * 新增依附于mainActivity的tabhostview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void addTabView(){
		// Every tab gets its own WebView but shares the same two client objects, so callbacks must
		// use their view argument to tell tabs apart.
		WebView mWebView = new WebView(MainActivity.this);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true); //Javascript 控制
		set.setJavaScriptCanOpenWindowsAutomatically(true);//重要参数，允许JS弹窗
		set.setSupportZoom(true);//打开缩放浮层
		set.setBuiltInZoomControls(true);//设置内置的缩放控件（是否支持缩放）  
		set.setUseWideViewPort(true);//支持viewport
		set.setUserAgentString("Chrome");
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);
		
		// All tabs are full-size children of one layout, and visibility decides which one is seen.
		webviewLayout.addView(mWebView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The first WebView has no earlier tab to hide. Later ones hide the current tab before
		// taking its place.
		if(webViews.size() == 0){
			currWebView = mWebView;
		}else{
			currWebView.setVisibility(View.GONE);
			currWebView = mWebView;
		}
		// Appended at the end, to match the gvDatas entry that switchWebView adds next.
		webViews.add(mWebView);
		//加载网址   
		openHref("http://s8.taobao.com/search?pid=mm_00000000_0000000_00000000&q=");
	}
	
	/**
	 * 展开UI
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void expandUI(){
		//添加第一个切换标签--web
		mTabHost.addTab(mTabHost.newTabSpec("tab_webview")
				.setIndicator("tab_webview").setContent(R.id.layoutWebview));
		//添加第二个切换标签--标签列表
		mTabHost.addTab(mTabHost.newTabSpec("tab_gridview")
				.setIndicator("tab_gridview").setContent(R.id.layoutGridview));
		//设置输入框监听
		etHref.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts only on the keyboard search action. An unusable address shows a toast and
				// consumes the event, and all other actions return false.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String string = Custom.returnHref(etHref.getText().toString().trim());
					if(string.equals("")){
						Custom.showToast(MainActivity.this,
								getString(R.string.toast_msg_input_error),
								Toast.LENGTH_SHORT);
						return true;
					}
					openHref(string);
				}
				return false;
			}
		});
		//绑定dialog对应控件
		dialogTitle = (TextView)mView.findViewById(R.id.dialog_title);
		btnAddFavour = (Button)mView.findViewById(R.id.dialog_btn_favorite_add);
		btnDelFavour = (Button)mView.findViewById(R.id.dialog_btn_favorite_delete);
		btnTurnHistory = (Button)mView.findViewById(R.id.dialog_btn_switch_history);
		btnTurnFavour = (Button)mView.findViewById(R.id.dialog_btn_switch_favorite);
		btnDelHistory = (Button)mView.findViewById(R.id.dialog_btn_history_delete);
		layoutBottom = (RelativeLayout)mView.findViewById(R.id.layoutBottom);
		//绑定dialog事件
		btnAddFavour.setOnClickListener(this);
		btnDelFavour.setOnClickListener(this);
		btnDelHistory.setOnClickListener(this);
		btnTurnFavour.setOnClickListener(this);
		btnTurnHistory.setOnClickListener(this);
		//绑定pop对应控件
		shareSina = (ImageView)shareView.findViewById(R.id.popup_share_sina);
		shareTencent = (ImageView)shareView.findViewById(R.id.popup_share_tencent);
		shareEmail = (ImageView)shareView.findViewById(R.id.popup_share_email);
		//绑定pop事件
		shareSina.setOnClickListener(this);
		shareTencent.setOnClickListener(this);
		shareEmail.setOnClickListener(this);
		//初始化listview
		//绑定控件/禁止上拉加载/事件监听
		mListView = (MListView)mView.findViewById(R.id.mlistview);//历史或收藏列表
		// Load-more is off; pull-down refresh calls onRefresh, which reloads the list.
		mListView.setPullLoadEnable(false);
		mListView.setMListViewListener(this);
		lvAdapter = new LVAdapter(MainActivity.this, R.layout.dialog_listview_item, lvDatas);
		mListView.setAdapter(lvAdapter);
		mListView.setOnItemClickListener(lvItemClickEvent);
		mListView.setOnItemLongClickListener(lvItemLongClickEvent);
		// markTab starts at 0, so the popup first holds favourites.
		loadLV();
		//初始化gridview
		TabInfo mInfo = new TabInfo();
		gvDatas.add(mInfo);
		gvAdapter = new GVAdapter(MainActivity.this,R.layout.gridview_item,gvDatas);
		mGridView.setAdapter(gvAdapter);
		mGridView.setOnItemClickListener(gvItemClickEvent);
		mGridView.setOnItemLongClickListener(gvItemLongClickEvent);
		// Opens the first tab, which also sets currWebView.
		switchWebView(0);
	}
	
	/*================webview分隔线==========================*/
	
	//页面监听
	private WebViewClient webViewClient = new WebViewClient(){
		
		//在本地内打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in the same WebView and returns true, so navigation never leaves
			// the app.
			view.loadUrl(url);
			return true;
		}
		
		//开始加载
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skips the update while the activity is closing.
			if (isFinishing()) return;
			// One progress bar serves all tabs, so a background tab's load also shows and moves
			// it.
			if (!mProgressBar.isShown()) {
				mProgressBar.setProgress(1);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	
		//加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Focuses the visible tab, even when the finished page belongs to a hidden one.
			currWebView.requestFocus();
			mProgressBar.setProgress(100); 
			mProgressBar.setVisibility(View.GONE);
		}
		
	};
	
	//标签变化监听
	private WebChromeClient webChromeClient = new WebChromeClient(){
		
		//加载进度更新
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden as well as filled.
			if (newProgress == 100) {  
	            mProgressBar.setProgress(newProgress);
	            mProgressBar.setVisibility(View.GONE);
	        } else {  
	        	mProgressBar.setProgress(newProgress);
	        } 
		}
		
		//网页图标
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			// The icon is stored against the page URL. It is also attached to webInfo, which holds
			// whatever page last reported a title.
			if(icon != null ){
				mControls.updateFavicon(view.getUrl(), Custom.bitmap2Bytes(icon));
				if(webInfo != null){
					webInfo.setFavicon(Custom.bitmap2Bytes(icon));
				}
			}
		}
		
		//网页标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Empty titles are ignored, so no history row is written for them.
			if(!title.equals("")){
				//1新建myinfo
				webInfo = new TabInfo();
				//2存标题
				webInfo.setTitle(title);
				//3存网址
				webInfo.setHref(view.getUrl());
				//4存到数据库
				addHistory();
				//5更新dialog、地址、标题(仅当前标签)、gridview等信息
				if(view == currWebView){
					tvState.setText(title);
					etHref.setText(view.getUrl());
				}
				// indexOf plus one maps the WebView to its grid entry. For example, the second
				// WebView (index 1) updates gvDatas[2].
				TabInfo tabInfo = gvDatas.get(webViews.indexOf(view)+1);
				tabInfo.setTitle(title);
				tabInfo.setHref(view.getUrl());
			}
			super.onReceivedTitle(view, title);
		}
		
	};
	
	//隐藏输入法
	private void hideInput(){
		// Closes the soft keyboard opened for the address field.
		imm.hideSoftInputFromWindow(etHref.getWindowToken(), 0);
	}
	
	/*================dialog分隔线==========================*/
	
	//切换弹窗列表
	private void switchTabList(){
		// Does nothing if the grid is already showing.
		if(focusTab == 0){
			/*处理bitmap*/
			Bitmap tempb = Bitmap.createScaledBitmap(Custom.takeScreenShot(this),thrumbW,thrumbW,true);
			if(tempb != null){
				//缩略图
				gvDatas.get(gvIndex).setThrumb(tempb);
				//更改内容
				gvDatas.get(gvIndex).setHref(etHref.getText().toString());
				//更改标题
				gvDatas.get(gvIndex).setTitle(tvState.getText().toString());
			}
			gvAdapter.notifyDataSetChanged();
			mTabHost.setCurrentTabByTag("tab_gridview");
			focusTab = 1;
		}
	}
	
	//切换到历史记录
	private void switchHistory(){
		dialogTitle.setText(getString(R.string.dialog_title_history));
		btnAddFavour.setVisibility(View.GONE);
		layoutBottom.setVisibility(View.GONE);
		btnTurnHistory.setVisibility(View.GONE);
		btnTurnFavour.setVisibility(View.VISIBLE);
		btnDelHistory.setVisibility(View.VISIBLE);
		// markTab must change before loadLV, which reads it to choose the history query.
		markTab = 1;
		loadLV();
	}
	
	//切换到收藏列表
	private void switchFavorite(){
		dialogTitle.setText(getString(R.string.dialog_title_favorite));
		btnTurnFavour.setVisibility(View.GONE);
		btnDelHistory.setVisibility(View.GONE);
		btnAddFavour.setVisibility(View.VISIBLE);
		layoutBottom.setVisibility(View.VISIBLE);
		btnTurnHistory.setVisibility(View.VISIBLE);
		// Back to favourites, which is also the state that addFavorite and the add button assume.
		markTab = 0;
		loadLV();
	}
	
	/*========= ==========listview分隔线==========================*/

	//根据列表切换情况动态加载数据
	private void loadLV(){
		List<TabInfo> infoList;
		if(markTab == 0){
			//加载收藏夹数据
			infoList = mControls.selectFavorite();
		}else{
			//加载历史数据
			infoList = mControls.selectHistory();
		}
		//根据新信息数量更新界面
		lvDatas.clear();
		if(infoList.size() >= 0){
			lvDatas.addAll(infoList);
			lvAdapter.notifyDataSetChanged();
		}
		//listview更新
		mListView.stopRefresh();
		mListView.setRefreshTime(Custom.getCurrentTime(System.currentTimeMillis()));
	}
	
	//listview内部标签点击事件
	private AdapterView.OnItemClickListener lvItemClickEvent = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// List positions are one ahead of lvDatas, so position 1 opens lvDatas[0]. The page
			// loads in the current tab, and then the web page is shown.
			openHref(lvDatas.get(position-1).getHref());
			if(focusTab == 1){
				mTabHost.setCurrentTabByTag("tab_webview");
				focusTab = 0;
			}
			mPopupWindow.dismiss();
		}
		
	};
	
	//listview内部标签长按事件
	private AdapterView.OnItemLongClickListener lvItemLongClickEvent = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			String title="";
			switch(markTab){
			case 0:
				title = getString(R.string.dialog_delete_favorite);
				break;
			case 1:
				title= getString(R.string.dialog_delete_history);
				break;
			default:
				break;
			}
			// Passes the record's database id. gvEdit was cleared when the popup opened, so
			// deleteData treats it as a row.
			mCustomDialog.initViews(R.layout.dialog_view_delete,title,lvDatas.get(position-1).getId());
			return true;
		}
	};
	
	//下拉刷新
	@Override
	public void onRefresh() {
		loadLV();
	}
	
	//上拉加载更多
	@Override
	public void onLoadMore() {}

/**
 * 微博第三方分享接口 
 */
	private int sharemethod = 0;
	/**
	 * Codes that sharemethod takes. It starts at 0, which is Sina.
	 */
	private final int mSina = 0;
	private final int mTencent = 1;
	private final int mEmail = 2;
	//内部handler回调
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				Log.e("提示", "开始认证腾讯微博");
				oauthTencent.tencentAuthorize();
				break;
			case 1:
				oauthTencent.returnResult(1);
				break;
			case 2:
				oauthTencent.returnResult(2);
				break;
			}
		}
		
	};
	//编辑分享内容
	public void editShareContent(){
		// The share text is a fixed tag, then the page title, a newline and the address bar text.
		StringBuffer shareStr = new StringBuffer("#浏览器淘宝版# ");
		shareStr.append(tvState.getText().toString())
		.append("\n").append(etHref.getText().toString());
		mCustomDialog.initShareView(R.layout.dialog_share_edit_content,
				shareStr.toString());
	}
	
	/**
	 * Sends through the service last picked in the share popup. A value outside the three codes
	 * does nothing.
	 */
	public void startShare(String string){
		
		switch (sharemethod) {
		case mSina:
			//新浪微博
			oauthSina.sinaWeiboShare(string);
			break;
		case mTencent:
			//腾讯微博
			oauthTencent.tencentWeiboShare(string);
			break;
		case mEmail:
			//邮件
			Custom.sendEmail(MainActivity.this,string);
			break;
		}
	}
	
	/*处理认证Activity返回的结果*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("子类", "子类子类: "+resultCode);
		// On success the share editor opens again. On RESULT_CANCELED the Tencent failure toast
		// appears, and any other result code does nothing.
		if(resultCode==RESULT_OK){
			editShareContent();
		}else if(resultCode==RESULT_CANCELED){
			Custom.showToast(MainActivity.this, "腾讯微博认证失败",Toast.LENGTH_SHORT); 
		}
	}
	
	
	
}
