/*
 * Robolectric tests of the settings screen reached from the list screen's more menu: the version
 * summary, the stored orientation choice, the rate link with its web fallback, and the feedback
 * mail. Each test opens the screen anew through openSettings and then calls preference click
 * listeners directly.
 */
package com.dradanex.pdf.sample;

import static com.dradanex.pdf.sample.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private SettingActivity activity;
	private SettingsFragment settings;

	/** Opens Settings from the list screen's more menu. */
	private void openSettings() {
		PDFListActivity list = launchList(0).get();
		menu(list, R.id.pdflist_more, R.id.pdflist_more_setting);
		// The started intent becomes the activity's own, so any extras the menu put in it reach
		// the screen.
		activity = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		settings = (SettingsFragment) activity.getFragmentManager()
				.findFragmentById(android.R.id.content);
	}

	private Preference click(String key) {
		Preference preference = settings.findPreference(key);
		// Calls the listener directly instead of tapping; a preference without a listener throws
		// NullPointerException here.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return preference;
	}

	@Test
	public void versionSummaryIsTheManifestVersionName() {
		openSettings();
		assertEquals("1.0", settings.findPreference("setting_version").getSummary());
	}

	@Test
	public void orientationChoiceIsStoredAndShown() {
		openSettings();
		assertEquals("Vertical", settings.findPreference("setting_pdforientation").getSummary());

		Preference orientation = click("setting_pdforientation");
		// The choice goes to the pdfviewer preferences and the summary changes at once, without
		// reopening the screen.
		shadowOf(latestDialog()).clickOnItem(0);
		assertEquals("HHHH", app().getSharedPreferences("pdfviewer", 0)
				.getString("CURRENT_PDF_ORIENTATION", null));
		assertEquals("Horizontal", orientation.getSummary());

		click("setting_pdforientation");
		shadowOf(latestDialog()).clickOnItem(1);
		assertEquals("VVVV", app().getSharedPreferences("pdfviewer", 0)
				.getString("CURRENT_PDF_ORIENTATION", null));
		assertEquals("Vertical", orientation.getSummary());
	}

	@Test
	public void rateOpensTheStoreAppOrElseTheStoreWebPage() throws Exception {
		openSettings();
		click("setting_ratepdfviewer");
		// Without checkActivities, Robolectric records a started intent even when nothing handles
		// it, so the market link counts as opened.
		assertEquals("market://details?id=" + app().getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Now an unresolved market link throws, the screen falls back to the https store page, and
		// the installed browser lets that page start.
		shadowOf(app()).checkActivities(true);
		installApp("com.example.browser", "com.example.browser.Open", Intent.ACTION_VIEW, null);
		click("setting_ratepdfviewer");
		assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackOffersMailAppsTheReportOrToasts() throws Exception {
		openSettings();
		installApp("com.example.chat", "com.example.chat.Send", Intent.ACTION_SEND, "*/*");
		click("setting_feedback");
		// An app that takes any ACTION_SEND is not enough: with only the chat app installed, the
		// screen reports that no mail app exists.
		assertEquals("Can't find mail application", ShadowToast.getTextOfLatestToast());

		installApp("com.example.mail", "com.example.mail.Compose", Intent.ACTION_SEND, "*/*");
		click("setting_feedback");
		// The chooser is started for a result with request code 3 and wraps an intent aimed at the
		// mail package, with one recipient and a report of device model, OS release and app
		// version.
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, chooser.requestCode);
		Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", mail.getPackage());
		assertEquals("PDF Viewer Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, Arrays.stream(new String[] { "Model : ", "Release : ", "App : 1.0" })
				.allMatch(report::contains));
	}
}
