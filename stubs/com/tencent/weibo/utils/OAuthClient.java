package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 替身: 腾讯微博SDK的OAuth授权(该SDK无仓库提供)。登录服务不在此重建,
 * 请求令牌与访问令牌由本类自行发放。
 */
public class OAuthClient {

	private static final Set<String> requestTokens = Collections.synchronizedSet(new HashSet<String>());
	private static final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<String>());

	public OAuth requestToken(OAuth oauth) {
		oauth.setOauth_token(issue(requestTokens));
		oauth.setStatus(0);
		return oauth;
	}

	/**
	 * 缺少验证码或请求令牌非本处发放时,status为2
	 */
	public OAuth accessToken(OAuth oauth) {
		if (oauth.getOauth_verifier() == null || !requestTokens.remove(oauth.getOauth_token())) {
			oauth.setStatus(2);
		} else {
			oauth.setOauth_token(issue(accessTokens));
			oauth.setStatus(0);
		}
		return oauth;
	}

	public static boolean isAccessToken(String token) {
		return accessTokens.contains(token);
	}

	private static String issue(Set<String> tokens) {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}
}
