package com.velvazo.pdfmywebpro.viewflow;

/**
 * Gives the title of each page of a ViewFlow, for the TitleFlowIndicator.
 */
public interface TitleProvider {

	/**
	 * Called with every page index from 0 to the adapter's count minus one.
	 */
	String getTitle(int position);
}
