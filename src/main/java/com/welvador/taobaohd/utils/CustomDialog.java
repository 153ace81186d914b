/*
 * One dialog class serves two forms, chosen by which init method is called. The first is a delete
 * confirmation that calls MainActivity.deleteData with the given id. The second is a share editor
 * that shows how many of 140 characters remain and passes the edited text to
 * MainActivity.startShare. Both set the layout, wire the buttons and then show, and their cancel
 * buttons share one dismiss listener.
 */
package com.welvador.taobaohd.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.taobaohd.activity.MainActivity;
import com.welvador.taobaohd.activity.R;

/**
 * 自定义窗体:删除确认及分享内容编辑
 */
public class CustomDialog extends Dialog {

	private static final int WEIBO_MAX = 140;//微博字数上限
	private MainActivity mActivity;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// The cast requires the context to be a MainActivity; any other context throws
		// ClassCastException here.
		mActivity = (MainActivity) context;
	}

	/**
	 * 删除确认窗体,确定后删除对应id的数据
	 */
	public void initViews(int layout, String message, final int id) {
		setContentView(layout);
		((TextView) findViewById(R.id.dialog_tv_title)).setText(R.string.dialog_title_warn);
		((TextView) findViewById(R.id.dialog_tv_msg)).setText(message);
		findViewById(R.id.dialog_submit_delete_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.deleteData(id);
				dismiss();
			}
		});
		findViewById(R.id.dialog_submit_delete_no).setOnClickListener(dismissListener);
		show();
	}

	/**
	 * 分享内容编辑窗体,显示剩余可输入字数
	 */
	public void initShareView(int layout, String text) {
		setContentView(layout);
		final EditText etContent = (EditText) findViewById(R.id.dialog_share_content);
		final TextView tvAble = (TextView) findViewById(R.id.dialog_share_able_input);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from WEIBO_MAX and goes negative past the limit, so 150 characters
				// shows -10; the input itself is never cut.
				tvAble.setText(String.valueOf(WEIBO_MAX - s.length()));
			}
		});
		// The watcher is attached first, so setting the initial text already fills in the counter.
		etContent.setText(text);
		findViewById(R.id.dialog_share_cancel).setOnClickListener(dismissListener);
		findViewById(R.id.dialog_share_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startShare(etContent.getText().toString());
				dismiss();
			}
		});
		show();
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
