package com.dradanex.pdf.pdfviewer.listener;

/**
 * Part of the PDFView stand-in: told the page count once a document has loaded.
 */
public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
