package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 替身: 腾讯微博SDK的发微博接口(该SDK无仓库提供)。发出的内容保存在本处以便读回;
 * 无有效访问令牌、内容为空或超过140字时拒绝。
 */
public class WeiboAPI {

	private static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	public boolean add(OAuth oauth, String content) {
		if (oauth == null || !OAuthClient.isAccessToken(oauth.getOauth_token())
				|| content.length() == 0 || content.length() > 140) {
			return false;
		}
		posts.add(content);
		return true;
	}

	public static List<String> posts() {
		return posts;
	}
}
