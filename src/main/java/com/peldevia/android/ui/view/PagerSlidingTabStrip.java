package com.peldevia.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per pager page titled by getPageTitle. Tapping a tab selects its page; the
 * selected tab is underlined in the text colour.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener pageListener;
	private int textColor = Color.BLACK;
	private int selected = -1;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(textColor);
		}
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(textColor);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
					updateSelection();
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Follows swipes on each frame without taking the pager's listener.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				updateSelection();
				return true;
			}
		});
		updateSelection();
	}

	/**
	 * Only kept: the strip never installs or forwards a pager listener, because the caller
	 * registers this same listener on the pager itself (the pager's one listener slot stays the
	 * caller's), so forwarding would run onPageSelected twice.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	private void updateSelection() {
		int current = pager.getCurrentItem();
		if (current == selected) {
			return;
		}
		selected = current;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == selected);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selected >= 0 && selected < getChildCount()) {
			View tab = getChildAt(selected);
			indicatorPaint.setColor(textColor);
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
					indicatorPaint);
		}
	}
}
