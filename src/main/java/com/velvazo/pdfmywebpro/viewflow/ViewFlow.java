/*
 * Horizontal pager built on AdapterView. setAdapter creates every page as a child at once,
 * onLayout puts child i at i times the width, and the visible page is chosen by scrolling this
 * view itself. Touches go to the pages until onInterceptTouchEvent sees a sideways drag.
 * onTouchEvent then moves the scroll position and, on release, picks a page from velocity or
 * position, animating there through the Scroller and computeScroll. m_nCurrentScreen changes when
 * a snap starts, not when it ends, and every change is reported to the FlowIndicator.
 */
package com.velvazo.pdfmywebpro.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Lays the adapter's pages side by side, each one ViewFlow wide. A horizontal swipe or fling
 * moves to the next or previous page and snaps to it; taps and vertical scrolls stay with the
 * page.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Pixels per second, since velocity is computed per 1000 ms; a release faster than this moves
	 * one page whatever the distance.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private Adapter m_adapter;
	private FlowIndicator m_indicator;
	/**
	 * Kept in step with the scroll position, which is this index times the width except during a
	 * drag or a snap.
	 */
	private int m_nCurrentScreen;
	private final Scroller m_scroller;
	private VelocityTracker m_velocityTracker;
	/**
	 * Moves shorter than this count as a tap and stay with the page.
	 */
	private final int m_nTouchSlop;
	private float m_fDownX;
	private float m_fDownY;
	private float m_fLastMotionX;
	/**
	 * True while the current gesture belongs to this view rather than to a page.
	 */
	private boolean m_bIsDragging;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_scroller = new Scroller(context);
		m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return m_adapter;
	}

	/**
	 * Every page is made here, once, so the views on all pages can be found right after.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		m_adapter = adapter;
		// Earlier pages are dropped. Each new page is made with no view to reuse, and adding in
		// layout defers layout until the single requestLayout below.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			addViewInLayout(adapter.getView(i, null, this), i,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		m_indicator = indicator;
		m_indicator.setViewFlow(this);
		// The indicator learns the current page at once, so its text is right before any swipe.
		m_indicator.onSwitched(m_nCurrentScreen);
	}

	public int getCurrentScreen() {
		return m_nCurrentScreen;
	}

	@Override
	public View getSelectedView() {
		return getChildAt(m_nCurrentScreen);
	}

	@Override
	public void setSelection(int position) {
		// A running snap is stopped first so it cannot carry the scroll away from the chosen page.
		// Before the first layout the width is 0, and onLayout re-aligns to m_nCurrentScreen once
		// the size is known.
		m_scroller.forceFinished(true);
		scrollTo(position * getWidth(), 0);
		setCurrentScreen(position);
	}

	private void setCurrentScreen(int position) {
		m_nCurrentScreen = position;
		if (m_indicator != null) {
			m_indicator.onSwitched(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is measured to exactly this view's size, so each one fills one screen of the
		// flow.
		final int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: with a width of 320, child 2 spans 640 to 960.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		// After a size change, such as a rotation, the scroll is re-aligned to the current page at
		// the new width.
		if (changed) {
			scrollTo(m_nCurrentScreen * width, 0);
		}
	}

	/**
	 * Takes the gesture from the page once it moves further sideways than up or down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = m_fLastMotionX = ev.getX();
			m_fDownY = ev.getY();
			// A down during a running snap is taken at once, so the finger catches the moving
			// pages instead of the page underneath.
			m_bIsDragging = !m_scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = Math.abs(ev.getX() - m_fDownX);
			// With a slop of 8, a move of 20 sideways and 5 down is taken; 20 sideways and 30 down
			// stays with the page.
			if (dx > m_nTouchSlop && dx > Math.abs(ev.getY() - m_fDownY)) {
				m_bIsDragging = true;
			}
			break;
		default:
			// Up and cancel end any drag, so the next gesture starts undecided.
			m_bIsDragging = false;
		}
		return m_bIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Created on the first event and released on up or cancel, so each gesture has its own
		// tracker.
		if (m_velocityTracker == null) {
			m_velocityTracker = VelocityTracker.obtain();
		}
		m_velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Dragging starts from wherever an interrupted snap had reached.
			m_scroller.abortAnimation();
			m_fLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			final int maxScroll = (getChildCount() - 1) * getWidth();
			// Moving the finger left raises scrollX. The result is clamped to 0 and the last
			// page's start: 3 pages of width 320 give at most 640.
			final int scrollX = getScrollX() + (int) (m_fLastMotionX - ev.getX());
			m_fLastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
			m_velocityTracker.computeCurrentVelocity(1000);
			final float velocityX = m_velocityTracker.getXVelocity();
			// Positive velocity means a swipe to the right, towards the previous page; a fling
			// moves one page at most and never past either end.
			if (velocityX > SNAP_VELOCITY && m_nCurrentScreen > 0) {
				snapToScreen(m_nCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && m_nCurrentScreen < getChildCount() - 1) {
				snapToScreen(m_nCurrentScreen + 1);
			} else {
				// Rounds to the nearest page: width 320 and scrollX 500 give (500 + 160) / 320 =
				// 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// falls through
		case MotionEvent.ACTION_CANCEL:
			// Reached for both up and cancel.
			m_velocityTracker.recycle();
			m_velocityTracker = null;
			m_bIsDragging = false;
		}
		// Always consumed, so the rest of a gesture that reached this view stays here.
		return true;
	}

	private void snapToScreen(int whichScreen) {
		final int delta = whichScreen * getWidth() - getScrollX();
		// Lasts 2 ms per pixel: a full page of 320 px takes 640 ms. A delta of 0 ends at once.
		m_scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// The index moves at the start of the animation, so the indicator switches before the
		// pages settle.
		setCurrentScreen(whichScreen);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame takes the Scroller's next position and asks for another frame until the
		// Scroller reports it is done.
		if (m_scroller.computeScrollOffset()) {
			scrollTo(m_scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
