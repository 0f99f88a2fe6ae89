/*
 * Storage permission handling shared by the screens: requestStoragePermissions asks for both
 * permissions in one request, and the result callback sets permissionGranted for subclasses to
 * read afterwards.
 */
package com.dradanex.pdf.sample;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Common base of the screens. It asks for the two storage permissions and keeps in
 * permissionGranted whether the user allowed both.
 */
public class BaseActivity extends Activity {
	private static final int REQUEST_STORAGE_PERMISSIONS = 1;

	protected boolean permissionGranted = false;

	protected void requestStoragePermissions() {
		requestPermissions(new String[] {
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE" },
				REQUEST_STORAGE_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_STORAGE_PERMISSIONS) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty result, as when the request is interrupted, counts as refused; a single denial
		// also gives false, so {GRANTED, DENIED} ends false.
		permissionGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				permissionGranted = false;
			}
		}
	}
}
