/*
 * Feeds the tab grid: position 0 always shows a fixed add-tab tile, and every later position shows
 * its TabInfo's thumbnail and title, so tab n sits at grid position n.
 */
package com.welvador.taobaohd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.taobaohd.activity.R;
import com.welvador.taobaohd.entity.TabInfo;

import java.util.List;

/**
 * 标签列表适配器,第一项为新增标签按钮
 */
public class GVAdapter extends ArrayAdapter<TabInfo> {

	public GVAdapter(Context context, int layout, List<TabInfo> list) {
		// Passing the title view id lets ArrayAdapter inflate or recycle the row and write the
		// item's toString into it, and getView then overwrites that text.
		super(context, layout, R.id.gridview_item_title, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		ImageView icon = (ImageView) convertView.findViewById(R.id.gridview_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.gridview_item_title);
		// The list's first entry is never shown: it only reserves slot 0 for the add button, so
		// the list needs at least one entry before any tile appears.
		if (position == 0) {
			icon.setImageResource(R.drawable.gridview_item_add);
			title.setText("新建标签");
		} else {
			icon.setImageBitmap(getItem(position).getThrumb());
			title.setText(getItem(position).getTitle());
		}
		return convertView;
	}
}
