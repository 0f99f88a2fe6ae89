package com.dradanex.pdf.pdfviewer.scroll;

import android.content.Context;

/**
 * Part of the PDFView stand-in. The stand-in renders no pages, so it draws no scroll handle
 * either; the viewer only creates one and hands it on.
 */
public class DefaultScrollHandle {

	public DefaultScrollHandle(Context context) {
	}
}
