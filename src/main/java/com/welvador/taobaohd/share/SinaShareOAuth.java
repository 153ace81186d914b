/*
 * Gets a Sina Weibo access token, keeps it in the sina_token preferences and posts text with it.
 * initAccessToken should run before sinaWeiboShare, which sends whatever token is stored, or an
 * empty string if none was ever saved.
 */
package com.welvador.taobaohd.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sina.weibo.sdk.SinaWeibo;
import com.welvador.taobaohd.activity.MainActivity;
import com.welvador.taobaohd.utils.Custom;

/**
 * 新浪微博认证与分享
 */
public class SinaShareOAuth {

	private MainActivity mActivity;
	private SinaWeibo mWeibo = new SinaWeibo();
	private SharedPreferences mPrefs;//保存的令牌

	public SinaShareOAuth(MainActivity activity) {
		mActivity = activity;
		mPrefs = activity.getSharedPreferences("sina_token", Context.MODE_PRIVATE);
	}

	/**
	 * 令牌有效则直接编辑分享内容,否则先登录
	 */
	public void initAccessToken() {
		// expires_time is compared with the wall clock in milliseconds, so the default 0 means
		// there is no token yet and authorization runs.
		if (mPrefs.getLong("expires_time", 0) > System.currentTimeMillis()) {
			mActivity.editShareContent();
			return;
		}
		mWeibo.authorize(mActivity, new SinaWeibo.AuthListener() {
			@Override
			public void onComplete(String token, long expiresTime) {
				mPrefs.edit().putString("token", token).putLong("expires_time", expiresTime).commit();
				mActivity.editShareContent();
			}

			@Override
			public void onError(String message) {
				Custom.showToast(mActivity, "新浪微博认证失败", Toast.LENGTH_SHORT);
			}
		});
	}

	public void sinaWeiboShare(final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs on this worker thread, and the result toast is posted back
				// to the UI thread.
				final boolean ok = mWeibo.update(mPrefs.getString("token", ""), text);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Custom.showToast(mActivity, ok ? "新浪微博分享成功" : "新浪微博分享失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}).start();
	}
}
