package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an ad service that this
 * project does not rebuild. initialize does nothing, and no ad is ever loaded.
 */
public class MobileAds {

	public static void initialize(Context context, String applicationId) {
	}
}
