package com.peldevia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView with one header row (empty: no screen enables pull refresh) and one footer row that
 * asks for the next page when tapped. Both rows are not selectable, so list positions start at 1
 * for the first item.
 */
public class XListView extends ListView {

	private View mHeader;
	private LinearLayout mFooter;
	private View mFooterArrow;
	private View mFooterProgress;
	private boolean mPullLoad;
	private IXListViewListener mListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = new View(context);
		addHeaderView(mHeader, null, false);

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(android.R.drawable.arrow_down_float);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		arrow.setPadding(0, pad, 0, pad);
		mFooterArrow = arrow;
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.addView(mFooterArrow);
		mFooter.addView(mFooterProgress);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullLoad) {
					setFooterLoading(true);
					if (mListener != null) {
						mListener.onLoadMore();
					}
				}
			}
		});
		addFooterView(mFooter, null, false);
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	private void setFooterLoading(boolean loading) {
		mFooterArrow.setVisibility(loading ? View.GONE : View.VISIBLE);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeader.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Disabling hides the footer; enabling shows it idle. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			setFooterLoading(false);
		} else {
			mFooterArrow.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	/** Puts the footer back to idle after a page has arrived (or failed). */
	public void stopLoadMore() {
		if (mPullLoad) {
			setFooterLoading(false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
