/*
 * Activity that finds out whether the signed-in library user has this device registered, then lets
 * them request registration or stop it. onCreate reads the stored id and password and calls
 * ReadIDcardData, which builds a query URL and runs ReadIDcardData_AsyncTask. The task's
 * onPostExecute picks one of two layouts from the server reply and wires its buttons to onClick.
 * The uid from that reply is kept in registerdNumber, and onClick checks it before sending a stop
 * request. The home button and the back key both start Main.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestCancleManage extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();
	String clickerUserID = "";
	String clickerUserPW = "";
	/**
	 * Device identifier from the server reply. Empty means no device is registered. The stop
	 * button compares it against this device's identifier.
	 */
	String registerdNumber = "";
	private Button requestBtn, cancleBtn;
	private CheckBox agreeCheckBox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the shared Main.actList and hands that same list to LC.
		Main.actList.add(this);
		LC.actLists = Main.actList;

		/*사용자 정보 얻기*/
		clickerUserID = LC.GetUserRead(AppRequestCancleManage.this,"userid");
		// The stored id and password are passed through GetSpongeEncryptString once here. Every
		// later URL and request uses these processed values.
		clickerUserID = LC.GetSpongeEncryptString(clickerUserID);
		clickerUserPW = LC.GetUserRead(AppRequestCancleManage.this,"userpassword");
		clickerUserPW = LC.GetSpongeEncryptString(clickerUserPW);

		ReadIDcardData();
	}

    /*현재 핸드폰번호로 IDcard 등록여부 읽기*/
	private void ReadIDcardData(){
		CDialog.showLoading(AppRequestCancleManage.this) ;
		/*데이터 읽을 URL :: %@1:id %@2:password %@3:핸드폰번호 또는 androidId %@4:android */
		String idcardInformationURL = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+((LibtechGlobal)getApplication()).GLOBAL_IDCARD_INFORMATION;
		idcardInformationURL = idcardInformationURL.replace("%@1", LC.TxtEncodeer(clickerUserID));
		idcardInformationURL = idcardInformationURL.replace("%@2", LC.TxtEncodeer(clickerUserPW));
		// The phone number is used when it is not empty, otherwise androidId. Only the androidId
		// branch also wraps the value in TxtEncodeer.
		if(!LC.GetUsimRead(this, "phoneNumber").equals("")){
			idcardInformationURL = idcardInformationURL.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber")));
		}else{
			idcardInformationURL = idcardInformationURL.replace("%@3", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this,"androidId"))));
		}
		idcardInformationURL = idcardInformationURL.replace("%@4", LC.GetSpongeEncryptString("android"));

		// The download runs off the UI thread. No layout is set until onPostExecute, so the
		// loading dialog shows until then.
		new ReadIDcardData_AsyncTask().execute(idcardInformationURL);
	}

	private class ReadIDcardData_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				// Any exception is only logged. jsonobject stays null, which onPostExecute treats
				// as no result.
				jsonobject = new JSONmethod().downloadUrl(urls[0],AppRequestCancleManage.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject resultJson) {
			try {
				if (null != resultJson) {
					// The success flag is compared as text, so either a numeric 1 or the string
					// "1" passes.
					if(resultJson.get("libtechAccountSuccess").toString().equals("1")){
						registerdNumber = resultJson.getString("libtechAccountPhoneUid");
						// An empty uid shows the request layout with the agree checkbox and send
						// button. Any other value shows the stop layout.
						if(registerdNumber.equals("")){ //등록되어 있지 않음
							setContentView(R.layout.app_use_request);
							agreeCheckBox = (CheckBox)findViewById(R.id.sendCheckBox);
							requestBtn = (Button)findViewById(R.id.sendBtn);
							requestBtn.setOnClickListener(AppRequestCancleManage.this);
						}else{ //등록되어 있음
							setContentView(R.layout.app_use_cancle);
							cancleBtn = (Button)findViewById(R.id.cancleBtn);
							cancleBtn.setOnClickListener(AppRequestCancleManage.this);
							/*해당 문구의 특정 부분 색변경*/
							TextView requestNoticeWord = (TextView)findViewById(R.id.requestNotice);
							String requestNoticeStr = requestNoticeWord.getText().toString();
							String requestNoticeTrgStr = "사용등록한 핸드폰에서만 중지신청이 가능합니다.";
							// Colours only the matching sentence red inside the notice text.
							setTextViewColorPartial(requestNoticeWord,requestNoticeStr,requestNoticeTrgStr,Color.rgb(255,0,0));

						}

						// Both layouts are looked up for homeBtn and btnback after setContentView,
						// so each layout must contain these ids.
						findViewById(R.id.homeBtn).setOnClickListener(AppRequestCancleManage.this);
						findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { AppRequestCancleManage.this.finish(); }});
					}else{
						// An unsuccessful flag closes the activity and shows a toast saying the
						// user could not be verified.
						AppRequestCancleManage.this.finish();
						LC.clickerToast(AppRequestCancleManage.this, "이용자가 확인되지 않습니다.");
					}
					CDialog.hideLoading();
				}

			} catch (JSONException e) {
				// A JSON error, such as a missing key, hides the dialog, closes the activity and
				// shows a network-problem toast.
				CDialog.hideLoading();
				Log.e("log_tag", "Error parsing data "+ e.toString());
				AppRequestCancleManage.this.finish();
				LC.clickerToast(AppRequestCancleManage.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
			}
		}
	}	

	/*해당 문구 일부만 글자색 바꾸기*/
	public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {   
	    // Setting the SPANNABLE buffer type is what lets getText be cast to Spannable on the next
	    // line.
	    view.setText(fulltext, TextView.BufferType.SPANNABLE);   
	    Spannable str = (Spannable) view.getText();   
	    // subtext is expected to occur in fulltext. For example, if it starts at index 10 with
	    // length 5, characters 10 to 14 are coloured.
	    int i = fulltext.indexOf(subtext);   
	    str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(),   
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
	} 

	public void onClick(View v) {
		// Handles all three buttons. A new RequestIDcard is made on each click.
		RequestIDcard dcard = new RequestIDcard();
		switch (v.getId()) {
		case R.id.sendBtn: // 전송버튼을 눌렀을때
			String userID = LC.TxtEncodeer(clickerUserID);
			String userPW = LC.TxtEncodeer(clickerUserPW);

			// Chooses the identifier the same way as ReadIDcardData: the phone number if present,
			// otherwise androidId wrapped in TxtEncodeer.
			String androidID = "";
			if(!LC.GetUsimRead(this, "phoneNumber").equals("")){
				androidID = LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber"));
			}else{
				androidID = LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this,"androidId")));
			}


			if(agreeCheckBox.isChecked()){
				Boolean requestResult = false;

				// When LoginPassword is set, the id and password go through AES_Encode first. If
				// that throws, requestResult stays false and the retry toast is shown.
				if(((LibtechGlobal)getApplicationContext()).LoginPassword){
					try {
						requestResult = dcard.IDcardRequest(AppRequestCancleManage.this, AES256Cipher.AES_Encode(userID,"AES256_KEY_PLACEHOLDER_000000000"), AES256Cipher.AES_Encode(userPW,"AES256_KEY_PLACEHOLDER_000000000"), androidID, "android"); // 사용 등록 요청
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else
					requestResult = dcard.IDcardRequest(AppRequestCancleManage.this, userID, userPW, androidID, "android"); // 사용 등록 요청

				// On success, shows a toast and starts Main without finishing this activity.
				if (requestResult == true) {
					LC.clickerToast(AppRequestCancleManage.this,"App 사용 등록이 성공적으로 되었습니다.");

					Intent di = new Intent(AppRequestCancleManage.this, Main.class);
					startActivity(di);
				} else {
					LC.clickerToast(AppRequestCancleManage.this,"다시 시도하시기 바랍니다.");
				}
			}else{
				LC.clickerToast(AppRequestCancleManage.this,"동의 및 전송 체크박스를 체크하셔야 전송이 가능합니다.");
			}
			break;
		case R.id.cancleBtn: // 사용 중지버튼을 눌렀을때

			// Compares the raw phone number, or the raw androidId when the phone number is empty,
			// with registerdNumber. A stop request is sent only from the registered device.
			if((LC.GetUsimRead(this, "phoneNumber").equals("") ? LC.GetUsimRead(this, "androidId") : LC.GetUsimRead(this, "phoneNumber")).equals(registerdNumber)){
				/*사용 중지 요청*/
				String cancleIDcardURL = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+((LibtechGlobal)getApplication()).GLOBAL_IDCARD_STOP;
				cancleIDcardURL = cancleIDcardURL.replace("%@1", LC.TxtEncodeer(clickerUserID));
				cancleIDcardURL = cancleIDcardURL.replace("%@2", LC.TxtEncodeer(clickerUserPW));
				if(!LC.GetUsimRead(this, "phoneNumber").equals("")){
					cancleIDcardURL = cancleIDcardURL.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber")));
				}else{
					cancleIDcardURL = cancleIDcardURL.replace("%@3", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this,"androidId"))));
				}
				cancleIDcardURL = cancleIDcardURL.replace("%@4", LC.GetSpongeEncryptString("android"));

				dcard.StopIDcard(AppRequestCancleManage.this, cancleIDcardURL);
			}else{
				LC.clickerLongToast(AppRequestCancleManage.this, "등록된 핸드폰과 지금 사용하고 있는 핸드폰이 서로 불일치합니다. 등록된 핸드폰으로 다시 이용하시기 바랍니다.");
			}
			break;
		case R.id.homeBtn: // 홈버튼을 눌렀을때
			Intent di = new Intent(AppRequestCancleManage.this, Main.class);
			startActivity(di);
			break;
		}
	}

	/**
	 * The back key starts Main and still passes the event to super, which by default finishes this
	 * activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent di = new Intent(AppRequestCancleManage.this, Main.class);
			startActivity(di);
		}
		return super.onKeyDown(keyCode, event);
	}
}
