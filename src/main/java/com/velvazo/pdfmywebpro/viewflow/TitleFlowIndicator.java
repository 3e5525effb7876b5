/*
 * Text view that shows the current page's title centred and draws the previous and next titles in
 * grey at its left and right edges. The ViewFlow calls setViewFlow and then onSwitched at once.
 * onSwitched stores the position and takes the centre text from the TitleProvider, so
 * setTitleProvider must come before the indicator is given to the ViewFlow.
 */
package com.velvazo.pdfmywebpro.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the current page's title in the middle and the neighbouring pages' titles at its edges.
 */
public class TitleFlowIndicator extends TextView implements FlowIndicator {

	private TitleProvider m_titleProvider;
	private ViewFlow m_viewFlow;
	private int m_nPosition;
	private final Paint m_sidePaint;

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// The neighbouring titles: the text's size, plain and grey.
		m_sidePaint = new Paint(getPaint());
		m_sidePaint.setColor(Color.GRAY);
		m_sidePaint.setFakeBoldText(false);
	}

	public void setTitleProvider(TitleProvider provider) {
		m_titleProvider = provider;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		m_viewFlow = view;
	}

	@Override
	public void onSwitched(int position) {
		m_nPosition = position;
		setText(m_titleProvider.getTitle(position));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before setViewFlow only the centre text is drawn, because the page count comes from the
		// ViewFlow's adapter.
		if (m_viewFlow == null) {
			return;
		}
		final float y = getBaseline();
		// Page 0 has no left neighbour and the last page no right one. With 3 pages at position 2,
		// only the left title is drawn.
		if (m_nPosition > 0) {
			m_sidePaint.setTextAlign(Paint.Align.LEFT);
			// Left title starts at the left padding and right title ends at the width minus the
			// right padding, both on the centre text's baseline.
			canvas.drawText(m_titleProvider.getTitle(m_nPosition - 1), getPaddingLeft(), y, m_sidePaint);
		}
		if (m_nPosition < m_viewFlow.getAdapter().getCount() - 1) {
			m_sidePaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(m_titleProvider.getTitle(m_nPosition + 1), getWidth() - getPaddingRight(), y, m_sidePaint);
		}
	}
}
