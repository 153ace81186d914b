package com.welvador.taobaohd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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

	private int layout;

	public GVAdapter(Context context, int layout, List<TabInfo> list) {
		super(context, layout, list);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.gridview_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.gridview_item_title);
		if (position == 0) {
			icon.setImageResource(R.drawable.gridview_item_add);
			title.setText("");
		} else {
			icon.setImageBitmap(getItem(position).getThrumb());
			title.setText(getItem(position).getTitle());
		}
		return convertView;
	}
}
