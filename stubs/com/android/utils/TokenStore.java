package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/**
 * 替身: 腾讯微博SDK附带的令牌保存类(该SDK无仓库提供),以SharedPreferences保存OAuth。
 */
public class TokenStore {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tencent_token", Context.MODE_PRIVATE);
	}

	public static void store(Context context, OAuth oauth) {
		prefs(context).edit().putString("oauth_token", oauth.getOauth_token()).commit();
	}

	/**
	 * 无保存的令牌时返回null
	 */
	public static OAuth fetch(Context context) {
		String token = prefs(context).getString("oauth_token", null);
		if (token == null) {
			return null;
		}
		OAuth oauth = new OAuth();
		oauth.setOauth_token(token);
		return oauth;
	}
}
