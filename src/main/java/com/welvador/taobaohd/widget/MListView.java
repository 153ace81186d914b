/*
 * A ListView with a pull-down header that triggers a refresh and a footer whose click asks for
 * more items. onTouchEvent tracks the finger in mLastY and grows or shrinks the header by changing
 * its layout height. Releasing past the full height sets mRefreshing and calls onRefresh. The
 * caller must then call stopRefresh to collapse the header and allow the next pull.
 */
package com.welvador.taobaohd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.taobaohd.activity.R;

/**
 * 下拉刷新列表,头部为刷新区,底部为点击加载更多
 */
public class MListView extends ListView {

	/**
	 * Finger movement is divided by this value, so a 90 px drag opens the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;//下拉阻力

	private View mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private View mFooterContent;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mRefreshing = false;
	private IMListViewListener mListener;

	public interface IMListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = inflate(context, R.layout.mlistview_header, null);
		mHeaderContent = header.findViewById(R.id.mlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.mlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.mlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.mlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.mlistview_header_time);
		// The full height comes from the header layout, so it must be read before
		// setVisibleHeight(0) overwrites it.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setVisibleHeight(0);
		addHeaderView(header);

		View footer = inflate(context, R.layout.mlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.mlistview_footer_content);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(footer);
	}

	public void setMListViewListener(IMListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否开启底部加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * 停止刷新,收起头部
	 */
	public void stopRefresh() {
		mRefreshing = false;
		setVisibleHeight(0);
		setState(R.string.mlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that there is no previous position; it is set again after each release.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only reacts at the top of the list and while not refreshing. Once the header is
			// open, upward moves shrink it too, because its height is above 0.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
				setState(getVisibleHeight() > mHeaderHeight ? R.string.mlistview_header_hint_ready
						: R.string.mlistview_header_hint_normal);
				// Returning true consumes the move so the list does not scroll as well.
				return true;
			}
			break;
		// Up, cancel and any other action end the gesture and reset the sentinel.
		default:
			mLastY = -1;
			if (!mRefreshing && getVisibleHeight() > mHeaderHeight) {
				//松开刷新
				mRefreshing = true;
				// While loading, the header stays at its full height until stopRefresh is called.
				setVisibleHeight(mHeaderHeight);
				setState(R.string.mlistview_header_hint_loading);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				setVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// The height is clamped at 0 so that upward drags cannot make it negative.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
	}

	private void setState(int hint) {
		boolean loading = hint == R.string.mlistview_header_hint_loading;
		mHeaderArrow.setVisibility(loading ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(hint);
	}
}
