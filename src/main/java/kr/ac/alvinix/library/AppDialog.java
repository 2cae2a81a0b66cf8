/*
 * A small builder around an AlertDialog subclass. The builder makes the dialog at once, and each
 * setter writes straight onto it. create() returns that same instance, so one Builder yields one
 * dialog.
 */
package kr.ac.alvinix.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 앱 공통 알림창. 제목을 메시지로 보여주고 확인/취소 버튼을 둔다.
 */
public class AppDialog extends AlertDialog {

	protected AppDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final AppDialog dialog;

		public Builder(Context context) {
			dialog = new AppDialog(context);
		}

		/**
		 * The given text is shown as the dialog's message body, not in a title bar.
		 */
		public Builder setTitle(String title) {
			dialog.setMessage(title);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public AppDialog create() {
			return dialog;
		}
	}
}
