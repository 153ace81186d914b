/*
 * Runs the Tencent Weibo share flow for MainActivity. initAccessToken either goes straight to
 * editing when a token is stored, or fetches a request token on a worker thread. tencentAuthorize
 * then opens the authorization page with that token, and tencentWeiboShare posts on a worker
 * thread. Results go back to the activity as mHandler messages: 0 means the request token is
 * ready, 1 means posted and 2 means the post failed. returnResult turns a post result into a
 * toast.
 */
package com.welvador.taobaohd.share;

import android.content.Intent;
import android.widget.Toast;

import com.android.utils.TokenStore;
import com.tencent.weibo.api.WeiboAPI;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.welvador.taobaohd.activity.MainActivity;
import com.welvador.taobaohd.activity.TencentOAuthView;
import com.welvador.taobaohd.utils.Custom;

/**
 * 腾讯微博认证与分享
 */
public class TencentShareOAuth {

	/**
	 * Static and public, so the client and the pending request token outlive any one instance and
	 * can be read from other classes.
	 */
	public static OAuthClient oauthClient = new OAuthClient();
	public static OAuth oAuth;
	private MainActivity mActivity;

	public TencentShareOAuth(MainActivity activity) {
		mActivity = activity;
	}

	/**
	 * 已保存令牌则直接编辑分享内容,否则获取请求令牌后通知主线程去认证
	 */
	public void initAccessToken() {
		if (TokenStore.fetch(mActivity) != null) {
			mActivity.editShareContent();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result is stored in the static field and announced with message 0 instead of
				// touching views from this worker thread.
				oAuth = oauthClient.requestToken(new OAuth());
				mActivity.mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 打开腾讯微博授权页面
	 */
	public void tencentAuthorize() {
		Intent intent = new Intent(mActivity, TencentOAuthView.class);
		// Needs oAuth set by initAccessToken's worker thread; called before message 0 arrives,
		// oAuth is still null.
		intent.putExtra("URL", "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oAuth.getOauth_token());
		mActivity.startActivityForResult(intent, 1);
	}

	public void tencentWeiboShare(final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// fetch gives the stored token or null; the outcome is sent as 1 for success and 2
				// otherwise.
				boolean ok = new WeiboAPI().add(TokenStore.fetch(mActivity), text);
				mActivity.mHandler.sendEmptyMessage(ok ? 1 : 2);
			}
		}).start();
	}

	/**
	 * 显示分享结果:1成功,2失败
	 */
	public void returnResult(int result) {
		// Any value other than 1 is shown as failure.
		Custom.showToast(mActivity, result == 1 ? "腾讯微博分享成功" : "腾讯微博分享失败", Toast.LENGTH_SHORT);
	}
}
