/*
 * Stores favorites and history in two tables of one SQLite file, both with the same columns. The
 * public methods choose a table name and pass it to the private insert, select and delete helpers,
 * while updateFavicon writes to both tables. Each call opens the database through
 * SQLiteOpenHelper, which creates the tables on first use.
 */
package com.welvador.taobaohd.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.taobaohd.entity.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹与历史记录数据库操作
 */
public class Controls extends SQLiteOpenHelper {

	private static final String FAVORITE = "favorite";
	private static final String HISTORY = "history";

	public Controls(Context context) {
		super(context, "taobaohd.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is first created. select reads columns by position, so
		// their order here must stay id, title, href, favicon.
		for (String table : new String[] { FAVORITE, HISTORY }) {
			db.execSQL("CREATE TABLE " + table
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, href TEXT, favicon BLOB)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addFavorite(TabInfo info) {
		insert(FAVORITE, info);
	}

	public void addHistory(TabInfo info) {
		insert(HISTORY, info);
	}

	public List<TabInfo> selectFavorite() {
		return select(FAVORITE);
	}

	public List<TabInfo> selectHistory() {
		return select(HISTORY);
	}

	/**
	 * 删除收藏,id为-1时删除全部
	 */
	public void deleteFavorite(int id) {
		delete(FAVORITE, id);
	}

	/**
	 * 删除历史记录,id为-1时删除全部
	 */
	public void deleteHistory(int id) {
		delete(HISTORY, id);
	}

	/**
	 * 更新该网址的网页图标
	 */
	public void updateFavicon(String href, byte[] favicon) {
		ContentValues values = new ContentValues();
		values.put("favicon", favicon);
		SQLiteDatabase db = getWritableDatabase();
		// Every row with a matching href in either table gets the new icon, so an address saved
		// several times is updated everywhere.
		db.update(FAVORITE, values, "href=?", new String[] { href });
		db.update(HISTORY, values, "href=?", new String[] { href });
	}

	private void insert(String table, TabInfo info) {
		ContentValues values = new ContentValues();
		values.put("title", info.getTitle());
		values.put("href", info.getHref());
		values.put("favicon", info.getFavicon());
		getWritableDatabase().insert(table, null, values);
	}

	private List<TabInfo> select(String table) {
		List<TabInfo> list = new ArrayList<TabInfo>();
		// Ordering by id descending lists the newest rows first, because AUTOINCREMENT ids only
		// grow.
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			TabInfo info = new TabInfo();
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));
			info.setHref(cursor.getString(2));
			info.setFavicon(cursor.getBlob(3));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	private void delete(String table, int id) {
		// -1 is a sentinel that clears the whole table; any other id deletes at most one row.
		if (id == -1) {
			getWritableDatabase().delete(table, null, null);
		} else {
			getWritableDatabase().delete(table, "id=?", new String[] { String.valueOf(id) });
		}
	}
}
