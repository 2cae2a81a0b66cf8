/*
 * Asks in a non-cancelable dialog whether to receive or stop library messages. It stores the
 * answer under push, registers or unregisters with the server, then restarts Main.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 메시지(푸시) 수신 여부를 묻고 켜고 끈다.
 */
public class PushMsgCheck {
	SharedPreference share = new SharedPreference();
	MyFirebaseInstanceIDService idService = new MyFirebaseInstanceIDService();

	/**
	 * @param kind "new"(로그인 직후), "add"(체크박스 선택), "cancle"(체크박스 해제)
	 */
	public void PushCheck(final Activity activity, final String kind) {
		// Marks that the question has been shown, before any answer is given.
		share.putSharedPreference(activity, "msgDialog", "show");
		// Only "cancle" asks about stopping. "new" and "add" both ask about turning messages on,
		// and confirming applies that choice.
		final boolean on = !kind.equals("cancle");
		String title = on ? "도서관 알림 메시지를 받으시겠습니까?" : "도서관 알림 메시지 수신을 중지하시겠습니까?";
		AppDialog dialog = new AppDialog.Builder(activity).setTitle(title)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PushService(activity, on);
						Answered(activity);
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining right after login stores push as false. Declining from the
						// checkbox leaves the stored setting unchanged.
						if (kind.equals("new")) {
							PushService(activity, false);
						}
						Answered(activity);
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/** 질문에 답하면 Main을 다시 시작해 로그인 상태와 저장된 수신 설정(체크박스)을 보인다. */
	private void Answered(Activity activity) {
		activity.startActivity(new Intent(activity, Main.class));
		activity.finish();
	}

	public void PushService(Activity activity, boolean on) {
		share.putSharedPreference(activity, "push", on ? "true" : "false");
		if (on) {
			idService.sendRegistrationToServer();
		} else {
			idService.sendUnRegistrationToServer("");
		}
	}
}
