/*
 * Shows a text file for viewing, editing and sharing; its path comes from the "TXTDATAPATH" extra.
 * onCreate stores the path and sets up the shared fields, then initViews wires the buttons and
 * starts loading. loadTask reads the file on a background thread into content and fileName. It
 * then posts message 1 to handler, which fills the title and both text views on the UI thread.
 * Edit and save swap between the read-only and editable views, and save writes the edited text
 * back to the same path. Share offers either the file itself or the edited text.
 */
package com.dradanex.pdf.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Gunagrahin.pdfreaderandviewer.R;
import com.dradanex.pdf.BannerHelper;
import com.dradanex.pdf.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private ImageView editButton;
	private TextView titleView;
	private ImageView saveButton;
	private ImageView shareButton;

	private TextView resultTextView;
	private EditText resultEditView;

	public static View rootView;
	private String filePath;

	/**
	 * Reads the whole file into one string and records its name in fileName for the title. It
	 * returns "" for a directory and after a read error.
	 */
	private String readTextFile(String filePath) {
		String content = "";
		File file = new File(filePath);
		fileName = file.getName();
		if (file.isDirectory()) {

			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try (InputStream instream = new FileInputStream(file)) {
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// Read every line of the file into the line-variable, one
					// line at the time
					while ((line = buffreader.readLine()) != null) {
						// Each line gets a trailing "\n", so a file with lines "a" and "b" gives
						// "a\nb\n".
						content += line + "\n";
					}
				}
			} catch (FileNotFoundException e) {
				// This runs on the loading thread, so the toast is shown on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "The File doesn't not exist.",
								Toast.LENGTH_SHORT).show();
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;

	}

	/**
	 * Replaces the file at filePath with s. Exceptions are only printed, so the caller never
	 * learns whether the write worked.
	 */
	public static void writeTextFile(String s, String filePath) {
		try {
			File f = new File(filePath);
			// An existing file is deleted, and FileWriter below creates it again. A missing file
			// is created first.
			if (f.exists()) {
				f.delete();
			} else {
				f.createNewFile();
			}
			FileWriter out = new FileWriter(filePath);
			out.write(s);

			out.flush();
			out.close();
			System.out.println(out);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * The listeners use the activity field, so this must run after onCreate has assigned it.
	 */
	private void initViews() {
		backButton = findViewById(R.id.ocrtextactivity_back);
		editButton = findViewById(R.id.ocrtextactivity_edit);
		titleView = findViewById(R.id.ocrtextactivity_title);
		saveButton = findViewById(R.id.ocrtextactivity_save);
		shareButton = findViewById(R.id.ocrtextactivity_share);
		resultTextView = findViewById(R.id.ocrtextactivity_result_textview);
		resultEditView = findViewById(R.id.ocrtextactivity_result_editview);

		backButton.setOnClickListener(activity);
		editButton.setOnClickListener(activity);
		saveButton.setOnClickListener(activity);
		shareButton.setOnClickListener(activity);

		startLoading();
	}

	/**
	 * The loading flag stops a second load thread while one is running; handler clears it when the
	 * load finishes.
	 */
	private void startLoading() {
		if (loading == false) {
			loading = true;
			showProgress("",
					activity.getResources().getString(R.string.loadingtxtfile));

			new Thread(loadTask).start();

		}
	}

	/**
	 * Runs off the UI thread. It only sets content and fileName and posts a message, and handler
	 * applies them to the views.
	 */
	private Runnable loadTask = new Runnable() {
		@Override
		public void run() {

			content = readTextFile(filePath);

			Message m = new Message();
			m.what = 1;
			handler.sendMessage(m);

		}
	};
	private boolean loading = false;
	/**
	 * Built while the activity is constructed, so it handles messages on the main thread. Only
	 * message 1, the end of a load, has an effect.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissProgress();
				loading = false;
				titleView.setText(fileName);
				resultTextView.setText(content);
				resultEditView.setText(content);
				break;

			default:
				break;
			}

		}
	};
	private String content = "";
	private String fileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_text);

		// This must run before BannerHelper.showBanner, which receives the static rootView.
		captureRootView();
		BannerHelper.showBanner(getApplicationContext(),rootView);
		Tracker.track(getApplicationContext());

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			// The path is used for reading, saving and sharing the file.
			filePath = bundle.getString("TXTDATAPATH");
		}

		MyApplication.instances.add(this);
		activity = this;
		application = MyApplication.getInstance(activity);
		preferences = activity.getSharedPreferences("SimpleScannerPro",
				Activity.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		if (!application.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initViews();
	}

	private ProgressDialog progressDialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private  TextActivity activity;
	private MyApplication application;

	/**
	 * The dialog offers two actions: share the file through targeted send intents, or share the
	 * edited text as plain text.
	 */
	private void showShareDialog() {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.share_txt_or_text_dialog, null);
		TextView txtButton = contentView
				.findViewById(R.id.sharedialog_ocr_txt_textview);
		TextView textButton = contentView
				.findViewById(R.id.sharedialog_ocr_text_textview);

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(contentView).create();
		txtButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.track(getApplicationContext());
				if (dialog != null) {
					dialog.cancel();
				}

				List<Uri> uris = new ArrayList<Uri>();
				File outputFile = new File(filePath);
				Uri uri = Uri.fromFile(outputFile);
				uris.add(uri);

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/text");
				List<Intent> targetedShareIntents = new ArrayList<Intent>();

				List<ResolveInfo> resInfos = getPackageManager()
						.queryIntentActivities(intent, 0);
				// If no activity handles the "application/text" send intent, nothing happens and
				// no chooser opens.
				if (!resInfos.isEmpty()) {
					for (ResolveInfo resInfo : resInfos) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("application/text");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								outputFile.getName());
						shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
						shareIntent.setPackage(resInfo.activityInfo.packageName);
						shareIntent.setClassName(
								resInfo.activityInfo.packageName,
								resInfo.activityInfo.name);
						targetedShareIntents.add(shareIntent);
					}
					if (targetedShareIntents.size() > 0) {
						// The first targeted intent becomes the chooser's base intent, and the
						// remaining ones are added as initial intents. For example, three handlers
						// give one base intent plus two extras.
						Intent chooserIntent = Intent.createChooser(
								targetedShareIntents.remove(0), "Share TXT file");
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
								targetedShareIntents
										.toArray(new Parcelable[] {}));
						startActivity(chooserIntent);
					} else {
						Toast.makeText(activity,
								"Error: Cannot open or share created TXT report.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		textButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.track(getApplicationContext());
				if (dialog != null) {
					dialog.cancel();
				}
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				// This shares what is currently in the edit view, including edits that have not
				// been saved.
				share.putExtra(Intent.EXTRA_TEXT, resultEditView.getText()
						.toString());
				share.setType("text/plain");
				startActivity(Intent.createChooser(share, activity
						.getResources().getString(R.string.share)));

			}
		});
		dialog.show();

	}

	/**
	 * The first call creates an indeterminate dialog that cannot be cancelled. Later calls change
	 * the title and message only while the dialog is already showing, then show it again.
	 */
	public void showProgress(String title, String message) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(activity, title, message, true,
					false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}

		progressDialog.show();
	}

	public void captureRootView() {
		rootView = getWindow().getDecorView()
				.getRootView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner has its view by now; the static field must not keep this window.
		rootView = null;
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ocrtextactivity_back: {
			Tracker.track(getApplicationContext());
			finish();
		}
			break;
		case R.id.ocrtextactivity_edit: {
			Tracker.track(getApplicationContext());
			editButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			resultTextView.setVisibility(View.GONE);
			resultEditView.setVisibility(View.VISIBLE);

			// The edit view holds at least as many characters as the text view, because save trims
			// the text view's copy. So this index stays in range and puts the cursor at or near
			// the end.
			resultEditView.setSelection(resultTextView.getText().length());
			resultEditView.requestFocus();
			AppUtils.showKeyboard(resultEditView);

		}
			break;
		case R.id.ocrtextactivity_save: {
			Tracker.track(getApplicationContext());
			editButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			resultTextView.setVisibility(View.VISIBLE);
			resultEditView.setVisibility(View.GONE);
			// The read-only view shows the trimmed text, while the file gets the untrimmed text
			// from the edit view.
			resultTextView.setText(resultEditView.getText().toString().trim());
			resultEditView.clearFocus();
			AppUtils.hideKeyboard(activity, resultEditView);

			writeTextFile(resultEditView.getText().toString(), filePath);

		}
			break;
		case R.id.ocrtextactivity_share: {
			Tracker.track(getApplicationContext());
			AppUtils.hideKeyboard(activity, resultEditView);
			showShareDialog();
		}
			break;

		}
	}

}
