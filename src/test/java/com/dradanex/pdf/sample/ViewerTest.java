/*
 * Robolectric tests of PDFViewActivity. They cover opening from the list, from a VIEW intent sent
 * to the list, and from a sent stream, as well as the stored swipe axis and the URI helpers. The
 * viewer's title reads name(page/count), which the tests read to follow paging. drag sends one
 * down and one up event to the page view to turn a page. Documents is a provider registered on
 * demand to answer path and name queries, and ViewerMenuTest reuses it together with open and
 * title.
 */
package com.dradanex.pdf.sample;

import static com.dradanex.pdf.sample.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/**
	 * setup() drives create, start and resume before the activity is returned.
	 */
	static PDFViewActivity open(Intent intent) {
		return Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
	}

	static String title(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.main_title)).getText().toString();
	}

	private static void drag(Activity viewer, float dx, float dy) {
		View pages = viewer.findViewById(R.id.pdfView);
		// Down at (300,300) and up nine milliseconds later, shifted by (dx,dy), with no move
		// events in between. The 200-pixel drags used below are far past touch slop.
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
	}

	@Test
	public void pdfFromTheListOpensAtThePageReachedLastTime() throws Exception {
		File doc = pdf("doc.pdf", 3);
		// A zero-byte PDF cannot be opened: tapping it toasts dataerror and starts no activity.
		file("empty.pdf", "");
		PDFListActivity list = launchList(2).get();

		tap(list, rows(list).indexOf("doc.pdf"));
		PDFViewActivity viewer = open(shadowOf(list).getNextStartedActivity());
		// A first opening starts at page 1 of 3.
		assertEquals("doc.pdf(1/3)", title(viewer));
		List<String> logged = new ArrayList<String>();
		// The viewer logs the document title and its outline under its class name. Each outline
		// entry has one dash per depth and a zero-based page.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDFViewActivity")) {
			logged.add(item.msg);
		}
		assertTrue(logged.toString(), logged.contains("title = Test document")
				&& logged.contains("- Chapter, p 0") && logged.contains("-- Section, p 2"));
		// Two upward drags go 1→2→3. The preference keyed by the file's path then holds the
		// zero-based page 2.
		drag(viewer, 0, -200);
		drag(viewer, 0, -200);
		assertEquals("doc.pdf(3/3)", title(viewer));
		assertEquals(2, app().getSharedPreferences("pdfviewer", 0).getInt(doc.getPath(), -1));
		viewer.findViewById(R.id.pdfview_activity_back).performClick();
		assertTrue(viewer.isFinishing());

		tap(list, rows(list).indexOf("doc.pdf"));
		// Reopening the same file starts at page 3, read back from that preference.
		assertEquals("doc.pdf(3/3)", title(open(shadowOf(list).getNextStartedActivity())));

		tap(list, rows(list).indexOf("empty.pdf"));
		assertEquals(app().getString(R.string.dataerror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void viewIntentAtTheListIsForwardedToTheViewer() throws Exception {
		File doc = pdf("doc.pdf", 3);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(doc), "application/pdf");
		PDFListActivity list = Robolectric.buildActivity(PDFListActivity.class, view).setup().get();

		// The list finishes at once and forwards the intent; the viewer it starts opens at page 1.
		assertTrue(list.isFinishing());
		assertEquals("doc.pdf(1/3)", title(open(shadowOf(list).getNextStartedActivity())));
	}

	@Test
	public void sentStreamWithoutFileIsCopiedIntoPdfViewerAndShown() throws Exception {
		File doc = pdf("doc.pdf", 2);
		Uri shared = Uri.parse("content://com.example.mail/attachments/7");
		// A content URI with no file behind it, so the viewer has to copy the stream before it can
		// show it.
		shadowOf(app().getContentResolver()).registerInputStream(shared, new FileInputStream(doc));
		PDFViewActivity viewer = open(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, shared));
		// The title is awaited because it ends in (1/2) only after the copy has been shown.
		waitFor(() -> title(viewer).endsWith("(1/2)"));

		File[] copies = new File(storage(), "PDF Viewer").listFiles();
		assertEquals(1, copies.length);
		// The copy lands in "PDF Viewer" under storage with a name of 14 digits plus .pdf, and
		// that name is what the title shows.
		assertTrue(copies[0].getName().matches("\\d{14}\\.pdf"));
		assertEquals(copies[0].getName() + "(1/2)", title(viewer));

		// A send with no stream toasts dataerror.
		open(new Intent(Intent.ACTION_SEND).setType("application/pdf"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app().getString(R.string.dataerror), ShadowToast.getTextOfLatestToast());

		// With a plain file in the folder's place no copy can be written, sent or viewed.
		copies[0].delete();
		// A plain file now occupies the folder's name, so the copy cannot be created. Both a bare
		// data intent and a send of the same URI then toast dataerror.
		copies[0].getParentFile().delete();
		copies[0].getParentFile().createNewFile();
		for (Intent intent : new Intent[] { new Intent().setData(shared), new Intent(Intent.ACTION_SEND)
				.setType("application/pdf").putExtra(Intent.EXTRA_STREAM, shared) }) {
			// Cleared so the wait below sees this round's toast and not the previous one.
			ShadowToast.reset();
			open(intent);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(app().getString(R.string.dataerror), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void storedOrientationPicksTheSwipeAxis() throws Exception {
		Intent intent = new Intent().setData(Uri.fromFile(pdf("doc.pdf", 3)));
		PDFViewActivity vertical = open(intent);
		// By default swipes are vertical: a sideways drag does nothing, while an upward one turns
		// the page.
		drag(vertical, -200, 0);
		assertEquals("doc.pdf(1/3)", title(vertical));
		drag(vertical, 0, -200);
		assertEquals("doc.pdf(2/3)", title(vertical));

		app().getSharedPreferences("pdfviewer", 0).edit()
				.putString("CURRENT_PDF_ORIENTATION", "HHHH").commit();
		PDFViewActivity horizontal = open(intent);
		drag(horizontal, 0, -200);
		assertEquals("doc.pdf(1/3)", title(horizontal));
		drag(horizontal, -200, 0);
		assertEquals("doc.pdf(2/3)", title(horizontal));
		drag(horizontal, 200, 0);
		assertEquals("doc.pdf(1/3)", title(horizontal));
	}

	/**
	 * Answers "known" with a file path and a name, "stored" with the path in stored, "nameonly"
	 * with a name, anything else empty.
	 */
	public static class Documents extends ContentProvider {
		static String stored;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The last path segment alone picks the answer. A URI with no path segments would give
			// null here and throw on equals.
			String name = uri.getLastPathSegment();
			if (name.equals("nameonly")) {
				MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
				cursor.addRow(new Object[] { "Name Only.pdf" });
				return cursor;
			}
			// The _data column carries the file path the viewer reads. For any name besides known
			// and stored, this cursor comes back with no rows.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA,
					OpenableColumns.DISPLAY_NAME });
			if (name.equals("known")) {
				cursor.addRow(new Object[] { "/storage/Download/known.pdf", "Known.pdf" });
			} else if (name.equals("stored")) {
				cursor.addRow(new Object[] { stored, "Stored.pdf" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "application/pdf";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void filePathAndDisplayNameFromEachKindOfUri() {
		Robolectric.setupContentProvider(Documents.class, "com.example.documents");
		PDFViewActivity viewer = open(new Intent());
		Uri known = Uri.parse("content://com.example.documents/known");
		Uri nameOnly = Uri.parse("content://com.example.documents/nameonly");
		Uri empty = Uri.parse("content://com.example.documents/empty");

		// A path comes only from a bare path, a file URI, or a provider's _data column. A
		// name-only answer, an empty answer or an https URI gives null.
		assertNull(viewer.getFilePathFromUri(viewer, null));
		assertEquals("/a/b.pdf", viewer.getFilePathFromUri(viewer, Uri.parse("/a/b.pdf")));
		assertEquals("/a/b.pdf", viewer.getFilePathFromUri(viewer, Uri.parse("file:///a/b.pdf")));
		assertEquals("/storage/Download/known.pdf", viewer.getFilePathFromUri(viewer, known));
		assertNull(viewer.getFilePathFromUri(viewer, nameOnly));
		assertNull(viewer.getFilePathFromUri(viewer, empty));
		assertNull(viewer.getFilePathFromUri(viewer, Uri.parse("https://example.com/b.pdf")));

		// The display name is the provider's DISPLAY_NAME when a row has one; otherwise it is the
		// URI's last path segment, as empty and b.pdf show.
		assertEquals("Known.pdf", viewer.getDisplayName(known));
		assertEquals("Name Only.pdf", viewer.getDisplayName(nameOnly));
		assertEquals("empty", viewer.getDisplayName(empty));
		assertEquals("b.pdf", viewer.getDisplayName(Uri.parse("file:///a/b.pdf")));
	}
}
