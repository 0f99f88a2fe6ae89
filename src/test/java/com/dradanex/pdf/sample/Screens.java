/*
 * Shared helpers for the Robolectric screen tests. storage() mounts the emulated external storage
 * and grants the storage permissions, and every file helper calls it first, so a test that writes
 * a file also has storage the screen can read. launchList starts the list screen and waits for its
 * rows. rows, rowViews, menu, longPress, rename, tap and button read or drive whichever list and
 * dialog the screen shows last, and installApp adds fake receivers to the package manager.
 */
package com.dradanex.pdf.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helpers: files in the emulated external storage, the list screen as a user starts it,
 * and the menus and dialogs a user taps.
 */
class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Mounts the external storage and grants the storage permissions, as "Allow" would. */
	static File storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");
		return Environment.getExternalStorageDirectory();
	}

	static File file(String name, String content) throws IOException {
		File file = new File(storage(), name);
		// Creates missing parent folders, so names such as Docs/a.pdf work.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A PDF of the given pages, with an outline entry on page 1 and a child on the last page. */
	static File pdf(String name, int pages) throws IOException {
		File file = new File(storage(), name);
		file.getParentFile().mkdirs();
		// pages must be at least 1, since the outline points at page 0 and page pages - 1; with
		// one page both entries point at the same page.
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				document.addPage(new PDPage());
			}
			PDOutlineItem chapter = new PDOutlineItem();
			chapter.setTitle("Chapter");
			chapter.setDestination(document.getPage(0));
			PDOutlineItem section = new PDOutlineItem();
			section.setTitle("Section");
			section.setDestination(document.getPage(pages - 1));
			chapter.addLast(section);
			PDDocumentOutline outline = new PDDocumentOutline();
			outline.addLast(chapter);
			document.getDocumentCatalog().setDocumentOutline(outline);
			document.getDocumentInformation().setTitle("Test document");
			document.save(file);
		}
		return file;
	}

	/** Runs the main looper until done says so, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) {
		// 500 rounds of 20 ms make the ten seconds; on timeout it returns quietly, and the
		// caller's next assertion fails instead.
		for (int i = 0; i < 500; i++) {
			// Idling runs everything posted to the main looper so far, so posted updates reach the
			// views before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static ActivityController<PDFListActivity> launchList(int expectedRows) {
		ActivityController<PDFListActivity> controller = Robolectric
				.buildActivity(PDFListActivity.class).setup();
		waitFor(() -> rows(controller.get()).size() == expectedRows);
		return controller;
	}

	static ListView shownList(Activity activity) {
		ListView pdfs = activity.findViewById(R.id.pdf_title_listview);
		// The screen has one list for PDFs and one for text files; whichever is visible counts as
		// shown.
		return pdfs.getVisibility() == View.VISIBLE ? pdfs
				: (ListView) activity.findViewById(R.id.text_title_listview);
	}

	/** The row views the list screen shows, bound by its adapter. */
	static List<View> rowViews(Activity activity) {
		ListView list = shownList(activity);
		List<View> rows = new ArrayList<View>();
		// A null convertView asks the adapter for a new row each time; with no adapter yet, the
		// result is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The title of each shown row. */
	static List<String> rows(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (View row : rowViews(activity)) {
			TextView title = row.findViewById(R.id.pdf_title);
			// PDF rows carry pdf_title and text rows txt_title; whichever exists is read.
			titles.add((title != null ? title : (TextView) row.findViewById(R.id.txt_title))
					.getText().toString());
		}
		return titles;
	}

	/** Opens the more menu with the button and taps the item. */
	static void menu(Activity activity, int moreButton, int item) {
		activity.findViewById(moreButton).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
	}

	static void longPress(Activity activity, int position, int menuItem) {
		ListView list = shownList(activity);
		// The clicked view is passed as null and the id as the position, so the listener must work
		// from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// Picks an entry of the menu dialog the long press opened; in the tests, 0 is rename and 1
		// is delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
	}

	/** Renames the row through its dialog and gives the name that the dialog showed. */
	static String rename(Activity list, int position, String name) {
		longPress(list, position, 0);
		EditText edit = latestDialog().findViewById(R.id.rename_edittext);
		String shown = edit.getText().toString();
		edit.setText(name);
		button(AlertDialog.BUTTON_POSITIVE);
		return shown;
	}

	static void tap(Activity activity, int position) {
		ListView list = shownList(activity);
		list.getOnItemClickListener().onItemClick(list, null, position, position);
	}

	static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling after the click lets work the button posted finish before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs an app whose activity takes the action for the MIME type, or for https links. */
	static void installApp(String packageName, String activityName, String action, String type)
			throws Exception {
		ComponentName component = new ComponentName(packageName, activityName);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// With no type, the filter matches https links instead, as a browser's would, for the
		// store web page fallback.
		if (type != null) {
			filter.addDataType(type);
		} else {
			filter.addDataScheme("https");
		}
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
