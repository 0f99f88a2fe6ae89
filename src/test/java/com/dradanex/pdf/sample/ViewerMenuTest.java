/*
 * Robolectric tests of the viewer's more menu (share, email, fax and print) plus
 * AppUtils.shareFiles. Each test opens a three-page doc.pdf from the list through viewer(), which
 * also sets the doc field that later assertions compare URIs against. Fake apps installed in the
 * shadow package manager decide which intents resolve. RecordingPrintManager is active only in the
 * print test, through @Config. It captures the adapter the viewer passes to PrintManager.print, so
 * the test can drive layout and write by hand.
 */
package com.dradanex.pdf.sample;

import static com.dradanex.pdf.sample.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerMenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Null until viewer() runs in the current test.
	 */
	private File doc;

	/** The viewer showing a 3-page PDF that the list opened. */
	private PDFViewActivity viewer() throws Exception {
		doc = pdf("doc.pdf", 3);
		PDFListActivity list = launchList(1).get();
		tap(list, 0);
		// Builds the viewer from the intent the list started when its only row was tapped.
		return ViewerTest.open(shadowOf(list).getNextStartedActivity());
	}

	private static void menu(PDFViewActivity viewer, int item) {
		// Opens the main_more overflow and picks the given item in it.
		Screens.menu(viewer, R.id.main_more, item);
	}

	/** Leaves no app that takes a PDF: the viewer itself takes what is sent to it. */
	private static void removeTheViewer() {
		shadowOf(app().getPackageManager()).removeActivity(
				new ComponentName(app(), PDFViewActivity.class));
	}

	@Test
	public void shareOffersTheAppsThatAreNotMailOrToasts() throws Exception {
		PDFViewActivity viewer = viewer();
		// Both apps take a PDF send, but only the chat app is expected to survive as the share
		// target; the mail one is left out.
		installApp("com.example.chat", "com.example.chat.Send", Intent.ACTION_SEND, "application/pdf");
		installApp("com.example.mail", "com.example.mail.Compose", Intent.ACTION_SEND, "application/pdf");
		removeTheViewer();
		menu(viewer, R.id.main_more_share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.chat", target.getPackage());
		assertEquals(Uri.fromFile(doc), target.getParcelableExtra(Intent.EXTRA_STREAM));
		// Nothing besides the single target intent is offered in the chooser.
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		// Once the last target is gone, share shows the errorsharepdf toast instead of starting a
		// chooser.
		shadowOf(app().getPackageManager()).removeActivity(
				new ComponentName("com.example.chat", "com.example.chat.Send"));
		menu(viewer, R.id.main_more_share);
		assertEquals(app().getString(R.string.errorsharepdf), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailOffersMailAppsWithThePdfAttachedOrToasts() throws Exception {
		PDFViewActivity viewer = viewer();
		// An app that takes multiple PDFs but is not a mail app still gives the cannofindmail
		// toast; email only succeeds once the mail app is installed.
		installApp("com.example.chat", "com.example.chat.Send", Intent.ACTION_SEND_MULTIPLE, "application/pdf");
		menu(viewer, R.id.main_more_email);
		assertEquals(app().getString(R.string.cannofindmail), ShadowToast.getTextOfLatestToast());

		installApp("com.example.mail", "com.example.mail.Compose", Intent.ACTION_SEND_MULTIPLE, "application/pdf");
		menu(viewer, R.id.main_more_email);
		IntentForResult chooser = shadowOf(viewer).getNextStartedActivityForResult();
		// The chooser is started for a result with request code 3. EXTRA_STREAM holds a list of
		// one URI, the form ACTION_SEND_MULTIPLE carries.
		assertEquals(3, chooser.requestCode);
		Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", target.getPackage());
		assertEquals(Arrays.asList(Uri.fromFile(doc)), target.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertEquals(0, chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
	}

	@Test
	public void faxSendsToAFaxAppOrOffersTheStoreSearch() throws Exception {
		PDFViewActivity viewer = viewer();
		menu(viewer, R.id.main_more_simplefax);
		// With no fax app installed, a dialog appears, and its positive button starts a market
		// search for fax.
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://search?q=fax", shadowOf(viewer).getNextStartedActivity().getDataString());

		installApp("com.example.chat", "com.example.chat.Send", Intent.ACTION_SEND, "application/pdf");
		// With a fax app installed, the PDF goes straight to it by explicit component, passing
		// over the chat app that also takes PDFs.
		installApp("com.example.faxit", "com.example.faxit.Send", Intent.ACTION_SEND, "application/pdf");
		menu(viewer, R.id.main_more_simplefax);
		Intent sent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.faxit", "com.example.faxit.Send"), sent.getComponent());
		assertEquals(Uri.fromFile(doc), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareFilesOffersTheFilesOrSaysNoAppTakesThem() throws Exception {
		PDFViewActivity viewer = viewer();
		ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(doc)));
		// The subject is a single space. A true result goes with a started chooser; once the
		// viewer is removed, no app takes the stream and the call returns false.
		assertTrue(AppUtils.shareFiles(viewer, " ", uris));
		Intent target = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(doc), target.getParcelableExtra(Intent.EXTRA_STREAM));

		removeTheViewer();
		assertFalse(AppUtils.shareFiles(viewer, " ", uris));
	}

	/** Keeps what the viewer hands to the print framework, which Robolectric does not run. */
	@Implements(PrintManager.class)
	public static class RecordingPrintManager {
		static String jobName;
		static PrintDocumentAdapter adapter;

		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
				PrintAttributes attributes) {
			jobName = printJobName;
			adapter = documentAdapter;
			// No PrintJob exists in this run, so null goes back to the viewer.
			return null;
		}
	}

	/**
	 * Records which layout outcome the adapter reported; info stays null when layout is cancelled.
	 */
	private static class Layout extends PrintDocumentAdapter.LayoutResultCallback {
		PrintDocumentInfo info;
		boolean cancelled;

		@Override
		public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
			this.info = info;
		}

		@Override
		public void onLayoutCancelled() {
			cancelled = true;
		}
	}

	/**
	 * Records the write outcome: pages holds what onWriteFinished reported, and failed marks
	 * onWriteFailed.
	 */
	private static class Write extends PrintDocumentAdapter.WriteResultCallback {
		PageRange[] pages;
		boolean failed;

		@Override
		public void onWriteFinished(PageRange[] pages) {
			this.pages = pages;
		}

		@Override
		public void onWriteFailed(CharSequence error) {
			failed = true;
		}
	}

	@Test
	@Config(shadows = RecordingPrintManager.class)
	public void printLaysOutTheTitleAndPageCountAndWritesTheFile() throws Exception {
		menu(viewer(), R.id.main_more_print);
		assertEquals("doc.pdf", RecordingPrintManager.jobName);
		PrintDocumentAdapter adapter = RecordingPrintManager.adapter;

		Layout layout = new Layout();
		// Null attributes and extras are accepted. The layout reports the file's name and its page
		// count of 3.
		adapter.onLayout(null, null, new CancellationSignal(), layout, null);
		assertEquals("doc.pdf", layout.info.getName());
		assertEquals(3, layout.info.getPageCount());

		File out = folder.newFile("out.pdf");
		Write write = new Write();
		// Asking for page 0 alone still copies the whole file byte for byte and reports ALL_PAGES.
		adapter.onWrite(new PageRange[] { new PageRange(0, 0) }, ParcelFileDescriptor.open(out,
				ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(), write);
		assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(out.toPath()));
		assertArrayEquals(new PageRange[] { PageRange.ALL_PAGES }, write.pages);

		CancellationSignal cancel = new CancellationSignal();
		// A signal cancelled before onLayout makes the adapter call onLayoutCancelled and never
		// onLayoutFinished.
		cancel.cancel();
		Layout cancelled = new Layout();
		adapter.onLayout(null, null, cancel, cancelled, null);
		assertTrue(cancelled.cancelled);
		assertNull(cancelled.info);

		// A document opened through a provider that names its file prints that file.
		ViewerTest.Documents.stored = doc.getPath();
		// stored is set before registration so that query answers "stored" with doc's real path,
		// which the viewer then prints from.
		Robolectric.setupContentProvider(ViewerTest.Documents.class, "com.example.documents");
		menu(ViewerTest.open(new Intent().setData(Uri.parse("content://com.example.documents/stored"))),
				R.id.main_more_print);
		// The same Layout is reused, so its info is overwritten with the new document's count.
		RecordingPrintManager.adapter.onLayout(null, null, new CancellationSignal(), layout, null);
		assertEquals(3, layout.info.getPageCount());

		// Deleting the file after layout makes the write fail, which shows the adapter reads the
		// file only when writing.
		doc.delete();
		RecordingPrintManager.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES },
				ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE),
				new CancellationSignal(), write);
		assertTrue(write.failed);
	}
}
