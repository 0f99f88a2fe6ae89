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
		pdf("Docs/report.pdf", 2);
		file("empty.pdf", "");
		file("notes.txt", "hello");
		PDFListActivity list = launchList(2).get();

		assertEquals(new HashSet<>(Arrays.asList("report.pdf", "empty.pdf")), new HashSet<>(rows(list)));
		for (View row : rowViews(list)) {
			TextView title = row.findViewById(R.id.pdf_title);
			boolean empty = title.getText().toString().equals("empty.pdf");
			assertEquals(app().getColor(empty ? R.color.red : R.color.actionbarcolor),
					title.getCurrentTextColor());
			assertTrue(((TextView) row.findViewById(R.id.pdf_path)).getText().toString()
					.endsWith(empty ? "/empty.pdf" : "/Docs/report.pdf"));
			assertTrue(((TextView) row.findViewById(R.id.pdflasttime_textview)).getText().toString()
					.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertEquals(empty, ((TextView) row.findViewById(R.id.pdfsize_textview)).getText()
					.toString().equals("0B"));
		}
		assertTrue(new File(storage(), "PDF Viewer").isDirectory());

		PDFListActivity again = Robolectric.buildActivity(PDFListActivity.class).create().get();
		assertEquals(2, rows(again).size());
	}

	@Test
	public void backKeyLeavesSearchModeFirstThenExits() throws Exception {
		File notes = file("notes.txt", "x");
		PDFListActivity list = launchList(0).get();
		TextActivity text = Robolectric.buildActivity(TextActivity.class,
				new Intent().putExtra("TXTDATAPATH", notes.getPath())).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		list.findViewById(R.id.pdflist_imagesearch).performClick();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, list.findViewById(R.id.pdflist_search_relative).getVisibility());
		assertFalse(list.isFinishing());

		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(list.isFinishing());
		assertTrue(text.isFinishing());
	}
}
