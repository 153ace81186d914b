package com.tencent.weibo.beans;

/**
 * 替身: 腾讯微博SDK的OAuth凭证(该SDK无仓库提供),只含本应用调用的成员。
 */
public class OAuth {

	private String oauth_token;
	private String oauth_verifier;
	private int status;//2为认证失败

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
