/*
 * Shows a member ID card screen. Setup sets full window brightness and FLAG_SECURE, then fills the
 * %@1 to %@4 placeholders of GLOBAL_IDCARD_INFORMATION and downloads JSON in an AsyncTask.
 * onPostExecute checks libtechAccountSuccess. With Flag_Clicker_Menu_Show set to "true", phone
 * fields can send the user to AppRequestCancleManage or show a dialog instead. Otherwise it fills
 * the name, id, department and note, draws a QR code, and loads the profile image. QRId is shared
 * between that step and onClick, which passes it to ImageZoom, while the home button and the back
 * key start Main.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeIDcard extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();
	
	TextView title;
	TextView idcardName;
	TextView idcardID;
	TextView idcardDepartment;
	TextView idcardNote;
	
	Button homeBtn;
	
	RelativeLayout titleLayout;
	
	ImageView profileImg;
	ImageView qrImg;
	
	/**
	 * Empty until a successful response; tapping the QR image before then passes "" to ImageZoom.
	 */
	String  QRId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All setup, including the network request, lives in ReadIDcardData, so every onCreate
		// sends a new request.
		ReadIDcardData();
	}
	
	
	private void ReadIDcardData()
	{
		setContentView(R.layout.idcard); 
		
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		
		
		WindowManager.LayoutParams params = getWindow().getAttributes(); 
		// 1.0f is full brightness, applied only to this window while it is shown.
		params.screenBrightness = 1.0f;
		getWindow().setAttributes(params); 
		
		
		idcardName = (TextView)findViewById(R.id.idcard_name);
		idcardID = (TextView)findViewById(R.id.idcard_ID);
		idcardDepartment = (TextView)findViewById(R.id.idcard_department);
		idcardNote = (TextView)findViewById(R.id.idcard_note);
		
		profileImg = (ImageView)findViewById(R.id.profileImg);
		qrImg = (ImageView)findViewById(R.id.profileQRImg);
		qrImg.setOnClickListener(this);
		
		
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		titleLayout.setVisibility(View.VISIBLE);
		
		//메인
		homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(this);

		// 이전		
		Button btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		

		

		// 화면 캡처 방지 설정
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		// The loading dialog shown here is hidden at the end of onPostExecute on every path,
		// including a null result.
		CDialog.showLoading(this);
        String sUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL +
        					((LibtechGlobal)getApplication()).GLOBAL_IDCARD_INFORMATION;
        
        // %@1 and %@2 receive the stored userid and userpassword, each passed through
        // GetSpongeEncryptString and then TxtEncodeer.
        sUrl = sUrl.replace("%@1", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(this, "userid"))));
        sUrl = sUrl.replace("%@2", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(this, "userpassword"))));
		
		// %@3 gets the stored phoneNumber when it is non-empty, otherwise androidId. Only the
		// androidId branch also goes through TxtEncodeer, and %@4 likewise skips it.
		if(LC.GetUsimRead(this, "phoneNumber").equals("") == false)
		{
			sUrl = sUrl.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber")));
		}
		else
		{
			sUrl = sUrl.replace("%@3", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "androidId"))));
		}
		
		sUrl = sUrl.replace("%@4", LC.GetSpongeEncryptString("android"));
		// Strips every newline from the finished URL, so a line break in any substituted value
		// never reaches the request.
		sUrl = sUrl.replace("\n", "");
		new  ReadIDcardData_AsyncTask().execute(sUrl);
		
	}
	
	private class ReadIDcardData_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		protected JSONObject doInBackground(String... Url) {

			
			try {
				// On an exception jsonobject stays null, so onPostExecute skips all parsing and
				// only hides the loading dialog.
				jsonobject = new JSONmethod().downloadUrl(Url[0], NativeIDcard.this);
				
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			
			return jsonobject;
		}

		protected void onPostExecute(JSONObject result) {
			
			if(result != null)
			{
				try {
					
					// Only "1" counts as success; any other value shows a toast and finishes. A
					// missing key throws JSONException, which is only logged.
					if(result.get("libtechAccountSuccess").toString().equals("1"))
					{
						ImageView idcardLogoImg = (ImageView)findViewById(R.id.idcardLogoImg);
				        
						// The logo path is built from GLOBAL_LIBRARY_URL and GLOBAL_LIBRARY_CODE,
						// and Glide loads it into idcardLogoImg asynchronously.
						String idCardLogoImage = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + "/users/"+
								((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_CODE +"/images/main/sponge-logo.png";
						Glide.with(NativeIDcard.this)
					     .load(idCardLogoImage)
					     .into(idcardLogoImg);
						
						
						// 스마트 클리커 사용여부
						if(((LibtechGlobal)getApplication()).Flag_Clicker_Menu_Show.equals("true") &&
								result.get("libtechAccountPhoneUid").equals(""))
						{
							// 스마트 클리커 설치여부
							LC.clickerToast(NativeIDcard.this, LC.GetUserRead(NativeIDcard.this, "username") + "님의 핸드폰은 앱 사용 등록이 되어있지 않습니다.\n등록을 하신 후, 다시 이용하시기 바랍니다.");
							
							// With the clicker flag "true" and an empty libtechAccountPhoneUid,
							// registration is opened on top of this screen, and the card fields
							// stay unfilled.
							Intent regIntent = new Intent(NativeIDcard.this, AppRequestCancleManage.class);
							startActivity(regIntent);
						}
						else if (((LibtechGlobal)getApplication()).Flag_Clicker_Menu_Show.equals("true") &&
								result.get("libtechAccountPhoneValid").equals("0"))
						{
							// 등록한 스마트 폰 번호 검증실패
							LC.ClickerFinishDialog(NativeIDcard.this, "등록된 스마트폰이 아닙니다.");
							CDialog.hideLoading();
						}
						else
						{
							// Reached when the flag is not "true", or when a phone uid exists and
							// libtechAccountPhoneValid is not "0".
							idcardName.setText(result.getString("libtechAccountName"));
							idcardID.setText(result.getString("libtechAccountUserid"));
							idcardDepartment.setText(result.getString("libtechAccountDepart"));
							idcardNote.setText(result.getString("libtechAccountUserlevelname") + " " + result.getString("libtechAccountStatusName"));
							// Saved for onClick, which forwards it to ImageZoom.
							QRId = result.get("libtechAccountUseridQr").toString();
							
							// The QR and profile steps share one catch. Any exception is printed
							// and the remaining steps are skipped, while the text fields set above
							// stay.
							try{
								 // A 300 by 300 QR code is requested. If encodeAsBitmap returns
								 // null, setImageBitmap(null) leaves the view empty.
								 Bitmap bitmap = encodeAsBitmap(QRId, BarcodeFormat.QR_CODE, 300, 300);
								 qrImg.setImageBitmap(bitmap);
								 
								 
								 String profileImageURL = result.getString("libtechAccountProfileimage");
								 
								 if(profileImageURL.contains("http://") || profileImageURL.contains("https://")){

								 }
								 else
								 {
									 profileImageURL = "https://" + profileImageURL;
								 }
								 
								 URL url = new URL(profileImageURL);
								 URLConnection conn = url.openConnection();  
								 conn.connect();  
								 BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());  
								 // decodeStream returns null for data it cannot decode, which
								 // leaves profileImg empty.
								 Bitmap profile = BitmapFactory.decodeStream(bis);
								 bis.close();  
								 
								 profileImg.setImageBitmap(profile);
								 
								

							} 
							catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
					else
					{
						Toast.makeText(NativeIDcard.this, "로그인 정보를 확인하시기 바랍니다.", Toast.LENGTH_SHORT).show();
						finish();
					}

				}
				catch(JSONException e)
				{
					Log.e("log_tag", "ReadData_Error parsing data "+e.toString());
				}
			}
			
			try {
				CDialog.hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	

	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){

		// Starts Main without finishing this activity.
		case R.id.homeBtn:{
			Intent intent = new Intent(this,Main.class);
			startActivity(intent);
			break;
		}
		
		// Passes the saved QR contents and the fixed type "type1" to ImageZoom.
		case R.id.profileQRImg:
			
			Intent intent = new Intent(this, ImageZoom.class);
			intent.putExtra("barcodeID", QRId);
			intent.putExtra("idcardTYPE", "type1");  
            this.startActivity(intent);
			
			break;
            

		}
	}



		/**
		 * Opaque ARGB colours used for set and unset QR modules.
		 */
		private static final int WHITE = 0xFFFFFFFF;
		private static final int BLACK = 0xFF000000;
		private final Charset UTF8_CHARSET = Charset.forName("UTF-8");
		
		String decodeUTF8(byte[] bytes) {
		  return new String(bytes, UTF8_CHARSET);
		}
		
		byte[] encodeUTF8(String s) {
		  return s.getBytes(UTF8_CHARSET);
		}
		
		/**
		 * Returns null for null contents or when encoding throws. A CHARACTER_SET hint is added
		 * only if guessAppropriateEncoding finds a character above 0xFF. The bitmap size is taken
		 * from the BitMatrix, not from the requested width and height. Pixels are stored row by
		 * row, so (x, y) sits at y*width+x; with width 300, (5, 2) is index 605.
		 */
		Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
           if (contents == null) {
               return null;
           }
           Map<EncodeHintType, Object> hints = null;
           String encoding = guessAppropriateEncoding(contents);
           if (encoding != null) {
               hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
               hints.put(EncodeHintType.CHARACTER_SET, encoding);
           }
           MultiFormatWriter writer = new MultiFormatWriter();
           BitMatrix result;
           try {
               result = writer.encode(contents, format, img_width, img_height, hints);
           } catch (Exception e) {
          	 e.printStackTrace();
               return null;
           }
           int width = result.getWidth();
           int height = result.getHeight();
           int[] pixels = new int[width * height];
           for (int y = 0; y < height; y++) {
               int offset = y * width;
               for (int x = 0; x < width; x++) {
                   pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
               }
           }
           Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
           bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
           return bitmap;
       }

       // Latin-1 범위를 벗어나는 문자가 있으면 UTF-8로 인코딩
       private static String guessAppropriateEncoding(CharSequence contents) {
           // Example: "abc" returns null, so no hint is passed and the writer keeps its default
           // charset; any Hangul character returns "UTF-8".
           for (int i = 0; i < contents.length(); i++) {
               if (contents.charAt(i) > 0xFF) {
                   return "UTF-8";
               }
           }
           return null;
       }



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back also starts Main, then super.onKeyDown applies the usual back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this, Main.class));
    	 }
    	return super.onKeyDown(keyCode, event);
	}
}
