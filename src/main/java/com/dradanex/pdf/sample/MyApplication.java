/*
 * Process-wide holder that any screen reaches through getInstance. It has plain getters and
 * setters for the screen size flags, the last opened PDF and the print job's path, title and page
 * count, plus a static list of activities that exit() finishes together.
 */
package com.dradanex.pdf.sample;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object. It holds the values that the screens hand to each other: the screen
 * class, the last PDF opened from the list and the document to print.
 */
public class MyApplication extends Application {
	/**
	 * Activities that exit() finishes.
	 */
	public static List<Activity> instances = new ArrayList<Activity>();

	private boolean tablet;
	private boolean largeScreen;
	/**
	 * Starts as an empty string, not null, so it can be compared without a null check; printPath
	 * and printTitle stay null until set.
	 */
	private String lastPdfPath = "";
	private String printPath;
	private String printTitle;
	private int printInfo;

	public static MyApplication getInstance(Context context) {
		// The cast works only when the manifest names this class as the application; otherwise it
		// throws ClassCastException.
		return (MyApplication) context.getApplicationContext();
	}

	public void exit() {
		for (Activity activity : instances) {
			activity.finish();
		}
		// Cleared after finishing, so the finished activities are not kept referenced or finished
		// a second time.
		instances.clear();
	}

	public boolean isTablet() {
		return tablet;
	}

	public void setTablet(boolean tablet) {
		this.tablet = tablet;
	}

	public boolean isLargeScreen() {
		return largeScreen;
	}

	public void setLargeScreen(boolean largeScreen) {
		this.largeScreen = largeScreen;
	}

	public String getLastPdfPath() {
		return lastPdfPath;
	}

	public void setLastPdfPath(String lastPdfPath) {
		this.lastPdfPath = lastPdfPath;
	}

	public String getPrintPath() {
		return printPath;
	}

	public void setPrintPath(String printPath) {
		this.printPath = printPath;
	}

	public String getPrintTitle() {
		return printTitle;
	}

	public void setPrintTitle(String printTitle) {
		this.printTitle = printTitle;
	}

	/**
	 * The page count of the document to print.
	 */
	public int getPrintInfo() {
		return printInfo;
	}

	public void setPrintInfo(int printInfo) {
		this.printInfo = printInfo;
	}
}
