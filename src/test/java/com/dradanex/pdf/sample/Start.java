/*
 * Runs the app headless under Robolectric as a command-line viewer. The test copies a host folder
 * into the emulated storage and launches the activity the manifest names. It then polls the main
 * looper until the progress view is gone and prints the text of every row of whichever list is
 * showing. collectTexts walks each row's view tree depth first, so a row's texts come out in
 * layout order, joined by " | ".
 */
package com.dradanex.pdf.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start for people: mvn -q test -Dtest=Start -Dfiles=folder
 * It puts the folder's files into the emulated external storage, mounts it, grants the storage
 * permissions as a user's "Allow" would, starts the launcher activity that the manifest names,
 * lets the background scan finish and prints each row the list screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// Without -Dfiles this falls back to the working directory. Making it absolute keeps
		// relativize below consistent with the paths Files.walk returns, since they share this
		// root.
		Path folder = new File(System.getProperty("files", ".")).getAbsoluteFile().toPath();
		Path storage = Environment.getExternalStorageDirectory().toPath();
		try (Stream<Path> paths = Files.walk(folder)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				if (Files.isRegularFile(path)) {
					// Keeps the folder's relative layout: folder/Docs/a.pdf lands at
					// storage/Docs/a.pdf. Files.copy throws if that target already exists.
					Path target = storage.resolve(folder.relativize(path).toString());
					Files.createDirectories(target.getParent());
					Files.copy(path, target);
				}
			}
		}
		// Both steps run before the activity is built, so its setup already sees mounted storage
		// and granted permissions.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(application).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");

		Intent launch = application.getPackageManager()
				.getLaunchIntentForPackage(application.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup().get();
		View progress = activity.findViewById(R.id.progressBar_relativelayout);
		// At most 600 rounds of 50 ms, about 30 seconds. Idling the main looper runs whatever the
		// background work posted back; without it the progress view would never be hidden.
		for (int i = 0; i < 600 && progress.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		ListView list = activity.findViewById(R.id.pdf_title_listview);
		// The PDF list wins when it is visible; otherwise the text list is printed.
		if (list.getVisibility() != View.VISIBLE) {
			list = activity.findViewById(R.id.text_title_listview);
		}
		System.out.println(list.getCount() + " file(s) in " + storage);
		for (int i = 0; i < list.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// getView with a null convertView builds a fresh row for each position, so rows that
			// would be off screen are printed as well.
			collectTexts(list.getAdapter().getView(i, null, list), texts);
			System.out.println(String.join(" | ", texts));
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
