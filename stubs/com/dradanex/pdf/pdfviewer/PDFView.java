package com.dradanex.pdf.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dradanex.pdf.pdfviewer.listener.OnLoadCompleteListener;
import com.dradanex.pdf.pdfviewer.listener.OnPageChangeListener;
import com.dradanex.pdf.pdfviewer.listener.OnPageScrollListener;
import com.dradanex.pdf.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native PDF renderer view, whose served builds carry Android-only native code.
 * It renders no pages: it reads the document with PDFBox (page count, document information,
 * outline), and a drag along the configured axis moves one page forward or back.
 */
public class PDFView extends View {
	private static final String TAG = PDFView.class.getSimpleName();

	private OnPageChangeListener onPageChangeListener;
	private OnPageScrollListener onPageScrollListener;
	private boolean swipeHorizontal;
	private int currentPage;
	private int pageCount;
	private PdfDocument.Meta documentMeta;
	private List<PdfDocument.Bookmark> tableOfContents;
	private float downX;
	private float downY;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromUri(Uri uri) {
		return new Configurator(uri);
	}

	public PdfDocument.Meta getDocumentMeta() {
		return documentMeta;
	}

	public List<PdfDocument.Bookmark> getTableOfContents() {
		return tableOfContents;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag past touch slop moves exactly one page, with no scrolling, fling or zoom, whereas
		// the library's PDFView scrolls its rendered pages continuously.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float distance = swipeHorizontal ? event.getX() - downX : event.getY() - downY;
			if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// Dragging up or left brings the next page, as the content follows the finger.
				showPage(distance < 0 ? currentPage + 1 : currentPage - 1);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void showPage(int page) {
		if (page < 0 || page >= pageCount) {
			return;
		}
		currentPage = page;
		onPageScrollListener.onPageScrolled(page,
				pageCount > 1 ? (float) page / (pageCount - 1) : 0f);
		onPageChangeListener.onPageChanged(page, pageCount);
	}

	private static PdfDocument.Meta readMeta(PDDocumentInformation info) {
		return new PdfDocument.Meta(info.getTitle(), info.getAuthor(), info.getSubject(),
				info.getKeywords(), info.getCreator(), info.getProducer(),
				info.getCOSObject().getString(COSName.CREATION_DATE),
				info.getCOSObject().getString(COSName.MOD_DATE));
	}

	private static List<PdfDocument.Bookmark> readOutline(PDDocument document,
			PDOutlineNode node) throws IOException {
		List<PdfDocument.Bookmark> bookmarks = new ArrayList<PdfDocument.Bookmark>();
		if (node == null) {
			return bookmarks;
		}
		for (PDOutlineItem item : node.children()) {
			PDPage page = item.findDestinationPage(document);
			bookmarks.add(new PdfDocument.Bookmark(item.getTitle(),
					page == null ? -1 : document.getPages().indexOf(page),
					readOutline(document, item)));
		}
		return bookmarks;
	}

	/**
	 * Collects the settings for one document; load() reads it and reports to the listeners.
	 */
	public class Configurator {
		private final Uri uri;
		private OnPageChangeListener onPageChangeListener;
		private OnPageScrollListener onPageScrollListener;
		private OnLoadCompleteListener onLoadCompleteListener;
		private boolean swipeHorizontal;
		private int defaultPage;

		private Configurator(Uri uri) {
			this.uri = uri;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			this.onPageChangeListener = listener;
			return this;
		}

		public Configurator onPageScroll(OnPageScrollListener listener) {
			this.onPageScrollListener = listener;
			return this;
		}

		/**
		 * Pages are not rendered, so annotations are not either.
		 */
		public Configurator enableAnnotationRendering(boolean annotationRendering) {
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			this.onLoadCompleteListener = listener;
			return this;
		}

		public Configurator swipeHorizontal(boolean swipeHorizontal) {
			this.swipeHorizontal = swipeHorizontal;
			return this;
		}

		public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
			// The handle is ignored, whereas the library's PDFView attaches it to show a draggable
			// page indicator.
			return this;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		/**
		 * An unreadable document is logged and reports nothing.
		 */
		public void load() {
			// The document is read synchronously on the calling thread, so both listeners have
			// fired before load() returns. The library's PDFView instead decodes in the background
			// and reports later.
			try (InputStream in = getContext().getContentResolver().openInputStream(uri);
					PDDocument document = Loader.loadPDF(new RandomAccessReadBuffer(in))) {
				pageCount = document.getNumberOfPages();
				documentMeta = readMeta(document.getDocumentInformation());
				tableOfContents = readOutline(document,
						document.getDocumentCatalog().getDocumentOutline());
			} catch (Exception e) {
				Log.e(TAG, "cannot read " + uri, e);
				return;
			}
			PDFView.this.onPageChangeListener = onPageChangeListener;
			PDFView.this.onPageScrollListener = onPageScrollListener;
			PDFView.this.swipeHorizontal = swipeHorizontal;
			currentPage = defaultPage;
			onLoadCompleteListener.loadComplete(pageCount);
			onPageChangeListener.onPageChanged(currentPage, pageCount);
		}
	}
}
