/*
 * Sends app registration and stop requests as URLs through JSONmethod. A reply counts as success
 * only when its libtechAccountSuccess field is "1".
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

/**
 * App 사용등록(모바일 학생증) 신청과 중지 요청
 */
public class RequestIDcard {
	LCCommon LC = new LCCommon();

	/** 사용 등록 요청 :: %@1:id %@2:password %@3:핸드폰번호 또는 androidId %@4:폰 종류 */
	public boolean IDcardRequest(Activity activity, String id, String pw, String phoneUid, String phoneType) {
		String url = ((LibtechGlobal)activity.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)activity.getApplication()).GLOBAL_IDCARD_REQUEST;
		url = url.replace("%@1", id).replace("%@2", pw).replace("%@3", phoneUid).replace("%@4", phoneType);
		return IsSuccess(activity, url);
	}

	/** 사용 중지 요청 (호출한 쪽이 만든 URL) */
	public void StopIDcard(Activity activity, String url) {
		// Success shows a toast and starts Main without finishing this activity. Failure shows a
		// confirm dialog so the user can try again.
		if (IsSuccess(activity, url)) {
			LC.clickerToast(activity, "App 사용 중지가 성공적으로 되었습니다.");
			activity.startActivity(new Intent(activity, Main.class));
		} else {
			LC.ClickerConfirmDialog(activity, "App 사용 중지를 하지 못했습니다. 다시 시도하시기 바랍니다.");
		}
	}

	private boolean IsSuccess(Activity activity, String url) {
		try {
			JSONObject json = new JSONmethod().downloadUrl(url, activity);
			// A null reply, a missing field (optString gives an empty string) or any other value
			// counts as failure, as does any exception from the download.
			return json != null && json.optString("libtechAccountSuccess").equals("1");
		} catch (Exception e) {
			Log.d("RequestIDcard", e.toString());
			return false;
		}
	}
}
