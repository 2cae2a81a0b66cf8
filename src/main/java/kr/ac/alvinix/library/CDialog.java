/*
 * Keeps at most one non-cancelable progress dialog in a static field. Showing a new one first
 * dismisses the old one.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 통신 중에 보여주는 로딩창 (한 번에 하나)
 */
public class CDialog {
	private static Dialog loading;

	public static void showLoading(Activity activity) {
		hideLoading();
		loading = new Dialog(activity);
		loading.setContentView(new ProgressBar(activity));
		loading.setCancelable(false);
		loading.show();
	}

	public static void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// Cleared even when the dialog was not showing.
		loading = null;
	}
}
