/*
 * Robolectric shadow that makes WebIconDatabase.getInstance return an instance whose listed
 * methods all do nothing, so code that opens the icon store or requests icons runs in tests.
 */
package com.welvador.taobaohd.activity;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 没有 WebView 实现: 像设备上的 WebView 一样交回一个什么都不做的图标库
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	@Implementation
	protected static WebIconDatabase getInstance() {
		// A new instance on each call; no icon ever reaches a listener.
		return new WebIconDatabase() {
			public void open(String path) {}
			public void close() {}
			public void removeAllIcons() {}
			public void requestIconForPageUrl(String url, IconListener listener) {}
			public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
			public void retainIconForPageUrl(String url) {}
			public void releaseIconForPageUrl(String url) {}
		};
	}
}
