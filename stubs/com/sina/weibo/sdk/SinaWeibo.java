package com.sina.weibo.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 替身: 新浪微博SDK(无仓库提供)。登录服务不在此重建,访问令牌由本类自行发放;
 * 发出的微博保存在本处以便读回,无有效令牌、内容为空或超过140字时拒绝。
 */
public class SinaWeibo {

	private static final long EXPIRES_IN = 24 * 60 * 60 * 1000L;//令牌有效期
	private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
	private static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	public interface AuthListener {
		public void onComplete(String token, long expiresTime);

		public void onError(String message);
	}

	public void authorize(Activity activity, AuthListener listener) {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		listener.onComplete(token, System.currentTimeMillis() + EXPIRES_IN);
	}

	public boolean update(String token, String status) {
		if (!tokens.contains(token) || status.length() == 0 || status.length() > 140) {
			return false;
		}
		posts.add(status);
		return true;
	}

	public static List<String> posts() {
		return posts;
	}
}
