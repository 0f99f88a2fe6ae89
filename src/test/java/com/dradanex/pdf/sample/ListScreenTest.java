/*
 * Robolectric tests of the PDF list screen as a user meets it. They cover the first scan of
 * external storage and its cached result, the back key, sorting, search, rename and delete through
 * long-press dialogs, picking a file from another app, and the rate prompt over several launches.
 * Files are written with the Screens helpers before launch, and launchList waits until the
 * expected number of rows appears, since rows only arrive once the scan completes.
 */
package com.dradanex.pdf.sample;

import static com.dradanex.pdf.sample.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

	@Test
	public void launchShowsEachPdfAndTheCachedListAtOnceNextTime() throws Exception {
		// A two-page PDF in a subfolder, a zero-byte .pdf and a text file: the scan descends into
		// folders, lists the empty .pdf and leaves out the .txt.
		pdf("Docs/report.pdf", 2);
		file("empty.pdf", "");
		file("notes.txt", "hello");
		PDFListActivity list = launchList(2).get();
		assertEquals(list.getString(R.string.loadingpdffile), text(list, R.id.progressBar_title));

		assertEquals(new HashSet<>(Arrays.asList("report.pdf", "empty.pdf")), new HashSet<>(rows(list)));
		for (View row : rowViews(list)) {
			TextView title = row.findViewById(R.id.pdf_title);
			boolean empty = title.getText().toString().equals("empty.pdf");
			// The unreadable empty file gets a red title, the size "0B" that formatFileSize gives
			// for 0, and no page count; the real PDF shows its two pages.
			assertEquals(app().getColor(empty ? R.color.red : R.color.actionbarcolor),
					title.getCurrentTextColor());
			assertTrue(((TextView) row.findViewById(R.id.pdf_path)).getText().toString()
					.endsWith(empty ? "/empty.pdf" : "/Docs/report.pdf"));
			assertTrue(((TextView) row.findViewById(R.id.pdflasttime_textview)).getText().toString()
					.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertEquals(empty, ((TextView) row.findViewById(R.id.pdfsize_textview)).getText()
					.toString().equals("0B"));
			assertEquals(empty ? "" : "2 " + app().getString(R.string.pages),
					((TextView) row.findViewById(R.id.pdfpages_textview)).getText().toString());
		}
		assertTrue(new File(storage(), "PDF Viewer").isDirectory());

		// Only create() is called here, with no wait, so the two rows must already come from the
		// cached list rather than a new scan.
		PDFListActivity again = Robolectric.buildActivity(PDFListActivity.class).create().get();
		assertEquals(2, rows(again).size());
	}

	@Test
	public void backKeyLeavesSearchModeFirstThenExits() throws Exception {
		File notes = file("notes.txt", "x");
		PDFListActivity list = launchList(0).get();
		// A second screen is kept open so the test can show that leaving the list ends it too.
		TextActivity text = Robolectric.buildActivity(TextActivity.class,
				new Intent().putExtra("TXTDATAPATH", notes.getPath())).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		list.findViewById(R.id.pdflist_imagesearch).performClick();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, list.findViewById(R.id.pdflist_search_relative).getVisibility());
		assertFalse(list.isFinishing());

		// The first back only closed search mode; this second one finishes the list and the text
		// screen with it.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(list.isFinishing());
		assertTrue(text.isFinishing());
	}

	@Test
	public void sortByDateOrNameAndTheNextScanKeepsTheOrder() throws Exception {
		long now = System.currentTimeMillis();
		// Modification times a minute apart: b newest, then C, then a.
		file("b.pdf", "x").setLastModified(now);
		file("C.pdf", "x").setLastModified(now - 60_000);
		file("a.pdf", "x").setLastModified(now - 120_000);
		ActivityController<PDFListActivity> controller = launchList(3);
		PDFListActivity list = controller.get();

		menu(list, R.id.pdflist_more, R.id.pdflist_more_datesort);
		assertEquals(Arrays.asList("b.pdf", "C.pdf", "a.pdf"), rows(list));
		// Name order compares characters as they are, so capitals come first: 'C' (67) sorts
		// before 'a' (97) and 'b' (98).
		menu(list, R.id.pdflist_more, R.id.pdflist_more_filesort);
		assertEquals(Arrays.asList("C.pdf", "a.pdf", "b.pdf"), rows(list));

		file("B.pdf", "x");
		// Pausing and resuming starts a new scan; the new B.pdf ('B' is 66) lands first, so the
		// name order chosen earlier is kept.
		controller.pause().resume();
		waitFor(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("B.pdf", "C.pdf", "a.pdf", "b.pdf"), rows(list));
	}

	@Test
	public void searchFiltersByNameAndClearAndBackRestoreAll() throws Exception {
		file("Alpha.pdf", "x");
		file("beta.pdf", "x");
		file("ALPINE.pdf", "x");
		PDFListActivity list = launchList(3).get();
		EditText search = list.findViewById(R.id.pdflist_search_text);

		list.findViewById(R.id.pdflist_imagesearch).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.pdflist_search_relative).getVisibility());
		// The filter ignores case: "aLp" matches Alpha.pdf and ALPINE.pdf but not beta.pdf.
		search.setText("aLp");
		assertEquals(new HashSet<>(Arrays.asList("Alpha.pdf", "ALPINE.pdf")), new HashSet<>(rows(list)));
		list.findViewById(R.id.pdflist_search_text_delete).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(3, rows(list).size());

		search.setText("beta");
		assertEquals(Arrays.asList("beta.pdf"), rows(list));
		// The back arrow, like the clear button before it, brings back all three rows.
		list.findViewById(R.id.pdflist_back).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.pdflist_search_relative).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.pdflist_imagesearch).getVisibility());
		assertEquals(3, rows(list).size());
	}

	@Test
	public void renameMovesTheFileRowAndCacheEntryUnlessTheNameIsEmptyOrTaken() throws Exception {
		File a = file("Docs/a.pdf", "x");
		file("Docs/b.pdf", "x");
		PDFListActivity list = launchList(2).get();
		int position = rows(list).indexOf("a.pdf");

		// The dialog shows the name without ".pdf"; a name of only spaces counts as empty, raises
		// a toast and keeps the file.
		assertEquals("a", rename(list, position, "   "));
		assertEquals(app().getString(R.string.filemamecouldbeempty), ShadowToast.getTextOfLatestToast());
		assertTrue(a.exists());

		// b.pdf already exists in the same folder, so this rename is refused with a dialog.
		rename(list, position, "b");
		assertEquals(app().getString(R.string.namealreadlyexists),
				shadowOf(latestDialog()).getMessage().toString());
		assertTrue(a.exists());

		// Renamed from a search result, the whole list is cached.
		list.findViewById(R.id.pdflist_imagesearch).performClick();
		((EditText) list.findViewById(R.id.pdflist_search_text)).setText("a.");
		// "a." matches only a.pdf, so that file is row 0. It keeps its folder and gains ".pdf"
		// again, and the cached PDFDAOARRAY_LIST still holds b.pdf.
		rename(list, 0, "renamed");
		assertFalse(a.exists());
		assertTrue(new File(a.getParentFile(), "renamed.pdf").exists());
		assertEquals("renamed.pdf", rows(list).get(0));
		String cached = FileCache.getInstance(list).getAsString("PDFDAOARRAY_LIST");
		assertTrue(cached.contains("Docs/renamed.pdf") && !cached.contains("a.pdf")
				&& cached.contains("Docs/b.pdf"));
	}

	@Test
	public void deleteAfterConfirmRemovesFileRowAndCacheEntry() throws Exception {
		File a = file("a.pdf", "x");
		file("b.pdf", "x");
		file("c.pdf", "x");
		PDFListActivity list = launchList(3).get();
		int position = rows(list).indexOf("a.pdf");

		// Item 1 of the long-press menu is delete, and the confirmation's negative button leaves
		// both file and row alone.
		longPress(list, position, 1);
		button(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.exists());
		assertEquals(3, rows(list).size());

		longPress(list, position, 1);
		button(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertEquals(new HashSet<>(Arrays.asList("b.pdf", "c.pdf")), new HashSet<>(rows(list)));
		assertFalse(FileCache.getInstance(list).getAsString("PDFDAOARRAY_LIST").contains("a.pdf"));

		// Deleting from a search result leaves the rest of the list.
		list.findViewById(R.id.pdflist_imagesearch).performClick();
		((EditText) list.findViewById(R.id.pdflist_search_text)).setText("c");
		// "c" matches only c.pdf, so it is row 0 of the result; after back, the full list lacks it
		// and the cache keeps b.pdf.
		longPress(list, 0, 1);
		button(AlertDialog.BUTTON_POSITIVE);
		list.findViewById(R.id.pdflist_back).performClick();
		assertEquals(Arrays.asList("b.pdf"), rows(list));
		assertTrue(FileCache.getInstance(list).getAsString("PDFDAOARRAY_LIST").contains("b.pdf"));
	}

	@Test
	public void pickFileOpensTheViewerOrToastsWithoutDataOrPicker() throws Exception {
		Uri picked = Uri.fromFile(file("picked.pdf", "x"));
		PDFListActivity list = launchList(1).get();

		menu(list, R.id.pdflist_more, R.id.pdflist_more_getcontent);
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("application/pdf", request.intent.getType());
		// A result carrying a Uri opens PDFViewActivity on that same Uri; a result with no data
		// only raises a toast.
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(picked, viewer.getData());

		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		assertEquals(app().getString(R.string.dataerror), ShadowToast.getTextOfLatestToast());

		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// app resolves, and the screen turns that into the pick error toast.
		shadowOf(app()).checkActivities(true);
		menu(list, R.id.pdflist_more, R.id.pdflist_more_getcontent);
		assertEquals(app().getString(R.string.toast_pick_file_error), ShadowToast.getTextOfLatestToast());
	}

	/** Launches the list screen and says whether the rate prompt came up. */
	private static boolean rateShownOnLaunch(Activity[] launched) {
		// Cleared first, so a dialog from an earlier launch is not taken for this one; create()
		// alone counts as a launch, and the array hands the activity back to the caller.
		ShadowAlertDialog.reset();
		launched[0] = Robolectric.buildActivity(PDFListActivity.class).create().get();
		AlertDialog dialog = latestDialog();
		return dialog != null && dialog.isShowing() && app().getString(R.string.rateappname)
				.equals(shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void ratePromptFromTheThirdLaunchNotNowPostponesAndStarsOpenTheStore() throws Exception {
		Activity[] list = new Activity[1];
		assertFalse(rateShownOnLaunch(list));
		assertFalse(rateShownOnLaunch(list));
		// The prompt comes on the third launch; "not now" restarts the count, so it returns on the
		// sixth.
		assertTrue(rateShownOnLaunch(list));
		button(AlertDialog.BUTTON_NEGATIVE);

		assertFalse(rateShownOnLaunch(list));
		assertFalse(rateShownOnLaunch(list));
		assertTrue(rateShownOnLaunch(list));
		button(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(list[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());

		assertFalse(rateShownOnLaunch(list));
	}
}
