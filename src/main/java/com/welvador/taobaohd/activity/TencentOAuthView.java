/*
 * Runs Tencent Weibo authorization in a full-screen WebView opened at the "URL" intent extra,
 * sharing the OAuth object and client held statically by TencentShareOAuth. When a finished page's
 * address carries a verification code, the code is handed to getToken. getToken exchanges it for
 * an access token on a worker thread, then posts to mHandler, which stores the token and returns
 * RESULT_OK, or just closes the activity on failure.
 */
package com.welvador.taobaohd.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.utils.TokenStore;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.welvador.taobaohd.share.TencentShareOAuth;

/**
 * 腾讯微博授权登录显示网页类
 */
public class TencentOAuthView extends Activity {

	private WebView mWebView;
	private OAuth oauth;
	private OAuthClient  oauthClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The view is sized 20 pixels narrower and 30 pixels shorter than the default display.
		int width=wm.getDefaultDisplay().getWidth()-20;
        int height=wm.getDefaultDisplay().getHeight()-30;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width,height);
		String url = this.getIntent().getStringExtra("URL");
		mWebView = new WebView(this);
		initView(mWebView);
		mWebView.loadUrl(url);
		// These static fields are read in onCreate, so TencentShareOAuth must fill them before
		// this activity starts.
		oauthClient=TencentShareOAuth.oauthClient;
		oauth=TencentShareOAuth.oAuth;
		setContentView(mWebView,params);
	}
	
	private void initView(WebView wv) {
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView rather than an external browser, so the
				// callback page is still seen here.
				view.loadUrl(url);
				return true;
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					final String url = mWebView.getUrl(); // 获取地址
					// Only the verifycode callback page is handled; it is hidden so the user does
					// not see it.
					if (url.contains("&checkType=verifycode")) {
						mWebView.setVisibility(View.INVISIBLE);
						Uri uri = Uri.parse(url);
						String value = uri.getQueryParameter("v"); // 获取验证码
						String orValue =uri.getQueryParameter("vcode");// 备用的验证码参数
						int verifycode = 0;
						int orVerifycode = 0;
						if (value != null) {
							verifycode = Integer.parseInt(value);
						}
						if(orValue != null) {
							orVerifycode = Integer.parseInt(orValue);
						}
						
						// Bounds are exclusive: v=123456 is used, 100000 is not; "vcode" is tried
						// only when "v" fails.
						if (null != value && verifycode > 100000
								&& verifycode < 999999) { 
							getToken(value, oauth.getOauth_token());
						} else if (orVerifycode > 100000 && orVerifycode < 999999){
							getToken(orValue, oauth.getOauth_token());
						} else {
							Log.e("提示", "认证失败");
							return;
						}
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	// 得到Token
	public void getToken(String oauth_verifier,String oauth_token) {
		oauth.setOauth_verifier(oauth_verifier);
		oauth.setOauth_token(oauth_token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The field is replaced before the message is sent, so the handler reads the
					// new object.
					oauth =oauthClient.accessToken(oauth);
					Log.e("提示","提示： 进行"+oauth);
					mHandler.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					// Status 2 marks failure for handleMessage.
					oauth.setStatus(2);
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * 接收获取Token的消息,保存Token,失败则关闭
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
	        // The handler runs on the main thread, where showing the toast and finishing the
	        // activity are allowed.
	        if( oauth.getStatus() == 2){
	        	Log.e("提示", "Get Access Token failed!");
	        	TencentOAuthView.this.finish();
	        }else{	
	        	TokenStore.store(TencentOAuthView.this, oauth);
	        	Log.e("返回结果", "结果：已保存");
	        	TencentOAuthView.this.setResult(RESULT_OK);
	        	TencentOAuthView.this.finish();
	        	Toast.makeText(TencentOAuthView.this, "绑定成功", Toast.LENGTH_LONG).show();
	        	Log.e("提示", "SUCCESS_GET_ACCESS!");
	        	
	        }
		   };
	};

	
}
