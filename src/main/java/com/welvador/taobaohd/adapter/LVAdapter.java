/*
 * Binds each TabInfo of the favorites or history list to a row showing its icon, title and
 * address. ArrayAdapter inflates or recycles the row and holds the list; getView then overwrites
 * the text the parent put in the title view and fills the other two fields.
 */
package com.welvador.taobaohd.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.taobaohd.activity.R;
import com.welvador.taobaohd.entity.TabInfo;

import java.util.List;

/**
 * 收藏夹与历史记录列表适配器
 */
public class LVAdapter extends ArrayAdapter<TabInfo> {

	public LVAdapter(Context context, int layout, List<TabInfo> list) {
		super(context, layout, R.id.listview_item_title, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent call sets listview_item_title to the item's toString(), which the title below
		// then replaces.
		convertView = super.getView(position, convertView, parent);
		TabInfo info = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.listview_item_icon);
		if (info.getFavicon() != null) {
			icon.setImageBitmap(BitmapFactory.decodeByteArray(info.getFavicon(), 0, info.getFavicon().length));
		} else {
			icon.setImageResource(R.drawable.default_web_icon);
		}
		((TextView) convertView.findViewById(R.id.listview_item_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.listview_item_href)).setText(info.getHref());
		return convertView;
	}
}
