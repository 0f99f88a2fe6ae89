package com.dradanex.pdf;

import android.content.Context;

/**
 * Stand-in for the maker's usage tracking, which is not part of this project: nothing is
 * recorded or sent.
 */
public class Tracker {

	public static void track(Context context) {
	}
}
