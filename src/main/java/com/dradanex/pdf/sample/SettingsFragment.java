/*
 * Shows the app's settings screen, backed by the "pdfviewer" shared preferences file. It handles
 * clicks on three entries: rate the app, choose a PDF orientation and send feedback by mail.
 * onCreate loads the preference XML and opens the preferences and an editor. onResume then looks
 * up the entries, wires the click listeners and shows the version and current orientation, so
 * bindPreferences depends on onCreate having run first. The orientation is stored as "VVVV" or
 * "HHHH" under CURRENT_PDF_ORIENTATION and mirrored in selectedOrientation, the dialog's checked
 * index.
 */
package com.dradanex.pdf.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Starting point for application settings.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	private SharedPreferences prefs;
	private String debugInfo = "";
	private Activity activity;
	private SharedPreferences.Editor editor;
	private MyApplication app;
	/**
	 * Index into orientationNames, where 0 is horizontal and 1 is vertical. It starts at vertical
	 * and is reset from prefs in bindPreferences.
	 */
	private int selectedOrientation = 1;
	private String[] orientationNames;
	private String[] fileTypes;
	private int pendingCount = 0;
	
	// orientation preference
	private Preference orientationPref;

	// app control
	private Preference rateAppPref;
	private Preference versionPref;
	private Preference feedbackPref;
	
	/**
	 * Runs on every resume, so listeners and summaries are re-applied and the orientation summary
	 * reflects whatever was last committed.
	 */
	private void bindPreferences() {
		rateAppPref = findPreference("setting_ratepdfviewer");
		orientationPref = findPreference("setting_pdforientation");
		feedbackPref = findPreference("setting_feedback");
		versionPref = findPreference("setting_version");
		versionPref.setSelectable(false);
		versionPref.setSummary(this.getAppVersion());

		rateAppPref.setOnPreferenceClickListener(this);
		orientationPref.setOnPreferenceClickListener(this);
		feedbackPref.setOnPreferenceClickListener(this);
		
		/*PDF Orientation Preference*/
		if("VVVV".equals(prefs.getString("CURRENT_PDF_ORIENTATION", "VVVV"))) {
			selectedOrientation = 1;
			orientationPref.setSummary(orientationNames[1]);
			} else {
				selectedOrientation = 0;
				orientationPref.setSummary(orientationNames[0]);
			}
		
		}
	
	/* App Version*/
	public String getAppVersion() {
		// Reads the versionName of this app's own package from the package manager.
		PackageInfo pi = null;
		try {
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionName;
	}
	
	/*Feedback and Debug information*/
	public void buildDebugInfo() {
		// Rebuilt from scratch each time so repeated feedback clicks don't append duplicates. The
		// result has three lines: device model, OS release and app version.
		this.debugInfo = "";
		this.debugInfo += "Model : "+Build.MODEL+"\n";
		this.debugInfo += "Release : "+Build.VERSION.RELEASE+"\n";
		this.debugInfo += "App : "+this.getAppVersion()+"\n";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pointing the manager at "pdfviewer" before loading the XML makes the preference entries
		// read and write the same file opened below.
		getPreferenceManager().setSharedPreferencesName("pdfviewer");
		addPreferencesFromResource(R.xml.preference_setting);
		activity = this.getActivity();
		this.app = MyApplication.getInstance(this.activity);
		orientationNames = new String[] { 
				this.activity.getResources().getString(R.string.horizontal), 
				this.activity.getResources().getString(R.string.vertical) 
		};
		 fileTypes = new String[] { 
				 this.activity.getResources().getString(R.string.pdf), 
				 this.activity.getResources().getString(R.string.txt)
		};
		
		// This is the same file the preference manager was pointed at above.
		prefs = activity.getSharedPreferences("pdfviewer", Activity.MODE_PRIVATE);
		// One editor is kept for the fragment's lifetime and committed after each orientation
		// choice.
		editor = prefs.edit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference.getKey().equals("setting_ratepdfviewer")) {
			AppUtils.rateApp(activity);
		}
		else if(preference.getKey().equals("setting_pdforientation")) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.pdforientation));
			// The dialog opens with selectedOrientation checked. Choosing index 0 stores "HHHH"
			// and index 1 stores "VVVV"; the pick is committed synchronously before the summary
			// updates.
			builder.setSingleChoiceItems(this.orientationNames, this.selectedOrientation, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(which == 0) {
						editor.putString("CURRENT_PDF_ORIENTATION", "HHHH");	
					} else {
						editor.putString("CURRENT_PDF_ORIENTATION", "VVVV");
					}
					editor.commit();
					Log.i("TAG", "PF==="+prefs.getString("CURRENT_PDF_ORIENTATION", "VVVV"));
					// Keeps the field in step with prefs, so the next dialog opens on this choice
					// without waiting for a resume.
					selectedOrientation = which;
					orientationPref.setSummary(orientationNames[which]);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else if(preference.getKey().equals("setting_feedback")) {
			buildDebugInfo();
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			String[] emailAddresses = {"feedback@mail.example"};
		    final List<Intent> emailIntents = new ArrayList<Intent>();
          PackageManager pm = activity.getPackageManager();
          // Finds every activity that accepts a plain/text send. Only those whose package or class
          // name contains one of the listed substrings are kept, each with a targeted intent
          // carrying the recipient, subject and debug text.
          List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
          // If no activity resolves at all, neither a chooser nor a toast is shown.
          if(!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
	          Intent intent = new Intent(android.content.Intent.ACTION_SEND);
              intent.setType("plain/text");
	          intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PDF Viewer");
	          if(info.activityInfo.packageName.toLowerCase().contains("mail") || info.activityInfo.name.toLowerCase().contains("mail") ||
	                    info.activityInfo.packageName.toLowerCase().contains("inbox") ||
	                    info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
	                    info.activityInfo.name.toLowerCase().contains("blue") ||
	                    info.activityInfo.packageName.toLowerCase().contains("outlook"))
	          {
		        intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddresses);
			    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PDF Viewer Feedback");
			    intent.putExtra(android.content.Intent.EXTRA_TEXT, debugInfo);
	            intent.setPackage(info.activityInfo.packageName);
	            emailIntents.add(intent);
               }
            }
	          if(emailIntents.size() > 0){
	              // The first matching intent becomes the chooser's main target and the rest are
	              // offered as initial intents; for example, three matches give one target plus
	              // two extras.
	              Intent mailchoose = Intent.createChooser(emailIntents.remove(0), getString(R.string.sendfeedback));
	              mailchoose.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toArray(new Parcelable[emailIntents.size()]));
	              // A result for this launch reaches the activity under request code 3.
	              activity.startActivityForResult(mailchoose, 3);
	          }else{
                  // Reached only when some activities resolved but none passed the mail filters.
                  Toast.makeText(activity, "Can't find mail application", Toast.LENGTH_SHORT).show();
	          }
          }
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bindPreferences();
	}
	
}
