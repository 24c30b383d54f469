package com.bradatra.app.ymt.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;

/**
 * ListView with a pull-down refresh header (xlistview_header) and a load-more footer
 * (xlistview_footer). Pulling the header down past its full height and letting go calls
 * onRefresh; pulling the footer up past PULL_LOAD_DELTA and letting go, or tapping it, calls
 * onLoadMore. The header is the first row, so adapter positions start at 1; it and the footer are
 * not selectable. The caller ends each state with stopRefresh and stopLoadMore (or endLoadMore /
 * readyLoadMore).
 */
public class XListView extends ListView {

	/** Finger travel is divided by this, so the header and footer follow at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_DELTA = 50;

	private float mLastY = -1;
	private IXListViewListener mListener;

	private View mHeaderContent;
	private int mHeaderHeight;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mLoadEnded;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The layout gives the content its full height; it starts folded away.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the first adapter, as older ListViews require.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
		// A new adapter brings the data a pull asked for, so the indicators close.
		stopRefresh();
		stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	/** Shows the header in its refreshing state, as after a pull, without calling onRefresh. */
	public void pullRefreshing() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		updateHeaderState();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			updateHeaderState();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	/** Everything is loaded: the footer says so. A later pull still calls onLoadMore. */
	public void endLoadMore() {
		mPullLoading = false;
		mLoadEnded = true;
		setFooterState(false);
	}

	/** More can be loaded again: the footer returns to its normal hint. */
	public void readyLoadMore() {
		mPullLoading = false;
		mLoadEnded = false;
		setFooterState(false);
	}

	public void showFoot() {
		mFooterContent.setVisibility(VISIBLE);
	}

	public void hideFoot() {
		mFooterContent.setVisibility(GONE);
	}

	public void gonefoot(boolean gone) {
		mFooterView.setVisibility(gone ? GONE : VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = (ev.getRawY() - mLastY) / OFFSET_RADIO;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			int bottomMargin = footerMargin().bottomMargin;
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight + deltaY));
				// The part of a pixel not shown yet carries over to the next move, so slow drags pull too.
				mLastY -= (headerHeight + deltaY - (int) (headerHeight + deltaY)) * OFFSET_RADIO;
				updateHeaderState();
				// Keeps the list at its top while the header is pulled.
				setSelection(0);
			} else if (mEnablePullLoad && mFooterAdded && getLastVisiblePosition() == getCount() - 1
					&& (bottomMargin > 0 || deltaY < 0)) {
				setFooterMargin((int) (bottomMargin - deltaY));
				mLastY += (bottomMargin - deltaY - (int) (bottomMargin - deltaY)) * OFFSET_RADIO;
				if (!mPullLoading) {
					setFooterState(footerMargin().bottomMargin > PULL_LOAD_DELTA);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				startRefresh();
			}
			if (footerMargin().bottomMargin > PULL_LOAD_DELTA) {
				startLoadMore();
			}
			// A refreshing header stays open at its full height; otherwise both fold away.
			setHeaderHeight(mPullRefreshing ? Math.min(mHeaderHeight, mHeaderContent.getLayoutParams().height) : 0);
			updateHeaderState();
			setFooterMargin(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		updateHeaderState();
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	/** Normal, ready to release (pulled past full height) or refreshing. */
	private void updateHeaderState() {
		boolean ready = mHeaderContent.getLayoutParams().height > mHeaderHeight;
		mHeaderArrow.setVisibility(mPullRefreshing ? INVISIBLE : VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(mPullRefreshing ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private LinearLayout.LayoutParams footerMargin() {
		return (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = footerMargin();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	/** Loading, ready to release, end of the data or the normal hint. */
	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(mPullLoading ? VISIBLE : GONE);
		mFooterHint.setVisibility(mPullLoading ? GONE : VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: mLoadEnded ? R.string.xlistview_footer_hint_end : R.string.xlistview_footer_hint_normal);
	}
}
