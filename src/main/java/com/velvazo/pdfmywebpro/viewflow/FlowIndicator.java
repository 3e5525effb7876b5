/*
 * Callback from a ViewFlow: setViewFlow first, then onSwitched with each new page index.
 */
package com.velvazo.pdfmywebpro.viewflow;

/**
 * Shows which page of a ViewFlow is on screen; the ViewFlow reports every page change.
 */
public interface FlowIndicator {

	void setViewFlow(ViewFlow view);

	void onSwitched(int position);
}
