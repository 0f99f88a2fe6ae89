package com.dradanex.pdf.pdfviewer.listener;

/**
 * Part of the PDFView stand-in: told the page reached and how far through the document it is,
 * from 0 to 1.
 */
public interface OnPageScrollListener {
	void onPageScrolled(int page, float positionOffset);
}
