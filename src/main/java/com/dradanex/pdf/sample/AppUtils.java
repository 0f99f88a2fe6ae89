/*
 * Static helpers with no shared state, used across the screens. sendIntent builds one send intent
 * for PDFs. shareFiles offers that intent through a chooser and sendToFax aims it at a single app,
 * and both ask the package manager first, so they can return false rather than start nothing.
 * openStore tries the store app and falls back to its web page; it serves both rating and the fax
 * search that promptInstallFaxApp offers.
 */
package com.dradanex.pdf.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.Gunagrahin.pdfreaderandviewer.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: dates and sizes as shown in the lists, the keyboard, the store
 * page, and sending files to other apps.
 */
public class AppUtils {
	/**
	 * The same pattern as GsonFactory: 24-hour HH, MM for month and mm for minute.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A new SimpleDateFormat is made per call because that class is not thread-safe; Locale.US
	 * keeps ASCII digits, so the text always has the yyyy-MM-dd HH:mm:ss shape whatever the device
	 * language.
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
	}

	/**
	 * Text that does not parse gives the epoch, so it sorts as the oldest.
	 */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * File.length() gives 0 for a file that does not exist, so a missing file reads as empty.
	 */
	public static long getFileSize(File file) {
		return file.length();
	}

	/**
	 * 1536 gives "1.5KB"; sizes below 1024 are counted in bytes.
	 */
	public static String formatFileSize(long size) {
		// Locale.US fixes the decimal point as '.', and #.## keeps at most two decimals and drops
		// trailing zeros: 1048576 gives "1MB", and 1500000 gives 1500000 / 1048576 = 1.43 and so
		// "1.43MB".
		DecimalFormat format = new DecimalFormat("#.##",
				DecimalFormatSymbols.getInstance(Locale.US));
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the given view tells the input method which window's keyboard to
		// close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Opens this app's page in the store app, or on the store's web site when no store app
	 * answers.
	 */
	public static void rateApp(Activity activity) {
		openStore(activity, "details?id=" + activity.getPackageName(),
				"apps/details?id=" + activity.getPackageName());
	}

	/**
	 * Callers pass only the part after the scheme and host: rateApp passes the details page of
	 * this package, promptInstallFaxApp a search for fax.
	 */
	private static void openStore(Activity activity, String marketPath, String webPath) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://" + marketPath)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/" + webPath)));
		}
	}

	/**
	 * Callers must pass at least one Uri, since the single case reads uris.get(0). Two or more go
	 * as a list under ACTION_SEND_MULTIPLE; one goes alone under ACTION_SEND, which receivers of a
	 * single file read.
	 */
	private static Intent sendIntent(String text, ArrayList<Uri> uris) {
		Intent intent;
		if (uris.size() > 1) {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		}
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	/**
	 * Offers the files to every app that takes them, through a chooser. Returns false when no app
	 * takes them.
	 */
	public static boolean shareFiles(Activity activity, String text, ArrayList<Uri> uris) {
		Intent intent = sendIntent(text, uris);
		// Checking for receivers first lets the caller react, for instance with showShareError,
		// when nothing would take the files.
		if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			return false;
		}
		activity.startActivity(Intent.createChooser(intent, activity
				.getResources().getString(R.string.share)));
		return true;
	}

	public static void showShareError(Activity activity) {
		Toast.makeText(activity,
				activity.getResources().getString(R.string.errorsharepdf),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The page count of the PDF at path, or 0 when it cannot be read.
	 */
	public static int getPdfInfo(String path) {
		try (PDDocument document = Loader.loadPDF(new File(path))) {
			return document.getNumberOfPages();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Sends the files to the first installed app that takes a PDF and whose package or activity
	 * name contains "fax". Returns false when there is none.
	 */
	public static boolean sendToFax(Activity activity, String text, ArrayList<Uri> uris) {
		Intent intent = sendIntent(text, uris);
		List<ResolveInfo> infos = activity.getPackageManager()
				.queryIntentActivities(intent, 0);
		// The order of queryIntentActivities decides which match wins when several apps qualify;
		// the name test is a lower-cased substring check, so a package such as com.example.efax
		// counts.
		for (ResolveInfo info : infos) {
			if (info.activityInfo.packageName.toLowerCase().contains("fax")
					|| info.activityInfo.name.toLowerCase().contains("fax")) {
				// Naming the component makes the intent explicit, so it goes straight to that app
				// without a chooser.
				intent.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
				activity.startActivity(intent);
				return true;
			}
		}
		return false;
	}

	public static void promptInstallFaxApp(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("No fax application is installed. Look for one in the store?")
				.setPositiveButton(activity.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel passes a null listener, which just closes the dialog.
								openStore(activity, "search?q=fax", "search?q=fax");
							}
						})
				.setNegativeButton(activity.getResources().getString(R.string.cancel), null)
				.create().show();
	}
}
