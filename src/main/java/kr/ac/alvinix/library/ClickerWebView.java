/*
 * Builds a library-server page URL from the "searchpoint" extra and the other intent extras, then
 * shows that page in a WebView inside this activity. onCreate reads the saved user values and
 * device identifiers. It then runs one branch per page type to set the title and assemble
 * strLoadUrl, and loads that URL only when a network check passes. doWebViewLoadRead configures
 * the WebView and attaches handlers that route links, downloads, progress and errors; the refresh
 * button runs it again with the same stored URL. The lifecycle and back-key handlers check wv for
 * null because no page is loaded when the network check fails.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

// ============================================================
// Library Server 연동 클래스
// ============================================================
public class ClickerWebView extends Activity implements View.OnClickListener
{
	LCCommon LC = new LCCommon();
	
	TextView	webviewTitle;
	Button		homeBtn;
	Button		f5Btn;
	
	/**
	 * Stays null until doWebViewLoadRead first runs, which is why every lifecycle and back-key
	 * handler below checks it before use.
	 */
	private WebView wv;
	private ProgressBar			progressBar; 		// 웹뷰의 처리상태를 알려주는 ProgressBar 
	
	/**
	 * Decides which URL-building branch onCreate takes, by comparison with the page-type constants
	 * on LC. doWebViewLoadRead also reads it to decide whether zoom is allowed.
	 */
	private String localStringSearchPoint = "";		// Local String Value
	private String localStringViewTitle = "";		// Local String Value
	private String localStringClickerObjectId = ""; // Local String Value Search Key값
	private String localStringBoardId = "";			// Local String Value Board Key값
	private String localStringBookSearchKey = "";	// Local String Value Book Search Key값
	private String localStringBeacon = "";          // Local String Value Beacon Info
	/**
	 * Used as a complete query pair, so it is inserted right after an "&" with no key of its own.
	 */
	private String localStringClickerCulture = "culture=ko-KR";
	private String localStringNfcTagUid = "";
	private String localStringQRcodeUid = "";       // Local String Value Clicker QRcode Info
	private String localStringStudyrooomUrl = "";	// Local String Value Studyroom 상세정보 Url

	
	/**
	 * Set once in onCreate and reused unchanged by the refresh button, so a reload requests
	 * exactly the same URL, including any Token and RequestDateTime values captured at creation.
	 */
	private String strLoadUrl = "";                 // WebLoading Url을 base 변수
	/**
	 * Hold whatever GetUserRead returns. Most Clicker branches add credential parameters only when
	 * both of these are non-empty.
	 */
	private String struserid = "";
	private String struserpassword = "";
	
	@Override
	public void onCreate(Bundle istate) 
	{
		super.onCreate(istate);
		
		// LCCommon 초기화
		LC.MenuSetting(ClickerWebView.this);
		// Adds this activity to Main.actList and hands LC a reference to that same list.
		Main.actList.add(ClickerWebView.this);
		LC.actLists = Main.actList;
		
		struserid = LC.GetUserRead(ClickerWebView.this, "userid");
		struserpassword = LC.GetUserRead(ClickerWebView.this, "userpassword");
	
		homeBtn =   (Button)findViewById(R.id.homeBtn);
		f5Btn =   (Button)findViewById(R.id.btnresearch);
		webviewTitle = (TextView)findViewById(R.id.webviewTitle);
		
		progressBar = (ProgressBar)findViewById(R.id.pro);	
		
		homeBtn.setOnClickListener(this);
		f5Btn.setOnClickListener(this);
		
		// Each extra overwrites its field only when present, so a missing extra keeps the
		// empty-string default and the later equals() calls never run on null.
		Intent intent = getIntent();
		if(intent != null) {
			if (intent.getStringExtra("searchpoint") != null)  { localStringSearchPoint = intent.getStringExtra("searchpoint"); }
			if (intent.getStringExtra("customtitle") != null)  { localStringViewTitle = intent.getStringExtra("customtitle"); }
			if (intent.getStringExtra("id") != null) 		   { localStringClickerObjectId = intent.getStringExtra("id"); }
			if (intent.getStringExtra("boardid") != null) 	   { localStringBoardId = intent.getStringExtra("boardid"); }
			if (intent.getStringExtra("beaconid") != null){ localStringBeacon = intent.getStringExtra("beaconid"); }
			if (intent.getStringExtra("nfctaguid") != null) { localStringNfcTagUid = intent.getStringExtra("nfctaguid"); }
			if (intent.getStringExtra("qrcodeuid") != null) {localStringQRcodeUid = intent.getStringExtra("qrcodeuid"); }
			if (intent.getStringExtra("searchKey") != null) {localStringBookSearchKey = intent.getStringExtra("searchKey"); }
			if (intent.getStringExtra("studyroomUrl") != null) {localStringStudyrooomUrl = intent.getStringExtra("studyroomUrl"); }
		}
		
		// 초기화 String 변수
		String phoneNumber = "";
		String uuidHash = "";
		String phoneMac = "";
		String clickerToken = "";
		String systemlangCode = "";
		
		phoneNumber = LC.GetUsimRead(ClickerWebView.this, "phoneNumber");
		
		// Falls back to the stored "androidId" value when no phone number is available, so the
		// Guid parameter is always derived from one of the two.
		if(phoneNumber == null || phoneNumber.equals("")) phoneNumber = LC.GetUsimRead(ClickerWebView.this, "androidId");		
		uuidHash = LC.GetSpongeEncryptString(phoneNumber);
		
		// Wi-Fi MAC 주소 또는 연결된 Wi-Fi SSID
		if(((LibtechGlobal)this.getApplication()).Return_Wifi_Mac_Address.equals("true")) {
			phoneMac = LC.GetWifiMacAddress(ClickerWebView.this);
		}
		else if(LC.CheckWifiConnection(this))
		{
			NetInfo connectNetInfo = new NetInfo(ClickerWebView.this);
			phoneMac = connectNetInfo.getWiFiSSID();
			phoneMac = LCCommon.TxtEncodeer(phoneMac.replaceAll("\"",""));
		}
		else {
			phoneMac = "";
		}
		
		// FlagtokenSecure 설정값이 true인지 확인 후 클리커 토큰 생성
		if(((LibtechGlobal)this.getApplication()).Flag_Token_Secure.equals("true")) {
			clickerToken = LC.GetClickerToken(ClickerWebView.this);
		}
		
		// Only the language part is compared, so any Korean locale shows the caller's custom
		// title, while other languages get a localized string resource in most branches.
		systemlangCode = getResources().getConfiguration().locale.getLanguage();
		
		// TabSearch Web Page Load Url을 만드는 부분입니다.
		if(localStringSearchPoint.equals(LC.ClickerTypeMediaRoom)) {
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.multi);
			
			
			// The object id becomes a path segment. For example, id 12 gives
			// .../UserMediaSeatMobile/12?devicename=android&culture=ko-KR&Guid=<hash>.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/UserMediaSeatMobile/"
					+ localStringClickerObjectId + "?devicename=android&" 
					+ localStringClickerCulture + "&Guid=" + uuidHash;

			// Credentials are appended only when both saved values are non-empty. Each value goes
			// through GetSpongeEncryptString and then TxtEncodeer before it enters the query; the
			// later Clicker branches repeat this pattern.
			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));				
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeStudyRoom)) {
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.study);
			
			// The study-room and movie branches differ only in their title handling and a fixed
			// GroupId value. Neither adds the culture pair or any Wi-Fi data.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/userroommobile?GroupId=20160928111744559" 
					+ "&Guid=" + uuidHash;

			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));	
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeMovie)) {
			webviewTitle.setText(localStringViewTitle);			
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/userroommobile?GroupId=20190930162339757" 
					+ "&Guid=" + uuidHash;

			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));	
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeStudyroomDetail))
		{
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.study);
			
			// The caller's "studyroomUrl" extra is appended directly to the base URL with no
			// separator, credentials or device parameters.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + localStringStudyrooomUrl;
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeReadingRoom) || localStringSearchPoint.equals(LC.ClickerTypeReadingRoomList)) {
			webviewTitle.setText(localStringViewTitle); 
			
			// Move Beacon Data 가 null이면 값을 강제로 입력
			if(localStringBeacon == null) localStringBeacon = "";
			
			// This URL carries the most device data: Guid, the WiFi value chosen above, the
			// MAC-address value, the beacon, the token and the current time. Because it is built
			// once, a refresh resends the same RequestDateTime.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/UserSeatMobile/"
					+ localStringClickerObjectId + "?devicename=android&" 
					+ localStringClickerCulture + "&Guid=" + uuidHash + "&WiFi=" + phoneMac + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this) + "&Beacon=" + localStringBeacon
					+ "&Token=" + clickerToken + "&RequestDateTime=" + LC.GetNowTime();
			
			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));		
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeLockerRoom)) {
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.locker);
			
			// There is no object id here: the path ends in "/" and the query starts right after
			// it.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/UserLockersMobile/"
					+ "?devicename=android&" 
					+ localStringClickerCulture + "&Guid=" + uuidHash;
			
			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));		
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeCarrel)) {
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.carrel);
			
			// Move Beacon Data 가 null이면 값을 강제로 입력
			if(localStringBeacon == null) localStringBeacon = "";
			
			// Sends the same device parameters as the reading-room branch but without Token and
			// RequestDateTime.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/CarrelsStandByMobile/"
					+ localStringClickerObjectId + "?devicename=android&" 
					+ localStringClickerCulture + "&Guid=" + uuidHash + "&WiFi=" + phoneMac + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this) + "&Beacon=" + localStringBeacon;
			
			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));		
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeMyClicker)) {
			webviewTitle.setText(R.string.myclicker);

			// Hard-codes culture=ko-KR and sends no Guid or Wi-Fi data.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/myclickermobile"
					+ "?devicename=android&culture=ko-KR";
			
			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));		
			}
		}		
		else if(localStringSearchPoint.equals(LC.ClickerTypeSchedule)) {
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.schedule);
			
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/ScheduleMobile/" + "?devicename=android&Guid=" + uuidHash + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this);

			// Wi-Fi가 켜져 있을 때만 WiFi 값 추가
			WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Tests whether the Wi-Fi radio is enabled, not the connection test used for phoneMac.
			// An enabled but unconnected radio therefore still adds "&WiFi=" with an empty value.
			if(wifi.isWifiEnabled())
			{
				strLoadUrl = strLoadUrl + "&WiFi=" + phoneMac;
			}
			
			if(!struserid.equals("") && !struserpassword.equals("")) {				
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeReadingNFC)) {
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.nfc);
						
			// The NFC tag uid becomes a path segment under /Rfid/Search/.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Rfid/Search/" + localStringNfcTagUid
				     + "?devicename=android&Guid=" + uuidHash + "&WiFi=" + phoneMac + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this);

			if(!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
						"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));				
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeReadingQrcode)){
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.qr);
			if(localStringQRcodeUid.contains("http://") || localStringQRcodeUid.contains("https://"))
			{
				strLoadUrl = localStringQRcodeUid;
				// Credentials are added to a scanned URL only when its host matches the library
				// host. The separator depends on what the URL already has: a URL without '?' gets
				// "?userId=", while one ending in "?x=1" gets "&userId=". The key here is spelled
				// userId.
				if(!struserid.equals("") && !struserpassword.equals("") && isLibraryHost(localStringQRcodeUid)) {
					strLoadUrl = strLoadUrl	+ (strLoadUrl.contains("?") ? "&" : "?") + "userId=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
								 "&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
				}
			}
			else
			{
				strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Rfid/SearchQR/" + localStringQRcodeUid
					     + "?devicename=android&Guid=" + uuidHash + "&WiFi=" + phoneMac + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this);

				if(!struserid.equals("") && !struserpassword.equals("")) {
					strLoadUrl = strLoadUrl	+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) +
												"&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));	
				}
			}
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeMySeatInformation)) {
			webviewTitle.setText(R.string.seatDetail); 
			
			// Move Beacon Data 가 null이면 값을 강제로 입력
			if(localStringBeacon == null) localStringBeacon = "";
			
			// 좌석 반납 Url 템플릿의 %@1 ~ %@9 치환
			String makeBeforeUlr = ((LibtechGlobal)this.getApplicationContext()).g_clicker_release_reading_seat;
			String makeAfterUlr = makeBeforeUlr.replace("%@1", localStringClickerObjectId);
			makeAfterUlr = makeAfterUlr.replace("%@2", LC.GetSpongeEncryptString(struserid));
			makeAfterUlr = makeAfterUlr.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword.replace("&", "＆"))));
			makeAfterUlr = makeAfterUlr.replace("%@4",localStringBeacon);
			makeAfterUlr = makeAfterUlr.replace("%@5", uuidHash);
			makeAfterUlr = makeAfterUlr.replace("%@6", phoneMac);
			makeAfterUlr = makeAfterUlr.replace("%@7", LC.GetWifiMacAddress(ClickerWebView.this));
			makeAfterUlr = makeAfterUlr.replace("%@8", clickerToken);
			makeAfterUlr = makeAfterUlr.replace("%@9", LC.GetNowTime());
						
			// The filled template is appended directly after GLOBAL_LIBRARY_URL, with no separator
			// added.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + makeAfterUlr;					
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeFAQ)){
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.faq);
			
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Clicker/HtmlBoardMobile/Read/clickerhelp";
		}
		else if(localStringSearchPoint.equals(LC.ClickerTypeTimeTable)){
			if(systemlangCode.equals("ko")) webviewTitle.setText(localStringViewTitle);
			else webviewTitle.setText(R.string.timetable);

			// Here the template is joined to the base URL first and filled afterwards, so the
			// result is used as-is, with no second base prefix.
			String makeBeforeUlr = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)this.getApplication()).g_clicker_timetable;
			makeBeforeUlr = makeBeforeUlr.replace("%@1", LC.GetSpongeEncryptString(struserid));
			makeBeforeUlr = makeBeforeUlr.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword)));
			makeBeforeUlr = makeBeforeUlr.replace("%@3", uuidHash);
			
			strLoadUrl = makeBeforeUlr;
		}		
		else if(localStringSearchPoint.equals(LC.DataSearch)) {
			webviewTitle.setText(R.string.search);
			// Search sends credential parameters unconditionally, carrying the helpers' results
			// even when the saved values are empty. The search key is passed through TxtEncodeer
			// as the q value.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/search/?q=" + LCCommon.TxtEncodeer(localStringBookSearchKey)								  
					+ "&userid=" +  LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid)) + "&userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));					
		}		
		else if(localStringSearchPoint.equals(LC.LibraryIntro)) {
			webviewTitle.setText(localStringViewTitle);
			// These guide pages use only a fixed html path and navititle, with no user or device
			// data.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Common?html=/Users/Tjul/Docs/libraryGuide01_01.cshtml&navititle=-도서관소개";
		}
		else if(localStringSearchPoint.equals(LC.LibraryGuide)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Common?html=/Users/Tjul/Docs/libraryGuide03_01.cshtml&navititle=-이용안내";
		}
		else if(localStringSearchPoint.equals(LC.MyLibrary)) {
			webviewTitle.setText(localStringViewTitle);
			// These account and board pages use capitalized Userid/Userpass keys and add them
			// without the non-empty check used in the Clicker branches.
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/MyLibrary" 
					+ "?Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.MyFolder)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/MyFolder"
					+ "?Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.MyRequest)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/MyRequest"
					+ "?Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.Notice)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Board?n=notice"
					+ "&Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.NoticeDetail)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Board/Detail/" 
					+ localStringBoardId + "?n=notice"
					+ "&Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.Event)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Board?n=event"
					+ "&Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.onlineEducation)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Common?html=/Users/Tjul/Docs/SubDigital.cshtml"
					+ "&Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.DbList)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Common?html=/Users/Tjul/Docs/SubDB01.cshtml"
					+ "&Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		else if(localStringSearchPoint.equals(LC.Bestbook)) {
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + "/Recommendation"
					+ "?Userid=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid))
					+ "&Userpass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserpassword));
		}
		
		// When the check fails, only a toast is shown. doWebViewLoadRead is not called, so wv
		// stays null until the refresh button is pressed.
		if(!LC.GetNetworkInfo(ClickerWebView.this)) {
			LC.clickerToast(ClickerWebView.this, "Wifi 또는 LTE 연결상태를 확인해주세요.");
		}
		else {
			// Query String이 만들어지면 해당 페이지로 이동
			doWebViewLoadRead(strLoadUrl);
		}
	}
	
	/**
	 * SearchDetailUrl records the last started page whose URL contains "search/detail". When
	 * SearchBackEnd is true at a page finish, the history is cleared once. schemeCall chooses what
	 * the home button does.
	 */
	Boolean schemeCall = false;
	String SearchDetailUrl = ""; 
	Boolean SearchBackEnd = false;
	/**
	 * Looks up the WebView again and reapplies all settings and handlers on every call, so the
	 * refresh path resets them too. It returns true on every path, which onClick relies on.
	 */
	public Boolean doWebViewLoadRead(String Url) 
	{
				
		// Web Page Load Action //
		wv=(WebView) findViewById(R.id.librarywebview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);    // Image Load
		wv.getSettings().setUseWideViewPort(true);         	   // 적응형 브라우저 ( 해당 브라우저 초점과 동일 )
		wv.getSettings().setLoadWithOverviewMode(true);
		
		// Only ReadingRoom and DataSearch get zoom. ReadingRoomList shares the reading-room URL
		// branch but has zoom turned off.
		if(localStringSearchPoint.equals(LC.ClickerTypeReadingRoom) || localStringSearchPoint.equals(LC.DataSearch)) {
			wv.getSettings().setSupportZoom(true);                 // Zoom 가능 ( 확대 축소 )	
			wv.getSettings().setBuiltInZoomControls(true);         // Zoom 버튼
		}else {
			wv.getSettings().setSupportZoom(false);           // Zoom 비활성
			wv.getSettings().setBuiltInZoomControls(false);   // Zoom 비활성
		}
		
		// LOAD_NO_CACHE sends every load to the network, while DOM storage stays available to the
		// pages.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);

		// setMixedContentMode exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		
		String userAgent = wv.getSettings().getUserAgentString();
		// The existing agent string is read first so the app's suffix is added to it rather than
		// replacing it.
		wv.getSettings().setUserAgentString(userAgent + LC.SetUserAgent(ClickerWebView.this));
		
		wv.loadUrl(Url);
		System.gc();
		
		/* *********************************************************************
		 * 웹뷰 다운로드 처리
		 * 
		 * 해당 구문 활성화 시 상세페이지에서 첨부파일 다운로드 및 실행이 가능해집니다.
		 ***********************************************************************/
		wv.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				try{
					// File(url).getName() returns the text after the last '/', so the extension
					// checks see the URL's final segment, including any query. For example,
					// ".../a.pdf" matches ".pdf", but ".../a.pdf?v=1" does not.
					File file = new File(url);
					
					if(file.getName().endsWith(".hwp")){
						// downLoad runs synchronously here, so the fixed file is written, or
						// skipped on failure, before the viewer intent is built. A missing handler
						// app is only printed.
						downLoad(url);
						Intent intent = new Intent();
						intent.setDataAndType(Uri.parse("file:///sdcard/file" + ".hwp"), "application/hwp");
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							System.out.println("예외발생");
						}
					}
					else if(file.getName().endsWith(".pdf")||file.getName().endsWith(".ppt")||
						   file.getName().endsWith(".pptx")||file.getName().endsWith(".xls")||
						   file.getName().endsWith(".xlsx")||file.getName().endsWith(".tif")||
						   file.getName().endsWith(".tiff")||file.getName().endsWith(".doc")||
						   file.getName().endsWith(".docx")) {
								// PDF, Office and TIFF files are opened by prefixing an external
								// viewer address to the file URL as-is. All other types open the
								// raw URL in any app that can view it. Any exception from these
								// branches is caught below, so a download never ends the activity.
								String doc = "https://docs.google.com/gview?url=" + url;
								Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(doc));
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								startActivity(intent);
					}
					else {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(intent);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					System.out.println("예외발생");
				}
			}
		});	

		wv.setWebChromeClient(new WebChromeClient() { // Progressbar
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The refresh button is clickable only at 100 percent; at 60, for example,
						// it is not. onPageFinished separately enables it.
						progressBar.setProgress(newProgress);
						
						if(progressBar.getProgress() == 100) {
							f5Btn.setClickable(true);
						}
						else {
							f5Btn.setClickable(false);
						}
					}

					@Override
					public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
						// Delegates to the default handler, so JavaScript alerts keep their
						// standard behavior.
						return super.onJsAlert(view, url, message, result);
					}

		}); 
	

		// WebView Setting
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				
				
				// Every path returns true, so the WebView never navigates on its own. http and
				// https links are loaded again through view.loadUrl; tel, mailto and intent links
				// go to other apps; any other scheme is dropped.
				String AccountLibri = "";				
				if(url.contains("certification") || url.contains("proxy")) {
					// Certification and proxy links need saved credentials. Without them a long
					// toast appears and nothing opens.
					if(LC.isNullOrWhiteSpace(struserid) || LC.isNullOrWhiteSpace(struserpassword))
					{
						LC.clickerLongToast(ClickerWebView.this, "로그인 후 이용하시기 바랍니다.");
						return true;
					}
					
					// Each saved value goes through GetSpongeDecryptString and is then
					// Base64-encoded with DEFAULT flags, which add line breaks. Uri.encode then
					// percent-encodes the result so the newline, '+', '/' and '=' survive in the
					// query.
					String encodeid = Uri.encode(Base64.encodeToString(LC.GetSpongeDecryptString(struserid).getBytes(),Base64.DEFAULT));
					String encodepw = Uri.encode(Base64.encodeToString(LC.GetSpongeDecryptString(struserpassword).getBytes(),Base64.DEFAULT));						
					
					// The original link travels as returnUrl, and the logon URL opens with
					// ACTION_VIEW outside this WebView.
					AccountLibri = ((LibtechGlobal)ClickerWebView.this.getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + encodeid
								   + "&UserPass=" + encodepw + "&returnUrl=" + Uri.encode(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(AccountLibri));
					startActivity(intent);
				}
				else {

					if (url.startsWith("http:") || url.startsWith("https:")) {
						view.loadUrl(url);
					}else if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
												   Uri.parse(url));
						startActivity(intent);
					}
					else if (url.startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_SENDTO,
												   Uri.parse(url));
						startActivity(intent);
					}
					else if(url.startsWith("intent:")){
						try {
							// Clearing the component and selector leaves only the package to pick
							// the target. If that package has a launch intent the app starts;
							// otherwise its market details page opens.
							Intent intent = Intent.parseUri(url,	Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							
							if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
								startActivity(intent);
								
							} else {
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW);
								marketIntent.setData(Uri
										.parse("market://details?id="+ intent.getPackage()));
								startActivity(marketIntent);
							}
							
							return true;
							
						} catch (Exception e) {
							e.printStackTrace();
							return true;
						}
					}
				}

				return true;
			}	

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				// The URL is lower-cased first, so "Search/Detail" also matches.
				if(url.toLowerCase(Locale.getDefault()).contains("search/detail")){
					SearchDetailUrl = url;
				}

				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				progressBar.setVisibility(View.GONE);
				f5Btn.setEnabled(true);
				
				// When the flag is set, it is reset and the history cleared after this page
				// finishes, so the back key cannot return past it.
				if(SearchBackEnd){
					SearchBackEnd = false;
					view.clearHistory();
				}		
			}

			@Override
			public void onReceivedError(WebView view, int erroCode, String description, String failingUrl) {
				super.onReceivedError(view, erroCode, description, failingUrl);
				// Shows the WebView's error description after a fixed prefix.
				LC.clickerToast(ClickerWebView.this, "인터넷 접속 에러" + description);
			}
		});

		return true;
	}	
	
	/**
	 * Saves the response body as a fixed "file.hwp" under /sdcard/, deleting any earlier copy
	 * first. Only an HTTP 200 response writes anything. The 10-second timeout applies to
	 * connecting only. Every exception is swallowed, so the caller cannot tell whether the file
	 * was written.
	 */
	public void downLoad(String downFileUrl){
		
		    try {
		      URL url = new URL(downFileUrl);
		      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		      conn.setConnectTimeout(10000);
		      conn.setUseCaches(false);
		      
		      if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		    	  File file =  new File("/sdcard/","file" + ".hwp");
		    	  if(file.exists()){
		    		  file.delete();
		    	  }
		    	  FileOutputStream output = new FileOutputStream(file);
		    	  InputStream inputstream  = conn.getInputStream();
		    	  
		    	  int byteRead = 0;
		    	  byte[] buffer =  new byte[1024];
		    	  // Copies the stream in chunks of up to 1024 bytes until read returns no more
		    	  // data (-1 at end of stream).
		    	  while((byteRead = inputstream.read(buffer)) > 0){
		    		  output.write(buffer, 0, byteRead);
		    	  }   
		    	  output.close();
		    	  inputstream.close();
		    	  
		      }
		      conn.disconnect();
		    } catch (Exception e) {
		    } 
	}
	
	/**
	 * Hosts are compared ignoring case. If either URL has no host, getHost returns null and the
	 * result is false, so such scanned URLs never get credentials.
	 */
	private boolean isLibraryHost(String url) {
		String libraryHost = Uri.parse(((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL).getHost();
		String host = Uri.parse(url.trim()).getHost();
		return libraryHost != null && host != null && libraryHost.equalsIgnoreCase(host);
	}
	
	/**
	 * 어플리케이션의 캐쉬를 제거해준다. 
	 */
	private void clearApplicationCache(File dir){
		// A null argument means start at getCacheDir. The recursion deletes files but leaves
		// directories in place. If listFiles returns null, the resulting exception is swallowed by
		// the catch and that level is skipped.
		if(dir==null) dir = getCacheDir();
		if(dir==null) return;
		
		File[] children = dir.listFiles();
		try{
			for(int i=0;i<children.length;i++)
				if(children[i].isDirectory())
					clearApplicationCache(children[i]);
				else children[i].delete();
		}
		catch(Exception e){}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if(wv!=null){
			// pauseTimers acts on all WebViews in the process, not only this one; onResume
			// restarts them.
			wv.pauseTimers();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		if(wv!=null){
			wv.resumeTimers();
		}
		
		// Restarts Main in a fresh task when the app has just come back to the foreground and the
		// time check on the stored background time passes. The three flags together replace the
		// existing task.
		if(((LibtechGlobal)this.getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND && LC.fromBackToForegourndTimeCheck(ClickerWebView.this, ((LibtechGlobal)this.getApplication()).isAppBackgroundStatusTime) == true)
		{
			Intent intent = new Intent(ClickerWebView.this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //상위 액티비티 정리
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //기존 태스크 정리
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //새 태스크에서 시작
	
			startActivity(intent);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The WebView is destroyed only when the activity is really finishing, not on an ordinary
		// stop.
		if (this.isFinishing() && wv != null) {
            wv.destroy();
        }
		
		 //현재 백그라운드 상태면 현재시간을 어플리케이션(global Class)에 저장
		if(((LibtechGlobal)this.getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.BACKGROUND)
		{
			((LibtechGlobal)this.getApplication()).isAppBackgroundStatusTime = LC.GetNowTime(); 
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView history. When there is none, normal
		// handling runs, and onBackPressed repeats the same check before finishing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv != null && wv.canGoBack()){
			wv.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	 public void onBackPressed(){
	 if(wv != null && wv.canGoBack()) {
		 wv.goBack();
	 }
	 else {
		 super.onBackPressed();
	 }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // The cache directory is walked twice: once here, and again by clearCache after the
		 // WebView reference is dropped.
		 clearApplicationCache(null);
		 
		if(wv!=null)
		{
			wv.removeAllViews();	
			wv = null;		
			clearCache();
			System.gc();
			return;
		}
	}
	
	@Override
	public void finish() {
	    // Removes every view from the window's decor view before the standard finish.
	    ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
	    view.removeAllViews();
	 
	    super.finish();
	}
	
	private void clearCache() {
		// Only a cache directory that exists and is a directory is walked.
		File file = getCacheDir();
		
		if(file != null && file.isDirectory())
		{
			clearSubCacheFiles(file);
		}
		else
		{
			return;
		}
	}
	
	private void clearSubCacheFiles(File file)
	{
		// Deletes files at every depth but keeps the directories. A plain file passed in directly
		// is ignored.
		if(file!=null && !file.isFile())
		{
			File[] childrenFileGet = file.listFiles();
			for(File subFile : childrenFileGet)
			{
				if(subFile.isFile())
				{
					if(subFile.exists()) subFile.delete();
				}
				else
				{
					clearSubCacheFiles(subFile);
				}
			}
		}
		else
		{
			return;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        	case R.id.btnresearch:				//새로고침 버튼
        		// The visibility is set to GONE just before the check, so the check passes and
        		// strLoadUrl is reloaded. doWebViewLoadRead returns true every time, so the button
        		// reappears at once.
        		f5Btn.setVisibility(View.GONE);

				if (f5Btn.getVisibility() == View.GONE) {
					if (doWebViewLoadRead(strLoadUrl))
						f5Btn.setVisibility(View.VISIBLE);
				}

				break;
        	case R.id.homeBtn:					//홈 버튼
        		// Starts Main when schemeCall is true and otherwise finishes this activity.
        		// schemeCall starts out false.
        		if(schemeCall){
        			startActivity(new Intent(ClickerWebView.this, Main.class));
        		}
        		else{
        			ClickerWebView.this.finish();
        		}
        	break;
		}
	}
}
