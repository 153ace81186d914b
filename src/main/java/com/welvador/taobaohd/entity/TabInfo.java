/*
 * Plain holder for a tab, favorite or history entry, filled by Controls from a database row and
 * read by the list adapter.
 */
package com.welvador.taobaohd.entity;

import android.graphics.Bitmap;

/**
 * 标签页、收藏及历史记录信息
 */
public class TabInfo {

	private int id;
	private String title;
	private String href;
	/**
	 * Raw image bytes, or null when there is none; Controls stores them in the favicon BLOB column
	 * and LVAdapter decodes them.
	 */
	private byte[] favicon;//网页图标
	private Bitmap thrumb;//标签缩略图

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public byte[] getFavicon() {
		return favicon;
	}

	public void setFavicon(byte[] favicon) {
		this.favicon = favicon;
	}

	public Bitmap getThrumb() {
		return thrumb;
	}

	public void setThrumb(Bitmap thrumb) {
		this.thrumb = thrumb;
	}
}
