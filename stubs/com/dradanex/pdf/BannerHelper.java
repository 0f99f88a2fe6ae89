package com.dradanex.pdf;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the maker's banner-ad layer, which is not part of this project: ads are not
 * rebuilt, so no banner is shown.
 */
public class BannerHelper {

	public static void showBanner(Context context, View rootView) {
	}
}
