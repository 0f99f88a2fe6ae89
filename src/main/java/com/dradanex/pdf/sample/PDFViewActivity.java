/*
 * Opens a PDF that another app hands over, either as an ACTION_SEND stream or as a data uri, shows
 * it in a PDFView, and offers share, print, email and fax from a popup menu. onCreate reads
 * preferences and the application object, sets up the views and the output folder, and then calls
 * handleIncomingIntent. When a uri has no readable file path, a worker thread copies the stream
 * into the output folder and posts message 77 or 78 to handler, which loads the document or shows
 * an error on the main thread. The viewer callbacks put the page count in the title bar and, when
 * resuming is on, store the page in preferences. pdfUri, currentPage and saveProgress are shared
 * by the intent handling, the viewer callbacks and the menu actions.
 */
package com.dradanex.pdf.sample;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Gunagrahin.pdfreaderandviewer.R;
import com.shockwave.pdfium.PdfDocument;
import com.dradanex.pdf.BannerHelper;
import com.dradanex.pdf.Tracker;
import com.dradanex.pdf.pdfviewer.PDFView;
import com.dradanex.pdf.pdfviewer.listener.OnLoadCompleteListener;
import com.dradanex.pdf.pdfviewer.listener.OnPageChangeListener;
import com.dradanex.pdf.pdfviewer.listener.OnPageScrollListener;
import com.dradanex.pdf.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PDFViewActivity extends BaseActivity implements View.OnClickListener,
	OnLoadCompleteListener,
	OnPageChangeListener, OnPageScrollListener {

	/**
	 * Tag for the metadata and bookmark log lines written after loading.
	 */
	private static final String TAG = PDFViewActivity.class.getSimpleName();

	/**
	 * Holds this instance so anonymous listeners and worker threads can use it as a Context.
	 */
	private PDFViewActivity activity;

	/**
	 * Kept in a field so the worker thread can still read the stream extra after
	 * handleIncomingIntent has returned.
	 */
	private Intent intent;

	/**
	 * Ends with a slash, so a timestamped file name can be appended directly.
	 */
	private String outputDirectory;

	private PrintManager printManager;

	/**
	 * Either the received uri or a file uri to a local copy. Worker threads write it before
	 * posting message 77. It is read by loadPdfDocument, the menu and performShareAction.
	 */
	private Uri pdfUri;

	private TextView titleView;
	private ImageView backButton;
	private ImageView moreButton;

	private PopupWindow moreMenu;
	PDFView pdfView;
	/**
	 * Static so the banner helper can be given it. It is set in captureRootView and cleared in
	 * onDestroy.
	 */
	public static View rootView;
	private String documentTitle;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private MyApplication app;
	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast truncates; 3 dp at density 2.5
	 * gives 7.5 + 0.5 = 8. Negative input would not round this way.
	 */
	private int dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) (dp * displayMetrics.density + 0.5f);
	}
	/**
	 * Attached to both the title and the more button, but only the more button's id opens the
	 * menu; a tap on the title reaches the default case and does nothing.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_more:
				showMoreMenu();
				// The popup is rebuilt before every showing. The negative offset lifts it 48 dp
				// above the anchor's bottom edge.
				moreMenu.showAsDropDown(v, 0, -dpToPx(48));
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Option 0 shares to apps that are not mail clients, 1 prints, 2 sends to mail clients and 3
	 * faxes. With no pdfUri the method returns before any option runs; the share intent built
	 * above is used only as the query in option 2.
	 */
	private void performShareAction(int option){
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
		share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources()
				.getString(R.string.app_name));
		share.setType("application/pdf");
		// Past the null check, the list holds only pdfUri.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if(pdfUri == null){
			return;
		}
		uris.add(pdfUri);

		switch (option) {
			case 0: {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("application/pdf");
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				// Finds the activities that accept a single PDF through ACTION_SEND; each match
				// gets its own explicit intent.
				List<ResolveInfo> sharedto = getPackageManager().queryIntentActivities(
						emailIntent, 0);
				if (!sharedto.isEmpty()) {
					for (ResolveInfo info : sharedto) {
						Intent targetedShareIntent;
						if (uris.size() > 1) {
							targetedShareIntent = new Intent(
									Intent.ACTION_SEND_MULTIPLE);
						} else {
							targetedShareIntent = new Intent(Intent.ACTION_SEND);
						}
						targetedShareIntent.setType("application/pdf");
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
								documentTitle);
						// Skips handlers whose package or class name suggests a mail client, so
						// those are left to the email option.
						if (info.activityInfo.packageName.toLowerCase().contains(
								"mail")
								|| info.activityInfo.name.toLowerCase().contains(
								"mail")
								|| info.activityInfo.packageName.toLowerCase()
								.contains("inbox")
								|| info.activityInfo.packageName.toLowerCase()
								.contains("com.fsck.k9")
								|| info.activityInfo.packageName.toLowerCase()
								.contains("outlook")) {
							continue;
						} else {
							if (uris.size() > 0) {
								targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
										uris.get(0));
							}
							// Setting both package and class makes each intent go to exactly that
							// activity.
							targetedShareIntent.setPackage(info.activityInfo.packageName);
							targetedShareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
							targetedShareIntents.add(targetedShareIntent);
						}
					}
				}
				// The chooser takes the first intent as its main target and lists the rest through
				// EXTRA_INITIAL_INTENTS. With three matching apps, one is removed as the target
				// and two go into the extra array.
				if (targetedShareIntents.size() > 0) {
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
							"Share PDF file");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents.toArray(new Parcelable[0]));
					startActivity(chooserIntent);
				} else {
					Toast.makeText(activity, activity.getResources().getString(
							R.string.errorsharepdf),
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
			case 1:
				// The print adapter reads the path, title and info from the application object, so
				// these must be set before print() is called. A content uri prints the file behind it.
				app.setPrintPath(getFilePathFromUri(activity, pdfUri));
				app.setPrintTitle(documentTitle);
				app.setPrintInfo(AppUtils.getPdfInfo(app.getPrintPath()));

				try {
					printManager = (PrintManager) activity
							.getSystemService(Context.PRINT_SERVICE);
					// Printing needs API 19. On older versions nothing is printed, and the menu
					// hides the print entry there.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						printManager.print(app.getPrintTitle(),
								new PdfPrintAdapter(app), null);
				} catch (Exception e) {
					Toast.makeText(activity, "printing error.", Toast.LENGTH_SHORT)
							.show();

				}
				break;
			// The reverse of option 0: it queries handlers for the multi-send intent and keeps
			// only those whose names contain mail-related words or "blue". The empty if branch
			// keeps a match and the else branch skips it.
			case 2:
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				List<ResolveInfo> resInfos = getPackageManager()
						.queryIntentActivities(share, 0);
				if (!resInfos.isEmpty()) {
					for (ResolveInfo info : resInfos) {
						Intent targetedShareIntent = new Intent(
								Intent.ACTION_SEND_MULTIPLE);
						targetedShareIntent.setType("application/pdf");
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
								documentTitle);
						if (info.activityInfo.packageName.toLowerCase().contains(
								"mail")
								|| info.activityInfo.name.toLowerCase().contains(
								"mail")
								|| info.activityInfo.packageName.toLowerCase()
								.contains("inbox")
								|| info.activityInfo.packageName.toLowerCase()
								.contains("com.fsck.k9")
								|| info.activityInfo.name.toLowerCase().contains(
								"blue")
								|| info.activityInfo.packageName.toLowerCase()
								.contains("outlook")) {
						} else {
							continue;
						}
						// Attaches the whole list as EXTRA_STREAM, which is how
						// ACTION_SEND_MULTIPLE receivers read their uris.
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uris);
						targetedShareIntent.setPackage(info.activityInfo.packageName);
						targetedShareIntents.add(targetedShareIntent);
					}
					if (targetedShareIntents.size() > 0) {
						Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
								"Export");
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
								targetedShareIntents.toArray(new Parcelable[0]));
						startActivityForResult(chooserIntent, 3);
					} else {
						// Shown only when handlers were found but none matched. If the query
						// returns nothing, no message appears.
						Toast.makeText(activity, this.getResources().getString(
								R.string.cannofindmail),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				// Passes a single-space string and the uri list; a false result prompts the user
				// to install a fax app.
				boolean sentFax = AppUtils.sendToFax(activity, " ", uris);
				if (!sentFax) {
					AppUtils.promptInstallFaxApp(activity);
				}
				break;
		}
	}
	/**
	 * The mkdirs result is ignored. If the folder cannot be made, the copy's FileOutputStream
	 * throws and message 78 is posted.
	 */
	private void createOutputDirectory() {
		outputDirectory = Environment.getExternalStorageDirectory() + "/PDF Viewer/";
		File directory = new File(outputDirectory);
		directory.mkdirs();
	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper and
	 * handleMessage runs on the UI thread. Message 77 means pdfUri is ready to load; 78 means the
	 * input could not be read or copied.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 77://handle with uri

				dismissProgress();
				loadPdfDocument();

				break;
			case 78:
				dismissProgress();
				Toast.makeText(activity,
						activity.getResources().getString(R.string.dataerror),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Two routes: an ACTION_SEND with a PDF type reads EXTRA_STREAM, and any other intent with
	 * data uses getData. Either route copies the content first when getFilePathFromUri returns
	 * null. Only the data route can restore a saved page.
	 */
	private void handleIncomingIntent() {
		intent = getIntent();
		if (intent != null) {
			String actionIntent = intent.getAction();
			String type = intent.getType();
			// An ACTION_SEND with a null type falls to the else branch. A non-PDF type is ignored
			// and nothing loads.
			if (Intent.ACTION_SEND.equals(actionIntent) && type != null) {
				if (type.startsWith("application/pdf")) {
					showProgress("", activity.getResources().getString(
							R.string.processing));
					// The content resolver query and the copy run off the main thread; results
					// come back only through handler messages.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Uri url = intent
									.getParcelableExtra(Intent.EXTRA_STREAM);
							if (url == null) {
								Message msg = new Message();
								msg.what = 78;
								handler.sendMessage(msg);
							} else {
								if(getFilePathFromUri(activity, url) == null){
									// No file path behind the uri: copy the stream into the output directory
									OutputStream out = null;
									InputStream in = null;
									File targetFile = null;
									try {
										in = activity
												.getContentResolver()
												.openInputStream(url);
										// The name is fourteen digits, year through second, plus
										// ".pdf". Two copies started in the same second target the
										// same file, and FileOutputStream overwrites it.
										targetFile = new File(
												outputDirectory
														+ new SimpleDateFormat(
																"yyyyMMddHHmmss",
																Locale.US)
																.format(new Timestamp(
																		System.currentTimeMillis()))
														+ ".pdf");
										out = new FileOutputStream(targetFile);
										// Copies in 1 MiB chunks until read returns -1 at end of
										// stream.
										byte[] buf = new byte[1024 * 1024];
										int len;
										while ((len = in.read(buf)) != -1) {
											out.write(buf, 0, len);
										}
										out.flush();
										out.close();
										in.close();
									} catch (Exception e) {
										e.printStackTrace();
										try {
											if (out != null) {
												out.close();
											}
											if (in != null) {
												in.close();
											}
										} catch (IOException e1) {
											e1.printStackTrace();
										}
										Message msg = new Message();
										msg.what = 78;
										handler.sendMessage(msg);
										return;
									}
									if (targetFile == null) {
										Message msg = new Message();
										msg.what = 78;
										handler.sendMessage(msg);
									} else {
										// Written on the worker thread before the message is
										// posted; the handler reads it only after message 77
										// arrives.
										pdfUri = Uri.fromFile(targetFile);
										Message msg = new Message();
										msg.what = 77;
										handler.sendMessage(msg);
									}

									return;
								}else{
										// A uri with a resolvable path is loaded as it is, without
										// copying. saveProgress keeps its initial false on this
										// route.
										pdfUri = url;
										Message msg = new Message();
										msg.what = 77;
										handler.sendMessage(msg);
								}
							}
						}
					}).start();
				}
			} else {
				if (intent.getData() != null){
					if(getFilePathFromUri(activity, intent.getData()) == null){
						showProgress("", activity.getResources().getString(
								R.string.processing));
						new Thread(new Runnable() {
							@Override
							public void run() {
								// No file path behind the uri: copy the stream into the output directory
								OutputStream out = null;
								InputStream in = null;
								File targetFile = null;
								// Opening and copying are in separate try blocks. If opening
								// fails, only the input stream can be open, so only it is closed.
								try {
									in = activity.getContentResolver()
											.openInputStream(intent.getData());
									targetFile = new File(
											outputDirectory
													+ new SimpleDateFormat(
															"yyyyMMddHHmmss",
															Locale.US)
															.format(new Timestamp(
																	System.currentTimeMillis()))
													+ ".pdf");
									out = new FileOutputStream(targetFile);
								} catch (Exception e) {
									e.printStackTrace();
									try {
										if (in != null) {
											in.close();
										}
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									Message msg = new Message();
									msg.what = 78;
									handler.sendMessage(msg);
									return;
								}
								try {
									byte[] buf = new byte[1024*1024];
									int len;
									while ((len = in.read(buf)) != -1) {
										out.write(buf, 0, len);
									}
									out.flush();
									out.close();
									in.close();
								} catch (Exception e) {
									e.printStackTrace();
									try {
										// Both streams were opened before this block, so neither
										// is null here.
										out.close();
										in.close();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									Message msg = new Message();
									msg.what = 78;
									handler.sendMessage(msg);
									return;
								}
								pdfUri = Uri.fromFile(targetFile);
								Message msg = new Message();
								msg.what = 77;
								handler.sendMessage(msg);
							}
						}).start();
					}else{

						// new File never returns null. The exists check rejects paths that no
						// longer point at a file.
						File file = new File(getFilePathFromUri(activity, intent.getData()));
						if (file != null && file.exists()) {
							// Resumes only when the application object holds a non-empty last path
							// equal to the uri's own path. The page is then read from preferences
							// keyed by that path, defaulting to 0, and later page changes are
							// saved under it. For a content uri, the compared value is the uri
							// path, not the resolved file path.
							if(!app.getLastPdfPath().equals("") && intent.getData().getPath().equals(app.getLastPdfPath())){
								saveProgress = true;
								currentPage = prefs.getInt(app.getLastPdfPath(), 0);
							}else{
								saveProgress = false;
							}
							pdfUri = intent.getData();
							loadPdfDocument();
						}else{
							Toast.makeText(activity,
									activity.getResources().getString(R.string.dataerror),
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		}
	}

	/**
	 * activity must be set before isLargeScreen reads it. The layout must be set before
	 * captureRootView and initViews. outputDirectory must exist before handleIncomingIntent starts
	 * a copy thread that builds paths from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = PDFViewActivity.this;
		prefs = activity.getSharedPreferences("pdfviewer", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		app = MyApplication.getInstance(activity);
		app.setLargeScreen(isLargeScreen());
		// Non-large screens are locked to portrait.
		if(!app.isLargeScreen()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_pdfview);
		captureRootView();
		BannerHelper.showBanner(getApplicationContext(), rootView);
		Tracker.track(getApplicationContext());
		initViews();
		createOutputDirectory();
		handleIncomingIntent();
	}


	/**
	 * The size bits are ordered small, normal, large, xlarge, so the >= test counts xlarge as
	 * large too.
	 */
	private boolean isLargeScreen() {
		return (activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The view stays hidden until loadComplete reveals it; the back button is handled by this
	 * activity's onClick.
	 */
	private void initViews(){
		backButton = findViewById(R.id.pdfview_activity_back);
		backButton.setOnClickListener(activity);
		pdfView = findViewById(R.id.pdfView);
		pdfView.setVisibility(View.GONE);
		titleView = findViewById(R.id.main_title);
		titleView.setOnClickListener(moreClickListener);
		moreButton = findViewById(R.id.main_more);
		moreButton.setOnClickListener(moreClickListener);
	}
	/**
	 * Page index given to the viewer as its default page. onPageChanged updates it, and it is
	 * restored from preferences when resuming.
	 */
	private int currentPage = 0;
	/**
	 * When true, onPageChanged writes each new page to preferences.
	 */
	private boolean saveProgress = false;
	/**
	 * Must run on the main thread, since it shows a dialog and configures the view; loadComplete
	 * dismisses the progress dialog. A stored CURRENT_PDF_ORIENTATION of "VVVV", or none at all,
	 * gives vertical scrolling; any other value switches to horizontal swiping.
	 */
	private void loadPdfDocument(){
		showProgress("", activity.getResources().getString(
				R.string.loadingpdffile));
		// Read before loading so onPageChanged can build the title, for example "name(3/10)" for
		// page index 2 of 10.
		documentTitle = getDisplayName(pdfUri);

		if("VVVV".equals(prefs.getString("CURRENT_PDF_ORIENTATION", "VVVV"))){
			pdfView.fromUri(pdfUri)
					.onPageChange(this)
					.onPageScroll(this)
					.enableAnnotationRendering(true)
					.onLoad(this)
					.swipeHorizontal(false)
					.scrollHandle(new DefaultScrollHandle(activity))
					.defaultPage(currentPage)
					.load();
		}else{
			pdfView.fromUri(pdfUri)
					.onPageChange(this)
					.onPageScroll(this)
					.enableAnnotationRendering(true)
					.onLoad(this)
					.swipeHorizontal(true)
					.scrollHandle(new DefaultScrollHandle(activity))
					.defaultPage(currentPage)
					.load();
		}
	}
	/**
	 * Dismisses and drops any existing popup, then builds a new one. Its width is 3/5 of the
	 * screen on normal screens, 2/5 on large screens in portrait and 2/7 in landscape; a 1080 px
	 * wide phone gets 648 px.
	 */
	@SuppressLint("InflateParams")
	private void showMoreMenu() {

		if (null != moreMenu) {
			moreMenu.dismiss();
			moreMenu = null;
		}
		View view_menu = activity.getLayoutInflater().inflate(
				R.layout.pdfview_more_popu, null, false);

		moreMenu = new PopupWindow(activity);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (!app.isLargeScreen()) {
			moreMenu.setWidth(screenWidth * 3 / 5);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				moreMenu.setWidth(screenWidth * 2 / 5);
			} else {
				moreMenu.setWidth(screenWidth * 2 / 7);
			}

		}

		// The background, together with outside-touchable and focusable, lets the popup close on
		// outside taps and the back key.
		moreMenu.setBackgroundDrawable(new BitmapDrawable());

		moreMenu.setOutsideTouchable(true);
		moreMenu.setFocusable(true);
		moreMenu.setContentView(view_menu);

		// A touch on the menu's root closes it. Returning false leaves the event unconsumed.
		view_menu.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((moreMenu != null) && (moreMenu.isShowing())) {
					moreMenu.dismiss();
				}
				moreMenu = null;
				return false;
			}
		});

		TextView shareButton = view_menu
				.findViewById(R.id.main_more_share);
		// Share, print and email are hidden while pdfUri is null. The fax entry stays visible, and
		// with no document performShareAction does nothing.
		if (pdfUri == null) {
			shareButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
		}
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each entry dismisses and nulls moreMenu before acting, so the next open builds a
				// fresh popup.
				if ((moreMenu != null) && (moreMenu.isShowing())) {
					moreMenu.dismiss();
				}
				moreMenu = null;
				performShareAction(0);
			}
		});
		TextView printButton = view_menu
				.findViewById(R.id.main_more_print);
		if(pdfUri == null){
			printButton.setVisibility(View.GONE);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				printButton.setVisibility(View.VISIBLE);
			}else{
				printButton.setVisibility(View.GONE);
			}
		}
		printButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((moreMenu != null) && (moreMenu.isShowing())) {
					moreMenu.dismiss();
				}
				moreMenu = null;
				performShareAction(1);
			}
		});

		TextView faxButton = view_menu
				.findViewById(R.id.main_more_simplefax);
		faxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((moreMenu != null) && (moreMenu.isShowing())) {
					moreMenu.dismiss();
				}
				moreMenu = null;

				performShareAction(3);
			}
		});
		TextView emailButton = view_menu
				.findViewById(R.id.main_more_email);
		if (pdfUri == null) {
			emailButton.setVisibility(View.GONE);
		} else {
			emailButton.setVisibility(View.VISIBLE);
		}
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ((moreMenu != null) && (moreMenu.isShowing())) {
					moreMenu.dismiss();
				}
				moreMenu = null;
				performShareAction(2);

			}
		});

		LinearLayout more_pop2_ll = view_menu
				.findViewById(R.id.more_pop2_ll);
		// Back dismisses the popup, but moreMenu is nulled on every key event, not only on back.
		more_pop2_ll.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					if ((moreMenu != null) && (moreMenu.isShowing())) {
						moreMenu.dismiss();
					}
				}
				moreMenu = null;
				return false;
			}
		});

	}

	/**
	 * get file path from uri.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		// Returns the uri's path for a uri with no scheme or the file scheme. For a content uri it
		// reads the DATA column of the first row. It returns null for other schemes, a null uri,
		// no row or no such column (getColumnIndex gives -1). Callers treat null as the signal to
		// copy the stream.
		String filePath = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme == null)
				filePath = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme))
				filePath = uri.getPath();
			else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (columnIndex > -1) {
							filePath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}
		return filePath;
	}

	public String getDisplayName(Uri uri){
		// For a content uri it returns DISPLAY_NAME from the first row; otherwise, or when that
		// lookup yields null, it returns the uri's last path segment, such as "abc.pdf". The uri
		// must not be null.
		String result = null;
		if (uri.getScheme() != null && uri.getScheme().equals("content")) {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (cursor != null) cursor.close();
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		if (result == null) {
			result = uri.getLastPathSegment();
		}
		return result;
	}

	@Override
	public void loadComplete(int nbPages) {
		// The progress dialog shown by loadPdfDocument is closed here, once the document has
		// opened.
		dismissProgress();
		pdfView.setVisibility(View.VISIBLE);
		PdfDocument.Meta meta = pdfView.getDocumentMeta();
		Log.e(TAG, "title = " + meta.getTitle());
		Log.e(TAG, "author = " + meta.getAuthor());
		Log.e(TAG, "subject = " + meta.getSubject());
		Log.e(TAG, "keywords = " + meta.getKeywords());
		Log.e(TAG, "creator = " + meta.getCreator());
		Log.e(TAG, "producer = " + meta.getProducer());
		Log.e(TAG, "creationDate = " + meta.getCreationDate());
		Log.e(TAG, "modDate = " + meta.getModDate());

		// Nesting depth shows as the number of leading dashes.
		logBookmarks(pdfView.getTableOfContents(), "-");
	}
	@Override
	public void onPageScrolled(int page, float positionOffset) {
	}
	@Override
	public void onPageChanged(int page, int pageCount) {
			// page is zero-based, hence the + 1 in the title.
			currentPage = page;
			titleView.setText(documentTitle + "(" + (page + 1) + "/" + pageCount + ")");
		if(saveProgress){
			prefsEditor.putInt(app.getLastPdfPath(), page);
			// commit writes synchronously on every page change.
			prefsEditor.commit();
		}
	}

	/**
	 * Reuses one dialog for the life of the activity, replacing its title and text. It is
	 * indeterminate and cannot be cancelled.
	 */
	public void showProgress(String title, String content) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(activity, title, content,
					true, false);
		} else {
			progressDialog.setTitle(title);
			progressDialog.setMessage(content);
		}

		progressDialog.show();
	}

	public void logBookmarks(List<PdfDocument.Bookmark> tree, String sep) {
		for (PdfDocument.Bookmark b : tree) {
			// Each level adds a dash; a child of a top-level entry logs as "-- title, p 4".
			Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
			if (b.hasChildren()) {
				logBookmarks(b.getChildren(), sep + "-");
			}
		}
	}

	public void captureRootView() {
		// Takes the decor view's root, so the banner is given the whole window hierarchy.
		rootView = activity.getWindow().getDecorView().getRootView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner has its view by now; the static field must not keep this window.
		rootView = null;
	}

	public void dismissProgress() {
		// Guards against a dialog that was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pdfview_activity_back:
				// Tracks the exit before finishing.
				Tracker.track(PDFViewActivity.this.getApplicationContext());
				finish();
				break;

			default:
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns true, so the default back handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PDFViewActivity.this.finish();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	@Override
	protected void onResume() {
		// Does nothing beyond the superclass call.
		super.onResume();
	}
}
