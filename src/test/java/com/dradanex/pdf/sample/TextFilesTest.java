/*
 * Robolectric tests of the plain-text side of the app. They cover the list in text mode, renaming
 * and deleting rows, opening a file in TextActivity, editing and saving it, sharing it, picking a
 * file through the system picker, and TextActivity.writeTextFile. textList stores the list mode
 * before it launches the list. open waits for TextActivity's title before any assertion reads the
 * screen. Files come from the shared helpers and live in the emulated storage.
 */
package com.dradanex.pdf.sample;

import static com.dradanex.pdf.sample.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextFilesTest {

	private static PDFListActivity textList(int rows) {
		// Storing 1 under DEFULAT_PDF_OR_TXT makes the list show text files, as the loadingtxtfile
		// title asserted below shows. commit rather than apply writes the value before launchList
		// starts the activity.
		app().getSharedPreferences("pdfviewer", 0).edit().putInt("DEFULAT_PDF_OR_TXT", 1).commit();
		return launchList(rows).get();
	}

	private static TextActivity open(Intent intent) {
		TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
		// Blocks until the title view holds text. Every caller reads the screen only after this,
		// including the missing-file case, which then checks its toast.
		waitFor(() -> text(text, R.id.ocrtextactivity_title).length() > 0);
		return text;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void textListShowsEachTextFileAndRenameAndDeleteWorkOnIt() throws Exception {
		File notes = file("Docs/notes.txt", "line");
		File todo = file("Docs/todo.txt", "x");
		// A PDF sitting in the same storage must stay out of the text list, which is why two rows
		// are expected.
		file("doc.pdf", "x");
		PDFListActivity list = textList(2);
		assertEquals(list.getString(R.string.loadingtxtfile), text(list, R.id.progressBar_title));
		assertEquals(new HashSet<>(Arrays.asList("notes.txt", "todo.txt")), new HashSet<>(rows(list)));
		View row = rowViews(list).get(rows(list).indexOf("notes.txt"));
		assertEquals(notes.getPath(), ((TextView) row.findViewById(R.id.txt_path)).getText().toString());
		// 4B is the byte length of "line", which was written without a trailing newline.
		assertEquals("4B", ((TextView) row.findViewById(R.id.txtsize_textview)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txtlasttime_textview)).length() > 0);

		rename(list, rows(list).indexOf("notes.txt"), "todo");
		assertEquals(app().getString(R.string.namealreadlyexists),
				shadowOf(latestDialog()).getMessage().toString());
		assertTrue(notes.exists());
		rename(list, rows(list).indexOf("notes.txt"), "memo");
		assertTrue(new File(notes.getParentFile(), "memo.txt").exists());
		assertFalse(notes.exists());
		// Option 1 of the long-press menu, confirmed with the positive button, deletes the file,
		// and the list drops its row.
		longPress(list, rows(list).indexOf("todo.txt"), 1);
		button(AlertDialog.BUTTON_POSITIVE);
		assertFalse(todo.exists());
		assertEquals(Arrays.asList("memo.txt"), rows(list));
	}

	@Test
	public void tapOpensTheFileAndEditThenSaveWritesItBack() throws Exception {
		File notes = file("notes.txt", "first\nsecond\n");
		PDFListActivity list = textList(1);
		tap(list, 0);
		TextActivity text = open(shadowOf(list).getNextStartedActivity());
		assertEquals("notes.txt", text(text, R.id.ocrtextactivity_title));
		// The file's text is shown unchanged, trailing newline included.
		assertEquals("first\nsecond\n", text(text, R.id.ocrtextactivity_result_textview));

		text.findViewById(R.id.ocrtextactivity_edit).performClick();
		EditText editor = text.findViewById(R.id.ocrtextactivity_result_editview);
		assertEquals(View.VISIBLE, editor.getVisibility());
		editor.setText("Hi");
		text.findViewById(R.id.ocrtextactivity_save).performClick();
		// Saving writes exactly the edited text, with no newline added. It also updates the
		// read-only view and hides the editor again.
		assertEquals("Hi", read(notes));
		assertEquals("Hi", text(text, R.id.ocrtextactivity_result_textview));
		assertEquals(View.GONE, editor.getVisibility());

		notes.delete();
		// The TXTDATAPATH extra alone opens the screen. Because notes was deleted just before, the
		// screen is expected to answer with a toast instead.
		open(new Intent().putExtra("TXTDATAPATH", notes.getPath()));
		assertEquals("The File doesn't not exist.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAsAFileOrAsPlainText() throws Exception {
		File notes = file("notes.txt", "shared words");
		// A fake app taking ACTION_SEND for application/text gives the share chooser a target to
		// name.
		installApp("com.example.notes", "com.example.notes.Send", Intent.ACTION_SEND, "application/text");
		TextActivity text = open(new Intent().putExtra("TXTDATAPATH", notes.getPath()));

		text.findViewById(R.id.ocrtextactivity_share).performClick();
		// The first choice shares the file itself as EXTRA_STREAM. The second shares its content
		// as text/plain, where every line ends with a newline, so "shared words" comes back as
		// "shared words\n".
		latestDialog().findViewById(R.id.sharedialog_ocr_txt_textview).performClick();
		Intent target = shadowOf(text).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.notes", target.getPackage());
		assertEquals(Uri.fromFile(notes), target.getParcelableExtra(Intent.EXTRA_STREAM));

		text.findViewById(R.id.ocrtextactivity_share).performClick();
		latestDialog().findViewById(R.id.sharedialog_ocr_text_textview).performClick();
		target = shadowOf(text).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", target.getType());
		assertEquals("shared words\n", target.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pickedTextFileOpensInTheTextScreen() throws Exception {
		File notes = file("notes.txt", "x");
		PDFListActivity list = textList(1);
		// The more menu's get-content entry starts the picker for a result, asking for
		// application/text.
		menu(list, R.id.pdflist_more, R.id.pdflist_more_getcontent);
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("application/text", request.intent.getType());

		// A file URI result is forwarded to TextActivity on that file.
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(notes)));
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("notes.txt", text(open(opened), R.id.ocrtextactivity_title));

		// A content URI with no file path behind it is read through the content resolver. The
		// registered stream supplies the bytes, and as with sharing, each line comes back ending
		// in a newline.
		Uri content = Uri.parse("content://com.example.files/document/9");
		shadowOf(app().getContentResolver()).registerInputStream(content,
				new ByteArrayInputStream("picked words".getBytes(StandardCharsets.UTF_8)));
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(content));
		TextActivity picked = open(shadowOf(list).getNextStartedActivity());
		assertEquals("picked words\n", text(picked, R.id.ocrtextactivity_result_textview));
	}

	@Test
	public void writeTextFileLeavesExactlyTheGivenText() throws Exception {
		File file = file("a.txt", "a text longer than the next one");
		// The first write puts a shorter text over a longer file, so it must truncate the file.
		// The second write checks that 2000 characters (400 lines of 5) are kept whole.
		TextActivity.writeTextFile("Hi", file.getPath());
		assertEquals("Hi", read(file));

		String longText = "line\n".repeat(400);
		TextActivity.writeTextFile(longText, file.getPath());
		assertEquals(longText, read(file));
	}
}
