/*
 * Lists the PDF and text files found on external storage and lets the user open, search, sort,
 * rename and delete them. onCreate first shows the list saved in FileCache from the last scan.
 * Each onResume calls startScan, whose worker thread walks the storage tree, sorts the results by
 * sortMode and posts MSG_SCAN_OVER to the main-thread handler. handleMessage then copies the
 * results into the shown lists (pdfItems, txtItems) and the full lists (allPdfs, allTxts), saves
 * them and refreshes the adapters. fileType picks which pair of lists every action works on, and
 * list positions always index the shown list. A rating prompt is driven by counters kept in
 * SharedPreferences.
 */
package com.dradanex.pdf.sample;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

import com.Gunagrahin.pdfreaderandviewer.R;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.reflect.TypeToken;
import com.dradanex.pdf.AdsConfig;
import com.dradanex.pdf.BannerHelper;
import com.dradanex.pdf.Tracker;

public class PDFListActivity extends BaseActivity implements Callback,
		OnClickListener {
	/**
	 * Self-reference used as the Context for dialogs, toasts and adapters created inside anonymous
	 * listeners.
	 */
	private PDFListActivity activity;
	private MyApplication app;

	private ImageView moreButton, searchButton, backButton, searchClearButton;
	private TextView appNameView;

	private RelativeLayout searchLayout;
	private EditText searchEdit;

	private RelativeLayout progressLayout;
	private TextView progressTitle;

	/**
	 * Both lists are built, but onCreate makes only the one matching fileType visible.
	 */
	private ListView pdfListView, txtListView;

	private PopupWindow morePopup;

	/**
	 * Shown PDF list bound to pdfAdapter; during a search it holds only the matching entries of
	 * allPdfs, and positions from pdfListView index it.
	 */
	private ArrayList<PdfFileInfo> pdfItems = new ArrayList<PdfFileInfo>();

	private ArrayList<TxtFileInfo> txtItems = new ArrayList<TxtFileInfo>();
	private PdfListAdapter pdfAdapter;
	private TxtListAdapter txtAdapter;
	/**
	 * Holds the JSON of the last scan under the keys used by savePdfList and saveTxtList, so the
	 * next launch can show a list before scanning finishes.
	 */
	private FileCache listCache;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Value of the "times" preference read before this launch's increment, so it is 0 on the first
	 * launch, 1 on the second, and so on.
	 */
	private int launchCount;
	private boolean reminderLater;
	/**
	 * Count of activity creations since the user chose "not now" on the rating prompt; onCreate
	 * compares it against 3.
	 */
	private int inAndOutTimes;
	private AlertDialog rateDialog;

	/**
	 * Sorts newest first: when file2 is later (m1 = 100, m2 = 200) it returns 1, so file1 goes
	 * after file2. The dates are parsed back from the formatted strings that scanDirectory stored.
	 */
	private Comparator<PdfFileInfo> pdfDateComparator = new Comparator<PdfFileInfo>() {

		@Override
		public int compare(PdfFileInfo file1, PdfFileInfo file2) {
			long m1 = AppUtils.parseDate(file1.getLastModified()).getTime();
			long m2 = AppUtils.parseDate(file2.getLastModified())
					.getTime();
			if (m2 > m1) {
				return 1;
			} else if (m2 < m1) {
				return -1;
			} else {
				return 0;
			}
		}
	};
	private Comparator<TxtFileInfo> txtDateComparator = new Comparator<TxtFileInfo>() {

		@Override
		public int compare(TxtFileInfo file1, TxtFileInfo file2) {
			long m1 = AppUtils.parseDate(file1.getLastModified()).getTime();
			long m2 = AppUtils.parseDate(file2.getLastModified())
					.getTime();
			if (m2 > m1) {
				return 1;
			} else if (m2 < m1) {
				return -1;
			} else {
				return 0;
			}
		}
	};
	/**
	 * String.compareTo compares UTF-16 values, so the order is case-sensitive and "Zeta.pdf" sorts
	 * before "alpha.pdf".
	 */
	private Comparator<PdfFileInfo> pdfNameComparator = new Comparator<PdfFileInfo>() {

		@Override
		public int compare(PdfFileInfo file1, PdfFileInfo file2) {
			return file1.getName().compareTo(file2.getName());
		}
	};
	private Comparator<TxtFileInfo> txtNameComparator = new Comparator<TxtFileInfo>() {

		@Override
		public int compare(TxtFileInfo file1, TxtFileInfo file2) {
			return file1.getName().compareTo(file2.getName());
		}
	};

	/**
	 * Read from the "DEFULAT_PDF_OR_TXT" preference in onCreate and never changed in this class.
	 */
	private int fileType = 0; // 0 pdf ,1 text
	/**
	 * Set by the sort items in the popup; scanTask also applies it, so later scans come back in
	 * the chosen order.
	 */
	private int sortMode = 0; // 0 none, 1 date, 2 name.
	/**
	 * Stops a second scan thread from starting while one runs; only handleMessage clears it.
	 */
	private boolean scanning = false;
	private boolean searchMode = false;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * that thread, where views may be touched.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Filled only by the scan thread and read on the main thread after MSG_SCAN_OVER arrives.
	 */
	private ArrayList<PdfFileInfo> scannedPdfs = new ArrayList<PdfFileInfo>();
	// Scans the whole external storage for pdf and txt files in the background.
	private Runnable scanTask = new Runnable() {

		@Override
		public void run() {
			if (AppUtils.isSdCardAvailable()) {
				File sdDir = Environment.getExternalStorageDirectory();
				// Cleared first so results from an earlier scan do not pile up across resumes.
				scannedPdfs.clear();
				scannedTxts.clear();
				scanDirectory(sdDir);
				// Sorting happens on the worker thread before the message is posted, so the main
				// thread receives lists that are already ordered.
				if (sortMode == 1) {
					Collections.sort(scannedPdfs, pdfDateComparator);
					Collections.sort(scannedTxts, txtDateComparator);
				} else if (sortMode == 2) {
					Collections.sort(scannedPdfs, pdfNameComparator);
					Collections.sort(scannedTxts, txtNameComparator);
				}
				Message msg = new Message();
				msg.what = MSG_SCAN_OVER;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = MSG_NO_SDCARD;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Full lists that filtering rebuilds from and that deletes and renames write back to the
	 * cache.
	 */
	private ArrayList<PdfFileInfo> allPdfs = new ArrayList<PdfFileInfo>();
	private ArrayList<TxtFileInfo> allTxts = new ArrayList<TxtFileInfo>();
	private ArrayList<TxtFileInfo> scannedTxts = new ArrayList<TxtFileInfo>();
	private String pdfDirPath;

	/**
	 * Message codes for handleMessage: scan finished, storage unavailable, and rename target
	 * already taken.
	 */
	private static final int MSG_SCAN_OVER = 0;
	private static final int MSG_NO_SDCARD = 1;
	private static final int MSG_CANT_RENAME = 2;
	/**
	 * Root of this activity's window, set by captureRootView and handed to BannerHelper in
	 * onCreate.
	 */
	public static View rootView;

	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	@Override
	public boolean handleMessage(Message msg) {

		// Runs on the main thread for messages posted by the scan thread and by the rename dialog.
		switch (msg.what) {
		case MSG_SCAN_OVER:
			// Clearing the flag lets the next onResume start a fresh scan.
			scanning = false;
			savePdfList(scannedPdfs);
			saveTxtList(scannedTxts);
			// The same PdfFileInfo and TxtFileInfo objects go into the shown and the full lists,
			// so renaming an entry through pdfItems also changes it inside allPdfs.
			pdfItems.clear();
			pdfItems.addAll(scannedPdfs);
			allPdfs.clear();
			allPdfs.addAll(scannedPdfs);
			txtItems.clear();
			txtItems.addAll(scannedTxts);
			allTxts.clear();
			allTxts.addAll(scannedTxts);
			// If a search is active, refreshAdapters re-sets the search text, which filters the
			// newly scanned list again.
			refreshAdapters();
			break;
		case MSG_NO_SDCARD:
			scanning = false;
			Toast.makeText(activity, getString(R.string.sdcardnotready),
					Toast.LENGTH_SHORT).show();
			break;

		case MSG_CANT_RENAME:
			new AlertDialog.Builder(activity)
					.setTitle(getResources().getString(R.string.warning))
					.setMessage(
							getResources().getString(
									R.string.namealreadlyexists))
					.setPositiveButton(
							getResources().getString(R.string.ok), null)
					.create().show();
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing on
		// a plain Handler.
		return false;
	}

	/**
	 * Must run after setContentView so that the decor view already contains the layout.
	 */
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

	/**
	 * Called from each onResume. The thread is started whether or not storage is available,
	 * because scanTask repeats the check and reports through MSG_NO_SDCARD.
	 */
	public void startScan() {
		if (AppUtils.isSdCardAvailable()) {
			createPdfDir();
		} else {
			Toast.makeText(activity, getString(R.string.sdcardnotready),
					Toast.LENGTH_SHORT).show();
		}

		if (!scanning) {
			scanning = true;
			new Thread(scanTask).start();
		}

		// Forward a file opened from another app to the viewer.
		Intent intent = getIntent();
		// Data is present when the activity was opened for a file from another app. Clearing it on
		// the original intent stops a later onResume from forwarding the same file again.
		if (intent != null && intent.getData() != null) {

			Tracker.track(getApplicationContext());

			Intent intent2 = new Intent(this, PDFViewActivity.class);
			intent2.setData(intent.getData());
			intent.setData(null);
			startActivity(intent2);
			this.finish();
		}
	}

	/**
	 * Checks one folder, without recursion, for a file whose name ends exactly in ".pdf" and whose
	 * base name equals name, case-sensitively. For example, "Report.pdf" matches "Report", but
	 * "Report.PDF" is never compared.
	 */
	public boolean hasPdfNamed(File folder, String name) {
		if (folder == null || !folder.exists() || !folder.isDirectory()) {
			return false;
		}
		File[] files = folder.listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			if (file == null) {
				continue;
			}
			if (file.isDirectory()) {
				continue;
			}
			if (file.getName().endsWith(".pdf")) {
				// The suffix check guarantees a dot, so lastIndexOf finds the one before "pdf" and
				// the substring is the base name.
				String temp = file.getName().substring(0,
						file.getName().lastIndexOf("."));
				if (name.equals(temp)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Walks the tree depth-first on the scan thread and appends to scannedPdfs and scannedTxts.
	 * Suffixes match in any case here. Folders that cannot be listed (listFiles returns null) are
	 * skipped quietly.
	 */
	public void scanDirectory(File folder) {
		if (folder == null || !folder.exists() || !folder.isDirectory()) {
			return;
		}
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file == null) {
				continue;
			}
			if (file.isDirectory()) {
				scanDirectory(file);
				continue;
			}
			if (file.getName().toLowerCase().endsWith(".pdf")) {
				PdfFileInfo pdf = new PdfFileInfo();
				pdf.setName(file.getName());
				try {
					pdf.setFileSize(AppUtils.formatFileSize(AppUtils
							.getFileSize(file)));
					// Error code "1" marks an empty or unreadable PDF, which the item click
					// listener refuses to open; "0" marks a normal file.
					if (AppUtils.getFileSize(file) == 0) {
						pdf.setErrorCode("1");
					} else {
						pdf.setErrorCode("0");
						// The page count is kept only when the document can be read.
						int pages = AppUtils.getPdfInfo(file.getAbsolutePath());
						// Pages stay unset when getPdfInfo returns 0 or less.
						if (pages > 0) {
							pdf.setPages(pages + "");
						}
					}
				} catch (Exception e) {
					// Any failure while reading size or pages still adds the entry, with size
					// "0KB" and marked damaged.
					e.printStackTrace();
					pdf.setFileSize("0KB");
					pdf.setErrorCode("1");
				}
				pdf.setPath(file.getAbsolutePath());
				// Stored as a formatted string; the date comparators parse it back when sorting.
				pdf.setLastModified(AppUtils.formatDate(new Date(file
						.lastModified())));
				scannedPdfs.add(pdf);
			} else if (file.getName().toLowerCase().endsWith(".txt")) {
				TxtFileInfo txt = new TxtFileInfo();
				txt.setName(file.getName());
				try {
					txt.setFileSize(AppUtils.formatFileSize(AppUtils
							.getFileSize(file)));
				} catch (Exception e) {
					// If the size can't be read, the text entry is still added, with no size set.
					e.printStackTrace();
				}
				txt.setPath(file.getAbsolutePath());
				txt.setLastModified(AppUtils.formatDate(new Date(file
						.lastModified())));
				scannedTxts.add(txt);
			}
		}
	}

	/**
	 * position indexes the shown list for the current fileType, which may be a filtered subset.
	 * The entry is removed from the shown and the full list even when the file no longer exists.
	 */
	protected void confirmDelete(final int position) {
		new AlertDialog.Builder(activity)
				.setMessage(
						getResources().getString(
								R.string.areyousuiryouwanttodeletaallselected))
				.setPositiveButton(
						getResources().getString(R.string.ok),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								File file = null;
								// Both branches delete the file if it exists, then drop the entry
								// from both lists and rewrite the cache.
								if (fileType == 0) {
									file = new File(
											pdfItems.get(position).getPath());

									if (file != null && file.exists()) {
										file.delete();
									}
									// remove(int) returns the removed entry, and
									// allPdfs.remove(Object) then drops the matching entry from
									// the full list, which may sit at a different index.
									allPdfs.remove(pdfItems.remove(position));
									if (pdfAdapter != null) {
										pdfAdapter.notifyDataSetChanged();
									}
									// The cache is written from the full list, so deleting while
									// filtered does not drop the hidden entries.
									savePdfList(allPdfs);
								} else if (fileType == 1) {
									file = new File(
											txtItems.get(position).getPath());
									if (file != null && file.exists()) {
										file.delete();
									}
									// Same pattern as the PDF branch, for the text lists.
									allTxts.remove(txtItems.remove(position));
									if (txtAdapter != null) {
										txtAdapter.notifyDataSetChanged();
									}
									saveTxtList(allTxts);
								}
							}
						}).setNegativeButton(

						getResources().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		prefs = getSharedPreferences("pdfviewer", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		app = MyApplication.getInstance(activity);
		// Tablets are detected from the screen size class; phones are locked to portrait.
		app.setTablet(isTablet());

		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_pdflist);

		// Ads are initialized and the window root captured before the banner is given that root.
		MobileAds.initialize(getApplicationContext(),AdsConfig.APP_ID);
		captureRootView();
		BannerHelper.showBanner(this.getApplicationContext(),
				rootView);

		Tracker.track(getApplicationContext());

		listCache = FileCache.getInstance(this);
		// The stored counter goes up by one and is committed on every creation of this activity.
		launchCount = prefs.getInt("times", 0);
		// A marker preference is written only on the very first launch.
		if (launchCount == 0) {
			prefsEditor.putInt("ads_user_1.2.4", 1);
			prefsEditor.commit();
		}
		prefsEditor.putInt("times", launchCount + 1);
		prefsEditor.commit();

		reminderLater = prefs.getBoolean("ISCLICKREMINDERMELATER", false);

		inAndOutTimes = prefs.getInt("INANDOUTTIMES", 1);

		// fileType must be read before initViews, which picks the loading title from it.
		fileType = prefs.getInt("DEFULAT_PDF_OR_TXT", 0);

		// Views must exist before the visibility and adapter calls further down.
		initViews();

		// From API 23 on, onResume scans only after both storage permissions are granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// When both storage permissions are already held, permissionGranted lets onResume
			// scan; otherwise they are requested.
			if (ContextCompat.checkSelfPermission(activity,
					"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity,
							"android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
				permissionGranted = true;
			} else {
				requestStoragePermissions();
			}

		}

		// Ask for a rating after enough launches, or after enough visits once postponed.
		if ((prefs.getInt("ISSHOWRATE_NUMBER", 1) == 1)
				&& prefs.getInt("click_notnow_times", 0) <= 3) {

			// After a "not now", the prompt waits until inAndOutTimes reaches 3; otherwise it
			// appears once launchCount reaches 2, which is the third launch. It stops for good
			// once ISSHOWRATE_NUMBER rises above 1 or after a fourth "not now".
			if (prefs.getBoolean("ISCLICKREMINDERMELATER", false)) {

				if (inAndOutTimes >= 3) {

					// The isShowing check keeps a second rating dialog from stacking on one that
					// is already visible.
					if (rateDialog == null) {
						showRateDialog();
					} else {
						if (!rateDialog.isShowing()) {
							showRateDialog();
						}
					}

				}

			} else {
				if (launchCount >= 2) {

					if (rateDialog == null) {
						showRateDialog();
					} else {
						if (!rateDialog.isShowing()) {
							showRateDialog();
						}
					}

				}
			}
		}

		// reminderLater was read before the dialog could change it. Example: after "not now"
		// stores 1, the next creations read 1, 2 and 3, and the third prompts again.
		if (reminderLater) {
			prefsEditor.putInt("INANDOUTTIMES", inAndOutTimes + 1);
			prefsEditor.commit();
		}

		// The cached list for the current type is shown at once so the screen is filled while the
		// scan runs; the other type's list stays empty until the scan ends.
		if (fileType == 0) {

			pdfListView.setVisibility(View.VISIBLE);
			txtListView.setVisibility(View.GONE);
			// loadPdfList returns null when nothing has been cached yet, for example on the first
			// launch.
			if (loadPdfList() != null) {
				pdfItems.clear();
				allPdfs.clear();
				pdfItems.addAll(loadPdfList());
				allPdfs.addAll(pdfItems);
				refreshAdapters();
			}
		} else if (fileType == 1) {
			pdfListView.setVisibility(View.GONE);
			txtListView.setVisibility(View.VISIBLE);
			if (loadTxtList() != null) {
				txtItems.clear();
				allTxts.clear();
				txtItems.addAll(loadTxtList());
				allTxts.addAll(txtItems);
				refreshAdapters();
			}
		}

		if (prefs.getInt("ads_user_1.2.4", -1) == 1 && launchCount <= 0) {

		}

	}

	/**
	 * "Not now" counts the refusal, resets the visit counter and marks the reminder. The rate
	 * button raises ISSHOWRATE_NUMBER above 1, which stops future prompts, before calling
	 * AppUtils.rateApp.
	 */
	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(activity.getResources().getString(R.string.rateappname))
				.setMessage(
						activity.getResources().getString(R.string.newrate123))
				.setNegativeButton(
						activity.getResources().getString(R.string.notnow)
								.toUpperCase(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
								prefsEditor.putInt("click_notnow_times",
										prefs.getInt("click_notnow_times", 0) + 1);
								prefsEditor.putInt("INANDOUTTIMES", 1);
								inAndOutTimes = 1;
								prefsEditor
										.putBoolean("ISCLICKREMINDERMELATER",
												true);
								prefsEditor.commit();

							}
						})
				.setPositiveButton(activity.getResources().getString(R.string.stars)
						.toUpperCase(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						prefsEditor.putInt("ISSHOWRATE_NUMBER",
								prefs.getInt("ISSHOWRATE_NUMBER", 1) + 1);
						prefsEditor.commit();
						AppUtils.rateApp(activity);

					}
				});

		rateDialog = builder.create();
		rateDialog.setCanceledOnTouchOutside(false);
		// The dialog is not shown when the activity is already finishing.
		if (!activity.isFinishing()) {
			rateDialog.show();
		}

		// The listener is attached after show() and still applies to every later key event.
		rateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The down and up events of a single back press both have repeat count 0 and are
				// consumed. With outside touches also disabled, only the two buttons close the
				// dialog.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Finds the header, search and list views, wires the header buttons to this activity's onClick
	 * and shows the loading indicator, which refreshAdapters hides later.
	 */
	private void initViews() {
		appNameView = findViewById(R.id.pdflist_appname_textview);
		moreButton = findViewById(R.id.pdflist_more);
		searchButton = findViewById(R.id.pdflist_imagesearch);
		backButton = findViewById(R.id.pdflist_back);

		searchLayout = findViewById(R.id.pdflist_search_relative);
		searchEdit = findViewById(R.id.pdflist_search_text);
		searchClearButton = findViewById(R.id.pdflist_search_text_delete);

		pdfListView = findViewById(R.id.pdf_title_listview);
		progressLayout = findViewById(R.id.progressBar_relativelayout);
		progressTitle = findViewById(R.id.progressBar_title);

		if (fileType == 0) {
			progressTitle.setText(activity.getResources().getString(R.string.loadingpdffile));
		} else if (fileType == 1) {
			progressTitle.setText(activity.getResources().getString(R.string.loadingtxtfile));
		}
		progressLayout.setVisibility(View.VISIBLE);

		txtListView = findViewById(R.id.text_title_listview);
		setListeners();

		moreButton.setOnClickListener(activity);
		searchButton.setOnClickListener(activity);
		backButton.setOnClickListener(activity);
		searchClearButton.setOnClickListener(activity);

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while there is text.
				if (s.toString().equals("")) {
					searchClearButton.setVisibility(View.INVISIBLE);
				} else {
					searchClearButton.setVisibility(View.VISIBLE);
				}
				// Filtering happens only in search mode, so the text changes made by
				// exitSearchMode and refreshAdapters filter only while searchMode is still true.
				if (searchMode) {
					filterList(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pdflist_more:
			Tracker.track(getApplicationContext());
			showMorePopup();
			// Shown 48 dp above the anchor's lower edge; at density 2 that is 96 px.
			morePopup.showAsDropDown(v, 0, -dpToPx(48));
			break;
		case R.id.pdflist_imagesearch:
			Tracker.track(getApplicationContext());

			// Turns on filtering in the search box's TextWatcher.
			searchMode = true;

			searchButton.setVisibility(View.GONE);
			appNameView.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);

			searchEdit.requestFocus();
			AppUtils.showKeyboard(searchEdit);
			break;
		case R.id.pdflist_back:
			Tracker.track(getApplicationContext());
			exitSearchMode();
			break;
		case R.id.pdflist_search_text_delete:
			Tracker.track(getApplicationContext());
			searchEdit.setText("");
			break;
		}
	}

	/**
	 * Rebuilds the popup on every open, after dismissing the previous one. Its width is a share of
	 * the screen: 3/5 on phones, and on tablets 2/5 in portrait and 2/7 in landscape. On a phone
	 * 1080 px wide that is 648 px.
	 */
	@SuppressLint("InflateParams")
	private void showMorePopup() {
		if (morePopup != null) {
			morePopup.dismiss();
			morePopup = null;
		}
		View outerView = activity.getLayoutInflater().inflate(
				R.layout.pdflist_more_popu, null, false);
		morePopup = new PopupWindow(activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		morePopup.setHeight(LayoutParams.WRAP_CONTENT);
		if (!app.isTablet()) {
			morePopup.setWidth(width * 3 / 5);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				morePopup.setWidth(width * 2 / 5);
			} else {
				morePopup.setWidth(width * 2 / 7);
			}
		}
		// A background drawable, outside touch and focus are set so that a touch outside or the
		// back key can close the popup.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOutsideTouchable(true);
		morePopup.setFocusable(true);
		morePopup.setContentView(outerView);
		// Any touch on the content closes the popup and drops the reference. Returning false still
		// lets the child items receive their clicks.
		outerView.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((morePopup != null) && (morePopup.isShowing())) {
					morePopup.dismiss();
				}
				morePopup = null;
				return false;
			}
		});

		TextView datesort = outerView
				.findViewById(R.id.pdflist_more_datesort);
		datesort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.track(getApplicationContext());
				if ((morePopup != null) && (morePopup.isShowing())) {
					morePopup.dismiss();
				}
				morePopup = null;

				// Only the shown list is reordered; allPdfs keeps its order, while sortMode makes
				// later scans arrive sorted.
				if (fileType == 0) {
					sortMode = 1;
					Collections.sort(pdfItems, pdfDateComparator);
					if (pdfAdapter != null) {
						pdfAdapter.notifyDataSetChanged();
					}
				} else if (fileType == 1) {
					sortMode = 1;
					Collections.sort(txtItems, txtDateComparator);
					if (txtAdapter != null) {
						txtAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		TextView filesort = outerView
				.findViewById(R.id.pdflist_more_filesort);
		filesort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.track(getApplicationContext());
				if ((morePopup != null) && (morePopup.isShowing())) {
					morePopup.dismiss();
				}
				morePopup = null;

				if (fileType == 0) {
					sortMode = 2;
					Collections.sort(pdfItems, pdfNameComparator);
					if (pdfAdapter != null) {
						pdfAdapter.notifyDataSetChanged();
					}
				} else if (fileType == 1) {
					sortMode = 2;
					Collections.sort(txtItems, txtNameComparator);
					if (txtAdapter != null) {
						txtAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		TextView showTxt = outerView
				.findViewById(R.id.pdflist_more_showtxt);
		// Both file type switch items are hidden, so fileType changes only through the stored
		// preference.
		showTxt.setVisibility(View.GONE);

		TextView showPdf = outerView
				.findViewById(R.id.pdflist_more_showpdf);
		showPdf.setVisibility(View.GONE);

		TextView getContent = outerView
				.findViewById(R.id.pdflist_more_getcontent);
		getContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.track(getApplicationContext());
				if ((morePopup != null) && (morePopup.isShowing())) {
					morePopup.dismiss();
				}
				morePopup = null;
				// Opens the system picker; its result arrives in onActivityResult under request
				// code 42.
				pickFile();
			}
		});

		TextView setting = outerView
				.findViewById(R.id.pdflist_more_setting);
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.track(getApplicationContext());
				if ((morePopup != null) && (morePopup.isShowing())) {
					morePopup.dismiss();
				}
				morePopup = null;
				Intent intent = new Intent(PDFListActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout rl = outerView
				.findViewById(R.id.more_pop2_ll);
		// Back dismisses the popup; the reference is cleared on any key event reaching this
		// layout.
		rl.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if ((morePopup != null) && (morePopup.isShowing())) {
							morePopup.dismiss();
						}
					}
				}
				morePopup = null;
				return false;
			}
		});
	}

	/**
	 * Hides the loading indicator and creates the pdf and txt adapters once, on first use.
	 */
	private void refreshAdapters() {
		progressLayout.setVisibility(View.GONE);
		if (pdfAdapter == null) {
			pdfAdapter = new PdfListAdapter(activity, pdfItems);
			pdfListView.setAdapter(pdfAdapter);
		} else {
			pdfAdapter.notifyDataSetChanged();
		}
		if (txtAdapter == null) {
			txtAdapter = new TxtListAdapter(activity, txtItems);
			txtListView.setAdapter(txtAdapter);
		} else {
			txtAdapter.notifyDataSetChanged();
		}

		// Setting the same text fires the TextWatcher again, so the new data is filtered. Moving
		// the cursor to the end keeps it where the user was typing.
		if (searchMode) {
			searchEdit.setText(searchEdit.getText().toString());
			searchEdit.setSelection(searchEdit.getText().toString().length());
		}
	}

	private void setListeners() {
		pdfListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Check this pdf file was damaged or not.
				if (pdfItems.get(position).getErrorCode().equals("1")) {
					Toast.makeText(activity,
							activity.getResources().getString(R.string.dataerror),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The path is recorded on the application object before the viewer opens.
				app.setLastPdfPath(pdfItems.get(position).getPath());

				Intent intent = new Intent(PDFListActivity.this,
						PDFViewActivity.class);
				intent.setData(Uri.fromFile(new File(pdfItems.get(position)
						.getPath())));
				startActivity(intent);

			}
		});

		pdfListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// The menu offers two items, so which is 0 for rename or 1 for delete.
				Dialog dialog = new AlertDialog.Builder(activity)
						.setItems(
								new String[] {
										activity.getResources().getString(
												R.string.rename),
										activity.getResources().getString(
												R.string.delete)

								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											Tracker.track(getApplicationContext());
											dialog.dismiss();
											showRenameDialog(position);
											break;
										case 1:
											Tracker.track(getApplicationContext());
											dialog.dismiss();
											confirmDelete(position);
											break;
										case 2:
											Tracker.track(getApplicationContext());
											ArrayList<Uri> uris = new ArrayList<Uri>();
											uris.add(Uri.fromFile(new File(
													pdfItems.get(position)
															.getPath())));
											if (!AppUtils
													.shareFiles(activity,
															" ",
															uris)) {
												AppUtils
														.showShareError(activity);
											}
											break;
										default:
											break;
										}
									}
								}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		});

		txtListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Tracker.track(getApplicationContext());
				Intent intent = new Intent(PDFListActivity.this,
						TextActivity.class);
				// TextActivity receives the file path under the "TXTDATAPATH" extra.
				intent.putExtra("TXTDATAPATH", txtItems
						.get(position).getPath());
				startActivity(intent);
			}
		});

		txtListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				Dialog dialog = new AlertDialog.Builder(activity)
						.setItems(
								new String[] {
										activity.getResources().getString(
												R.string.rename),
										activity.getResources().getString(
												R.string.delete)

								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											dialog.dismiss();
											showRenameDialog(position);
											break;
										case 1:
											dialog.dismiss();
											confirmDelete(position);
											break;
										default:
											break;
										}
									}
								}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void showRenameDialog(final int position) {
		final View dialogView = activity.getLayoutInflater().inflate(
				R.layout.rename_dialog, null);
		final EditText edit = dialogView
				.findViewById(R.id.rename_edittext);
		edit.setSelectAllOnFocus(true);
		if (fileType == 0) {
			edit.setText(pdfItems.get(position).getName()
					.substring(0, pdfItems.get(position).getName().lastIndexOf(".")));
		} else if (fileType == 1) {
			edit.setText(txtItems.get(position).getName()
					.substring(0, txtItems.get(position).getName().lastIndexOf(".")));
		}

		Dialog renameDialog = new AlertDialog.Builder(activity)
				.setTitle(getResources().getString(R.string.rename))
				.setView(dialogView)
				.setPositiveButton(getResources().getString(R.string.save),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final EditText edit = dialogView
										.findViewById(R.id.rename_edittext);
								AppUtils.hideKeyboard(activity, edit);
								if (fileType == 0) {
									// An unchanged name closes the dialog without touching the
									// file.
									if (edit.getText()
											.toString()
											.equals(pdfItems.get(position)
													.getName().substring(0,
															pdfItems.get(position)
																	.getName()
																	.lastIndexOf(
																			".")))) {
										dialog.dismiss();
										return;
									}
								} else if (fileType == 1) {
									if (edit.getText()
											.toString()
											.equals(txtItems.get(position)
													.getName().substring(0,
															txtItems.get(position)
																	.getName()
																	.lastIndexOf(
																			".")))) {
										dialog.dismiss();
										return;
									}
								}
								
								// A name that is blank after trimming is rejected, but the
								// untrimmed text becomes the new name, so surrounding spaces are
								// kept.
								if (edit.getText().toString().trim().equals("")) {
									Toast.makeText(
											activity,
											activity.getResources().getString(
													R.string.filemamecouldbeempty),
											Toast.LENGTH_SHORT).show();
								} else {
									String newName = edit.getText().toString();
									String path = "";
									String name = "";
									if (fileType == 0) {
										path = pdfItems.get(position).getPath();
										name = pdfItems.get(position).getName();
									} else if (fileType == 1) {
										path = txtItems.get(position).getPath();
										name = txtItems.get(position).getName();
									}
									// The folder is the path with the file name cut from its end:
									// "/sdcard/Docs/a.pdf" minus "a.pdf" gives "/sdcard/Docs/".
									File folder = new File(path.substring(0,
											path.length() - name.length()));
									// For PDFs the check scans the folder with hasPdfNamed; for
									// text files it tests whether the exact target file exists.
									boolean has = fileType == 0 ? hasPdfNamed(folder, newName)
											: new File(folder, newName + ".txt").exists();
									if (has) {
										dialog.dismiss();

										// The warning goes through the handler, so it is shown
										// after this click handler returns.
										Message msg = new Message();
										msg.what = MSG_CANT_RENAME;
										handler.sendMessage(msg);
									} else {
										dialog.dismiss();

										File file = new File(path);
										boolean renamed = false;
										// renamed stays false when the file is missing, and the
										// entry is then left as it was.
										if (file != null && file.exists()) {
											if (fileType == 0) {
												renamed = file.renameTo(new File(path
														.substring(
																0,
																path.length()
																		- name.length())
														+ newName + ".pdf"));
											} else if (fileType == 1) {
												renamed = file.renameTo(new File(path
														.substring(
																0,
																path.length()
																		- name.length())
														+ newName + ".txt"));
											}
										}
										// A failed rename leaves the entry as it was.
										if (!renamed) {
											return;
										}
										if (fileType == 0) {
											pdfItems.get(position).setName(
													newName + ".pdf");
											pdfItems.get(position).setPath(
													path.substring(
															0,
															path.length()
																	- name.length())
															+ newName + ".pdf");
											// Only the visible row is rebound, and then the full
											// list is written back to the cache.
											refreshItem(position);
											savePdfList(allPdfs);
										} else if (fileType == 1) {
											txtItems.get(position).setName(
													newName + ".txt");
											txtItems.get(position).setPath(
													path.substring(
															0,
															path.length()
																	- name.length())
															+ newName + ".txt");
											refreshItem(position);
											saveTxtList(allTxts);
										}
									}
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		renameDialog.show();
		AppUtils.showKeyboard(edit);
	}

	/**
	 * Rebinds only the row on screen: the child index is position minus the first visible
	 * position. With first visible 5 and position 7, child 2 is rebound; rows above the screen are
	 * skipped.
	 */
	private void refreshItem(int position) {
		if (fileType == 0) {
			int start = pdfListView.getFirstVisiblePosition();
			if (position - start < 0) {
				return;
			}
			pdfAdapter.bindView(pdfListView.getChildAt(position - start),
					position);
		} else if (fileType == 1) {
			int start = txtListView.getFirstVisiblePosition();
			if (position - start < 0) {
				return;
			}
			txtAdapter.bindView(txtListView.getChildAt(position - start),
					position);
		}
	}

	/**
	 * Asks any app that handles GET_CONTENT for a file of the current type; request code 42 links
	 * the result back to onActivityResult.
	 */
	private void pickFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		if (fileType == 0) {
			intent.setType("application/pdf");
		} else if (fileType == 1) {
			intent.setType("application/text");
		}
		try {
			startActivityForResult(intent, 42);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.toast_pick_file_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 42 is handled here; every other request is passed to the superclass.
		switch (requestCode) {
		case 42:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					if (fileType == 0) {
						Tracker.track(getApplicationContext());
						Intent intent = new Intent(this, PDFViewActivity.class);
						intent.setData(data.getData());
						startActivity(intent);
					} else if (fileType == 1) {
						Tracker.track(getApplicationContext());
						Intent intent = new Intent(this, TextActivity.class);
						// TextActivity takes a file path. A content address with no file behind
						// it is first copied into the PDF Viewer folder, as the viewer does with
						// PDFs.
						String path = PDFViewActivity.getFilePathFromUri(activity, data.getData());
						if (path == null) {
							createPdfDir();
							// The copy is named from the current time to the second and written in
							// 1 KB chunks. Try-with-resources closes both streams, and a failed
							// copy is deleted.
							File copy = new File(pdfDirPath, new SimpleDateFormat("yyyyMMddHHmmss",
									Locale.US).format(new Date()) + ".txt");
							try (InputStream in = getContentResolver().openInputStream(data.getData());
									OutputStream out = new FileOutputStream(copy)) {
								byte[] buf = new byte[1024];
								int len;
								while ((len = in.read(buf)) != -1) {
									out.write(buf, 0, len);
								}
							} catch (Exception e) {
								e.printStackTrace();
								copy.delete();
							}
							path = copy.getPath();
						}
						intent.putExtra("TXTDATAPATH", path);
						startActivity(intent);
					}
				} else {
					Toast.makeText(
							activity,
							activity.getResources().getString(R.string.dataerror),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves search mode; otherwise it calls app.exit and finishes. The key is
		// consumed in both cases.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (searchMode) {
				exitSearchMode();
			} else {
				app.exit();
				finish();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Below API 23, storage permissions are granted at install, so a rescan runs on every
		// resume; from API 23 on it waits for permissionGranted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startScan();
		} else {
			if (permissionGranted) {
				startScan();
			}
		}

	}

	private void exitSearchMode() {
		// Clearing the text while searchMode is still true makes the TextWatcher call filterList
		// with an empty key, which restores the full list before search mode is turned off.
		searchEdit.setText("");
		appNameView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		AppUtils.hideKeyboard(activity, searchEdit);
		searchMode = false;
	}

	private boolean isTablet() {
		// Masks out the size bits of screenLayout, so both large and xlarge screens count as
		// tablets.
		return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 48 dp at density 1.5 gives
		// 72.5, which becomes 72.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Rebuilds the shown list from the full list in that list's order. An empty key copies every
	 * entry; otherwise names, extension included, are matched as case-insensitive substrings, so
	 * "Rep" matches "annual_report.pdf".
	 */
	private void filterList(String key) {
		if (TextUtils.isEmpty(key)) {
			if (fileType == 0) {
				pdfItems.clear();
				for (int i = 0; i < allPdfs.size(); i++) {
					pdfItems.add(allPdfs.get(i));
				}
				if (pdfAdapter != null) {
					pdfAdapter.notifyDataSetChanged();
				}

			} else if (fileType == 1) {
				txtItems.clear();
				for (int i = 0; i < allTxts.size(); i++) {
					txtItems.add(allTxts.get(i));
				}
				if (txtAdapter != null) {
					txtAdapter.notifyDataSetChanged();
				}
			}

			return;
		}
		if (fileType == 0) {
			pdfItems.clear();
			for (int i = 0; i < allPdfs.size(); i++) {
				if (allPdfs.get(i).getName().toLowerCase()
						.contains(key.toString().toLowerCase())) {
					pdfItems.add(allPdfs.get(i));
				}
			}
			if (pdfAdapter != null) {
				pdfAdapter.notifyDataSetChanged();
			}
		} else if (fileType == 1) {
			txtItems.clear();
			for (int i = 0; i < allTxts.size(); i++) {
				if (allTxts.get(i).getName().toLowerCase()
						.contains(key.toString().toLowerCase())) {
					txtItems.add(allTxts.get(i));
				}
			}
			if (txtAdapter != null) {
				txtAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("serial")
	private void savePdfList(ArrayList<PdfFileInfo> list) {
		// The list is stored as JSON under a fixed key; loadPdfList reads the same key back.
		listCache.put("PDFDAOARRAY_LIST", GsonFactory
				.createGson().toJson(list));
	}

	@SuppressWarnings("serial")
	private void saveTxtList(ArrayList<TxtFileInfo> list) {
		listCache.put("TXTDAOARRAY_LIST", GsonFactory
				.createGson().toJson(list));
	}

	private ArrayList<PdfFileInfo> loadPdfList() {
		// Returns null when no list has been cached.
		JSONArray ary = listCache
				.getAsJSONArray("PDFDAOARRAY_LIST");
		if (ary == null) {
			return null;
		}
		// The TypeToken supplies the generic element type that Gson needs to rebuild PdfFileInfo
		// objects.
		return GsonFactory
				.createGson().fromJson(
						ary.toString(),
						new TypeToken<ArrayList<PdfFileInfo>>() {
						}.getType());
	}

	private ArrayList<TxtFileInfo> loadTxtList() {
		JSONArray ary = listCache
				.getAsJSONArray("TXTDAOARRAY_LIST");
		if (ary == null) {
			return null;
		}
		return GsonFactory
				.createGson().fromJson(
						ary.toString(),
						new TypeToken<ArrayList<TxtFileInfo>>() {
						}.getType());
	}

	private void createPdfDir() {
		// mkdirs creates any missing parents and leaves an existing folder alone; pdfDirPath is
		// also used as the target folder for copied text files.
		pdfDirPath = Environment
				.getExternalStorageDirectory() + "/PDF Viewer/";
		File folderPdf = new File(pdfDirPath);
		folderPdf.mkdirs();
	}

}
