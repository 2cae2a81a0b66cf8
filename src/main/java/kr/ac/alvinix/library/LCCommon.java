package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LCCommon {
	public static String SpongeEncryptIdStart = "AiZdoAGnNMyVmibRH";
	public static String SpongeEncryptIdStop = "HvEDbxxKwrtyHTJLbxzu";
	public String ClickerTypeReadingRoom = "1";
	public String ClickerTypeReadingShare = "2";
	public String ClickerTypeReadingRenewal = "3";
	public String ClickerTypeReadingCancel = "4";
	public String ClickerTypeMediaRoom = "5";
	public String ClickerTypeStudyRoom = "6";
	public String ClickerTypeStudyroomDetail = "7";
	public String ClickerTypeLockerRoom = "8";
	public String ClickerTypeCarrel = "9";
	public String ClickerTypeMyClicker = "10";
	public String ClickerTypeMyLibraryHome = "11";
	public String ClickerTypeMySeatInformation = "12";
	public String ClickerTypeReadingNFC = "13";
	public String ClickerTypeReadingQrcode = "14";
	public String ClickerTypeReadingIdcard = "15";
	public String ClickerTypeAttendance = "16";
	public String ClickerTypeSchedule = "17";
	public String ClickerTypeBooking = "18";
	public String ClickerTypeReadingRoomList = "19";
	public String ClickerTypeFAQ = "20";
	public String ClickerTypeSeatExtend = "21";
	public String ClickerTypeTimeTable = "22";
	public String DataSearch = "23";
	public String LibraryIntro = "24";
	public String LibraryGuide = "25";
	public String MyLibrary = "26";
	public String MyRequest = "27";
	public String Notice = "28";
	public String NoticeDetail = "29";
	public String Event = "30";
	public String DbList = "31";
	public String onlineEducation = "32";
	public String MyFolder = "33";
	public String Bestbook = "34";
	public String ClickerTypeMovie = "35";
	
	AppDialog ShowAlert;
	
	public Activity act = null;
	String seatID = "";
/**
 * 각 액티비티 이름에 맞는 레이아웃을 설정해주는 함수
 * @param c (현재 Activity)
 */
	
  public void MenuSetting(Activity c) {
	
	this.act = c;
	String rvt = getDataConvertLower(c.getLocalClassName());
	
	if (rvt.equals("main")) {		c.setContentView(R.layout.main);	}  
	else if (rvt.equals("clickerqrread")) {		c.setContentView(R.layout.qrcode);   }  
	else if (rvt.equals("clickerrooms")) {		c.setContentView(R.layout.rooms);}
	else if (rvt.equals("clickerwebview") || rvt.equals("librarywebview")) {c.setContentView(R.layout.webviews);}  
	else if (rvt.equals("mypushlist")) {		c.setContentView(R.layout.mypushlist);	}  
	else if (rvt.equals("imagezoom")) {	c.setContentView(R.layout.image_zoom); }
	else if (rvt.equals("beaconblecheck")) { c.setContentView(R.layout.beacon); }
	else if (rvt.equals("seatlistblescan")) { c.setContentView(R.layout.empty); }
	else if (rvt.equals("clickerlanguage")) { c.setContentView(R.layout.language); }
	else if (rvt.equals("startbg")) { c.setContentView(R.layout.startbg); }
  }

    
    /**
     * fromBackToForegourndTimeCheck 함수는 포그라운드 스레드 실행 후 다시 종료 후 재실행 되었을때 APP이 실행되었던 시간이 4시간 이상 지난시간이면 MAIN 화면이 아닌 시작화면(INTRO)를 실행한다.
     * 예1) 1시 50분 46초 포그라운드 스레드 시작
     * 		1시 54분 01초 포그라운드 스레드 종료 후 실행중인 액티비티 사용자에 의해 종료
     * 		1시 55분 08초 포그라운드 실행되면 시작화면이 아닌 MAIN 화면이 보여진다.
     * 
     * 예2) 1시 50분 46초 포그라운드 스레드 시작
     * 		1시 54분 01초 포그라운드 스레드 종료 후 실행중인 액티비티 사용자에 의해 종료
     * 		5시 55분 08초 포그라운드 실행되면 시작화면이 보여진다.
     * @param c (현재 Activity)
     * @param runby 포그라운드 실행 시간 (기준시간)
     * @return result ( TRUE or FALSE )
     */
    public boolean fromBackToForegourndTimeCheck(Activity c, String runby) {
    	
    	String nowBy = GetNowTime();
    	boolean result = true;
    	String AfterRuntime = getFourHourAferTime(runby);
    	int rvtTime = AfterRuntime.compareTo(nowBy);
    	
    	if(rvtTime <= 0)
    	{
    		result = true;
    	}
    	else
    	{
    		result = false;
    	}
		return result;
    }
	
    /**
     * getDataConvertLower 함수는 문자열을 입력 받아 영문으로 소문자로 변환시켜준다.
     * @param temp (변환할 문자)
     * @return result ( 입력문자 -> 소문자 )
     */
    public String getDataConvertLower(String temp) {
    	char[] c = temp.toCharArray();
    	for(int i=0;i<temp.length();i++) {
    		c[i] = Character.toLowerCase(temp.charAt(i));
    	}
    	return String.valueOf(c);
    }
    
    /**
     * LocalFileSave 함수는 로컬에 사용자의 정보를 저장하기 위해 사용된다.각 인자가 의미하는 값은 사용자의 정보가 들어간다.
     * @param USER (현재 Activity)
     * @param userid (학번-로그인시 사용)
     * @param userpassword (패스워드-로그인시 사용)
     * @param username (유저 이름)
     * @param userphonenumber (유저 전화번호)
     * @param userdepart (유저 부서 코드)
     * @param userdepartname (유저 부서 이름)
     * @param usersystemlevel (유저 시스템 레벨)
     * @param usersystemstatuscode (유저 시스템 상태)
     * @param userlevel (유저 레벨)
     * @param userstatus (유저 상태)
     */
    public void LocalFileSave(Activity USER, String userid, String userpassword, String username, String userphonenumber, String userdepart, String userdepartname, String usersystemlevel, String usersystemstatuscode, String userlevel, String userstatus, String userInfoAgree) {
		
		SharedPreferences pref = USER.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = pref.edit(); 
	    editor.putString("userid", userid);  
	    editor.putString("userpassword", userpassword);  
	    editor.putString("username", username);  
	    editor.putString("userphonenumber", userphonenumber);  
	    editor.putString("userdepart", userdepart);  
	    editor.putString("userdepartname", userdepartname);  
	    editor.putString("usersystemlevel", usersystemlevel);  
	    editor.putString("usersystemstatuscode", usersystemstatuscode);  
	    editor.putString("userpush", "ok");  
	    editor.putString("userlevel", userlevel); 
	    editor.putString("userstatus", userstatus); 
	    editor.putString("userInfoAgree", userInfoAgree);
	    editor.commit(); 
    }
    
    /**
     * GetUserRead 함수는 로컬에 저장된 사용자 정보를 받기 위한 함수이다. CONTEXT항목을 Activity로 받아야 사용 가능
     * @param USER (현재 Activity)
     * @param read (get하고자 하는 값의 변수)
     */
    public String GetUserRead(Activity USER, String read) {
    	SharedPreferences pref = USER.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
        String username = pref.getString("username", "");
        String userid = pref.getString("userid", "");
        String userpassword = pref.getString("userpassword", "");
        String userbarcodenumber = pref.getString("userbarcodenumber", "");
        String userpush = pref.getString("userpush", "");
        String userlevel = pref.getString("userlevel", "");
        String userstatus = pref.getString("userstatus", "");
        String userInfoAgree = pref.getString("userInfoAgree", "");
        
        String rvt = "";
        
        if(read.equals("username")) {	rvt = username;	} 
        else if(read.equals("userid")) {	rvt = userid;	} 
        else if(read.equals("userpassword")) {	rvt = userpassword;	} 
        else if(read.equals("userbarcodenumber")) { rvt = userbarcodenumber; }
        else if(read.equals("userpush")) { rvt = userpush; }
        else if(read.equals("userlevel")) { rvt = userlevel; }
        else if(read.equals("userstatus")) { rvt = userstatus; }
        else if(read.equals("userInfoAgree")) { rvt = userInfoAgree; }
        
        return rvt;
    }
    
    public String GetContextUserRead(Context USER, String read) {
    	SharedPreferences pref = USER.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
        String username = pref.getString("username", "");
        String userid = pref.getString("userid", "");
        String userpassword = pref.getString("userpassword", "");
        String usersystemstatuscode = pref.getString("usersystemstatuscode", "");
        String userdepart = pref.getString("userdepart", "");
        String strLoginUserLevel = pref.getString("strLoginUserLevel", "");
        String usersystemlevel = pref.getString("usersystemlevel", "");
        String userdepartname = pref.getString("userdepartname", "");
        String userInfoAgree = pref.getString("userInfoAgree", "");
        
        String rvt = "";
        
        if(read.equals("username")) {	rvt = username;	} 
        else if(read.equals("userid")) {	rvt = userid;	} 
        else if(read.equals("userpassword")) {	rvt = userpassword;	} 
        else if(read.equals("usersystemstatuscode")) { rvt = usersystemstatuscode; }
        else if(read.equals("userdepart")) { rvt = userdepart; }
        else if(read.equals("strLoginUserLevel")) { rvt = strLoginUserLevel; }
        else if(read.equals("usersystemlevel")) { rvt = usersystemlevel; }
        else if(read.equals("userdepartname")) { rvt = userdepartname; }
        else if(read.equals("userInfoAgree")) { rvt = userInfoAgree; }
        
        return rvt;
    }
    
    /**
     * ClickerUserUidSave 함수는 QR코드 정보를 받아 사용자의 정보를 저장시 사용한다. 입력인자값은 모두 QR코드를 통해 얻어진 값이다.
     * @param USER (현재 Activity)
     * @param clickeruid (클리커UID)
     */
    public void ClickerUserUidSave(Activity USER, String clickeruid) {
		
		SharedPreferences pref = USER.getSharedPreferences("ClickerUserUid", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = pref.edit(); 
	    editor.putString("clickeruid", clickeruid);  
	    editor.commit(); 
    }
    
    /**
     * GetClickerUid 함수는 저장된 UID를 호출하여 사용자의 UID정보를 불러 올 수 있다.
     * @param USER (현재 Activity)
     * @param clickeruid (호출하고자 하는 값의 변수)
     */
    public String GetClickerUid(Activity USER, String clickeruid) {
    	SharedPreferences pref = USER.getSharedPreferences("ClickerUserUid", Context.MODE_PRIVATE);
        String clickeruidpref = pref.getString("clickeruid", "");
       
        String rvt = "";
        
        if(clickeruid.equals("clickeruid")) {	rvt = clickeruidpref; } 
        
        return rvt;
    }
    
    /**
     * TxtEncodeer 함수는 서버로 보낼 URL에 넣을 문자열을 UTF-8로 URL 인코딩하여 반환해주는 함수
     * @param uuid 인코딩 하고자 하는 문자열
     * @return result ( 텍스트 입력값 -> 인코딩값 )
     */
    public static String TxtEncodeer(String uuid) {
    	String rvt = "";
    	try { rvt = URLEncoder.encode(uuid,"utf-8");} 
    	catch (Exception e) { Log.d("TxtEncodeer:",e.getMessage());}
    	return rvt;
    }
    
    /**
     * GetNetworkInfo 함수는 무선이나 유선(또는 LTE)과 같이 네트워크가 연결 되었는지 아닌지 여부 확인 함수
     * @param c (현재 Activity)
     * @return boolean ( 연결판단 Boolean )
     */
    public boolean GetNetworkInfo(Activity c) {
    	
    	// Connectivity 객체를 얻어옴
    	ConnectivityManager connectManager = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
    	boolean ret_Bool = (connectManager != null //ConnectivityManager 객체가 널이아니고
    			&& connectManager.getActiveNetworkInfo() != null // ConnectivityManager 객체가 가진 연결중인 네트워크 중 이용 가능한 네트워크 정보중 널이 아닐때
    			&& connectManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED); //연결 상태가 호출되면
    	
    	return ret_Bool;
    }

    /**
     * WifiIpAddress 함수는 접속중인 ip주소를 구한다. Please don't forget to AndroidManifast.xml Manifast about ACCESS_WIFI_STATE.
     * 이름과는 달리 WIFI에 접속되어 있으면 본인의 LAN IP주소를 반환한다.
     * @param c (현재 Activity)
     * @return ipAddress ( ip주소 )
     */
    public String WifiIpAddress(Activity c) { 
    	
    	String ipAddress = "";
    	
    	if(CheckWifiConnection(c)) {
	    	WifiManager manager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
	    	WifiInfo info = manager.getConnectionInfo(); 
	    	ipAddress = intToIP(info.getIpAddress());
	    	Log.i("tag", "와이파이 연결 O, ip : " + ipAddress);
    	}
    	else {
    		Log.i("tag", "와이파이 연결 X, ip : " + ipAddress);
    	}
    	return ipAddress;
    }

    /**
     * GetWifiMacAddress 함수는 접속중인 AP의 MAC주소값을 구한다. 이름과는 달리 WIFI에 접속되어 있으면 본인의 AP MAC주소를 반환 받는다.
     * @param c (현재 Activity)
     * @return mMacAddress ( MAC 주소값 )
     */
    public String GetWifiMacAddress(Activity c) {
    	String mMacAddress = "";
    	
    	if(CheckWifiConnection(c)) {
    		WifiManager wmgr = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    		WifiInfo info = wmgr.getConnectionInfo();
    		if (info.getBSSID() != null) {
    			mMacAddress = info.getBSSID();	
            }
    	}
        return mMacAddress;
    }

    /**
     * intToIP 함수는 시스템을 통해 읽은 값을 변환하여 핸드폰의 IP값을 정확하게 반환해주기 위해 변환을 위한 함수.
     * @param i (IP 주소)
     * @return ( ( i & 0xff) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xff) + "." + (i >> 24 & 0xFF))
     */
    public String intToIP(int i) { 
        return ( i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ( i >> 24 & 0xFF); 
    }

	/**
	 * IsValidIpRange 함수는 보안좌석을 관리하기 위해 만들어진 함수이다. ipRanges(IP 대역)의 값과 사용자의 현재 IP를 검사하여 유효성을 판단해주는 역할
	 * @param c (현재 Activity)
	 * @param ipRanges (로컬에서 가져온 Ip Range값)
	 * @param ip (USER IP)
	 * @return Boolean
	 */
    public Boolean IsValidIpRange(Activity c, String ipRanges, String ip) {
    	
    	
    	if(CheckWifiConnection(c) && !ipRanges.equals(""))
    	{
        	if (ip.equals("127.0.0.1")) { return true; }		// 로컬 루프백 IP는 항상 허용
        						
        	String[] iprangeArray = ipRanges.split(",");					// IP대역 ","구분자로 쪼개고
        	Boolean[] iprangechk = new Boolean[iprangeArray.length];		// IP대역 개수 만큼 맵핑
        	int i = 0, j = 0;												// 배열용 반복 변수 정의
        	
        	String [] userip = ip.split("\\.");						// IP + . 쪼개고
    	   
        	for(i = 0; i < iprangeArray.length; i++) {			// IP 대역 개수
        		iprangeArray[i] = iprangeArray[i].trim();								// iprangeArray[0]도 trim
        		iprangechk[i] = true;															// 기본값은 true
        		String [] iprange = iprangeArray[i].split("\\.");			// 설정된 보안 IP 쪼개고
        		for(j = 0; j < userip.length; j++) 										// 사용자 IP의 각 자리마다
        			if(!IsIncludeIp(iprange[j].trim(),userip[j].trim())) {	// 설정된 보안 IP 대역에 존재 하지 않으면 false
        				iprangechk[i] = false;
        				break;
        			}
			}
        	
        	for( i = 0; i < iprangeArray.length; i++)		// iprangechk 중에 true 가 하나나 이상 존재하면
        		if(iprangechk[i]) { return true; }			// true 반환
    	}
		// 아니면 실패(Default Setting값)
    	return false;
    }
    
    /**
     * CheckWifiConnection 함수는 와이파이가 살아있는지 체크 하는 함수
     * @param c (현재 Activity)
     * @return Boolean
     */
    public Boolean CheckWifiConnection(Activity c) {
    	
        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE); 
        boolean isAvailable = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();	//AVAIABLE -> 안드로이드 폰에 장착된 TYPE_WIFI라는 하드웨어가 제 기능을 하는지 체크
        boolean isConnect = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();		//CONNECTED -> 하드웨어와 접속이 됐는지 체크
        if (isAvailable && isConnect) { 
            return true;
        }
        
    	return false;
    }
    
	/**
	 * IsIncludeIp 함수는 CLICKER 가젯에서 좌석 예약시 USER IP와 보안좌석 IP간의 유효성 검사를 판단해주는 역할
	 * @param iprangeOfRow (보안 IP의 행의 값)
	 * @param ipOfRow (USER IP의 행의 값)
	 * @return Boolean
	 */
    public Boolean IsIncludeIp(String iprangeOfRow, String ipOfRow) {
    	
    	
    	if(iprangeOfRow.equals("*"))  { return true; } 		// ipRange의 값이 *이면 true -> 모든 아이피 허용 -> 유효성 return true
    	if(iprangeOfRow.equals(ipOfRow)) { return true; } 	// ipRange의 값이 ip와 같으면 return true

    	if(iprangeOfRow.indexOf("-") > -1) {
    		String[] nums = iprangeOfRow.split("-");		// ip 대역을 가진 ipRange를 "-"기준으로 상한과 하한 값으로 split
			Boolean p1 = tryParseInt(nums[0].trim());		// 하한 값이 숫자인지
			Boolean p2 = tryParseInt(nums[1].trim());		// 상한 값이 숫자인지

			if(p1 && p2) {  								// p1과 p2값이 모두 integer형이면 -> 대역이라면
				if(  Short.parseShort(nums[0].trim()) <= Short.parseShort(ipOfRow.trim()) &&
						Short.parseShort(nums[1].trim()) >= Short.parseShort(ipOfRow.trim())) {
					return true;
				}
				else {
					return false;
				}
			}
			else { return false; }
		}
    	return false;
    }
    
    /**
     * tryParseInt 함수는 숫자로 이루어진 문자열이 Integer형인지 판단해주는 함수
     * @param value(숫자로 이루어진 문자열)
     * @return Boolean
     */
    Boolean tryParseInt(String value) { 
    	try  {  
    		Integer.parseInt(value);  
    		return true;
    	}  
    	catch (NumberFormatException nfe)  {  
    		return false;
    	}
}
    
    /**
     * DoClickerWifiAction 함수는 와이파이에 접속한 사용자의 정보를 서버로 보내고 결과 메시지를 토스트로 보여주는 함수
     * @param c (현재 Activity)
     * @param roomcode (요청 URL의 첫 번째 값)
     */
    public void DoClickerWifiAction(Activity c, String roomcode) { 
    	
    	this.act = c;
    	
    	String query = ((LibtechGlobal)c.getApplication()).GLOBAL_LIBRARY_URL;
		query = (query + ((LibtechGlobal)c.getApplication()).GROUPCODE_WIFI_ACTION)
				.replace("%@1", roomcode)
				.replace("%@2", GetSpongeEncryptString(GetUserRead(c,"userid")))
				.replace("%@3", TxtEncodeer(GetSpongeEncryptString(GetUserRead(c,"userpassword"))));

		new DoClickerWifiAction_AsyncTask().execute(query);
    }
    
    
    //Wifi 도착 확인을 위한 메뉴 함수명
    /**
     * DoWifiConfirmMenu 함수는 HTTP 통신을 통해 접근시 일반 사용자가 접속했음을 알려주기 위한 http 함수
     * @param c (현재 Activity)
     * @param seatID (좌석 ID)
     * @return jsonobject.get("l_communication_message").toString() (서버에서 전송된 메시지)
     */
    public String DoWifiConfirmMenu(Activity c, String seatID) {
    	JSONObject jsonobject = null;
    	this.act = c;
    	this.seatID = seatID;

		String szLoginId = GetUsimRead(c,"phoneNumber");
    	if(szLoginId==null || szLoginId.equals("")) {
    		szLoginId = GetUsimRead(c,"androidId");
    	}

		String encryptLoginId = GetSpongeEncryptString(szLoginId);

		String szSsidId = new NetInfo(c).getWiFiSSID().replaceAll("\"","");
		
    	String szToken = "";
    	if(((LibtechGlobal)c.getApplication()).Flag_Token_Secure.equals("true")) { 		   
    		szToken = GetClickerToken(c);
    	}
    	
    	String query = ((LibtechGlobal)c.getApplication()).GLOBAL_LIBRARY_URL;
		query = (query + ((LibtechGlobal)c.getApplication()).Wifi_Confirm_Menu_Action)
				.replace("%@1", GetSpongeEncryptString(GetUserRead(c,"userid")))
				.replace("%@2", TxtEncodeer(GetSpongeEncryptString(GetUserRead(c,"userpassword"))))
				.replace("%@3", "android")
				.replace("%@4", encryptLoginId)
				.replace("%@5", TxtEncodeer(szSsidId))
				.replace("%@6", GetWifiMacAddress(c))
				.replace("%@7", szToken);

    	try {
			jsonobject = new JSONmethod().downloadUrl(query,c);
	    	if(jsonobject!=null) {
	    		if(jsonobject.get("l_communication_status").toString().equals("0")){
	        		return "가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.";
	        	} else {
	        		return jsonobject.get("l_communication_message").toString();
	        	}
	    	}
		}
      catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
    }
    
    /**
     * GetClickerToken 함수는 HTTP 통신을 통해 접근시 일반사용자가 서버에 접속시 토큰값을 서버로 부터 받아오기 위해 사용하는 함수
     * @param c (현재 Activity)
     * @return 암호화된 token value
     */
    public String GetClickerToken(Activity c) {
    	JSONObject jsonobject = null;
    	
	   	String szLoginId = GetUsimRead(c,"phoneNumber");
		if(szLoginId==null||szLoginId.equals("")==true)
		{
			szLoginId = GetUsimRead(c,"androidId");
		}
	    
    	this.act = c;
    	
    	String token = "";

    	String query = ((LibtechGlobal)c.getApplication()).GLOBAL_LIBRARY_URL;
		query = (query + ((LibtechGlobal)c.getApplication()).Get_Clicker_Token_URL)
				.replace("%@1", GetSpongeEncryptString(GetUserRead(c,"userid")))
				.replace("%@2", GetSpongeEncryptString(szLoginId));

    	try {
			jsonobject = new JSONmethod().downloadUrl(query,c);
	    	if(jsonobject!=null) {
	    		token = jsonobject.getString("l_token");
				token = GetSpongeEncryptString(token);
	    	}
		}
      catch (Exception e) {
			e.printStackTrace();
		}
    	return token;
   }
    
    /**
     * GetMyPhoneVersion함수는 설치된 앱의 버전을 가져오기 위한 함수.
     * @param c (현재 Activity)
     * @return mVersionName (설치된 앱의 버전)
     */
    public String GetMyPhoneVersion(Activity c) {
    	String mVersionName = "";
    	try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            mVersionName = info.versionName;
        } catch(PackageManager.NameNotFoundException e) {
        	mVersionName = e.toString();
        }
        return mVersionName;
    }
    
    /**
     * GetUsimRead함수는 사용자의 USIM(유심 또는 IMSI) 정보를 읽기 위한 함수 각 인자가 의미하는 값은 USIM의 정보가 들어간다.
     * @param c (현재 Activity)
     * @param read (phoneNumber or androidId)
     * @return mPhoneNumber or mAndroidId (read 인자의 값을 판단하여 반환해준다.)
     */
    public String GetUsimRead(Activity c, String read) {
    	TelephonyManager telManager = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = "";
		String mAndroidId = "";
		
		try {
			mPhoneNumber = telManager.getLine1Number();
			if(mPhoneNumber != null && mPhoneNumber.length() != 0) {
				mPhoneNumber = mPhoneNumber.substring(Math.max(0, mPhoneNumber.length() - 10), mPhoneNumber.length());
			    mPhoneNumber = "0" + mPhoneNumber;	
			}
			else {
				mPhoneNumber = "";
				mAndroidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID); 
			}
		}
		catch (SecurityException e)
		{
			mPhoneNumber="";
			e.printStackTrace();
		}
		
		String rvt ="";
		if(read.equals("phoneNumber")) {	rvt = mPhoneNumber;	} 
		else if(read.equals("androidId")) {	rvt = mAndroidId;	} 
		
		return rvt;
    }
    
    /**
     * setLocale 함수는 액티비티와 애플리케이션 리소스의 언어를 변경한다.
     * @param c (현재 Activity)
     * @param language (언어 코드)
     */
    public void setLocale(Activity c, String language) {
    	Resources res = c.getResources();
    	Configuration config = res.getConfiguration();
    	Locale locale = new Locale(language);
    	config.setLocale(locale);
    	res.updateConfiguration(config, res.getDisplayMetrics());
    	
    	Resources appRes = c.getApplicationContext().getResources();
    	Configuration appConfig = appRes.getConfiguration();
    	appConfig.setLocale(locale);
    	appRes.updateConfiguration(appConfig, appRes.getDisplayMetrics());
    }
    
    /**
     * GetAndroidVersion함수는 구글 플레이에 등록된 앱의 버전을 가져오기 위한 함수.
     * @param c (현재 Activity)
     * @return result (송출된 버전)
     */
	public String GetAndroidVersion(Activity c) {
		String result = "00000000";
		
		try {
			Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id="+c.getPackageName()).get();
			Elements contents = doc.select(".htlgb");
			for (Element content : contents.eq(7))
			{
				result = content.text().trim();
			}
		}
		catch (IOException e) { e.printStackTrace(); }
		
		return result;
	}
	
	/**
     * GetSpongeEncryptString함수는 사용자의 ID값을 암호화 해주는 함수(입력)
     * 문자열을 뒤집은 뒤 각 글자 뒤에 짝수 위치는 3자, 홀수 위치는 2자의 임의 문자를 덧붙인다.
     * @param originId 사용자의 ID(PINCD)
     * @return result (암호화된 ID)
     */
	public String GetSpongeEncryptString(String originId) {
		
		String encryptId = "";
		String returnValue = "";
		if(originId==null||originId.length()<=0) {
			encryptId = SpongeEncryptIdStart + SpongeEncryptIdStop;
			returnValue = encryptId;
		} else {
			originId = reverseString(originId);
			for(int i=0;i<originId.length();i++) {
				String testVal = encryptId + originId.substring(i,i+1);
				int start = new Random().nextInt(51);
				if(i%2!=0) {
					testVal += "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn".substring(start,start+2);
				} else {
					testVal += "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn".substring(start,start+3);
				}
				encryptId = testVal;
			}
			returnValue = SpongeEncryptIdStart + encryptId + SpongeEncryptIdStop;
		}
		return returnValue;
	}
	
	/**
     * GetSpongeDecryptString함수는 사용자의 ID값을 해독 해주는 함수(출력)
     * @param encrypted 사용자의 ID(PINCD)
     * @return result (복호화된 ID)
     */
	public String GetSpongeDecryptString(String encrypted) {
		String returnValue = "";
		if(encrypted==null||encrypted.length()<=0) {
			returnValue = "";
		} else {
			if(IsSpongeEncrypted(encrypted)==true) {
				String newText = encrypted.replace(SpongeEncryptIdStart, "").replace(SpongeEncryptIdStop, "");
				String testVal = "";
				for(int i=0;i<100;i++) {
					if(newText!=null&&newText.length()>0) {
						testVal += newText.substring(0,1);
						if(i%2!=0) {
							newText = newText.substring(3);
						} else {
							newText = newText.substring(4);
						} 
					}
						
				}
				returnValue = reverseString(testVal);
			} else {
				returnValue = encrypted;
			}
		}
		return returnValue;
	}
	
	private static boolean IsSpongeEncrypted(String encrypted) {
		boolean returnValue = false;
		if(encrypted!=null&&encrypted.length()>0) {
			if(encrypted.indexOf(SpongeEncryptIdStart)==0) {
				returnValue = true;
			}
		} else {
			returnValue = false;
		}
		return returnValue;
	}
	
	/**
     * reverseString함수는 문자열을 거꾸로 뒤집어 주는 함수
     * @param text (문자열)
     * @return 뒤집어진 문자열
     */
	public static String reverseString(String text) {
	    return new StringBuffer(text).reverse().toString();
	}
	
	/**
     * AndroidVersionCheck함수는 버전을 비교하여 다이얼로그를 띄우기 위한 함수
     * @param c (현재 Activity)
     */
	public void AndroidVersionCheck(final Activity c) {
		String installedVersion = GetMyPhoneVersion(c);
	    String storeVersion = GetAndroidVersion(c);
	    if(Integer.parseInt(installedVersion.replace(".", "")) < Integer.parseInt(storeVersion.replace(".", "")))
		{
	    	 AppDialog.Builder builder = new AppDialog.Builder(c);
	           builder.setTitle("최신버전이 있습니다.\n업데이트하시겠습니까?")
	                   .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog, int id) {
	                    	   Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
	                    	   marketLaunch.setData(Uri.parse("market://details?id=kr.ac.alvinix.library"));
	                    	   c.startActivity(marketLaunch);
	                           }
	                   })
	                   .setNegativeButton("취소", new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog, int id) {
	                                     dialog.cancel();
	                           }
	                   });
           AppDialog alert = builder.create();
           alert.show();
		}
	}
	
	/**
     * ClickerConfirmDialog함수는 액션을 진행할 수 있는지 판단한다.
     * @param c (현재 Activity)
     * @param strMsg (액션을 진행할 수 있는지 안되는지의 메세지)
     */
	public void ClickerConfirmDialog(final Activity c, String strMsg) {
		if( c.isFinishing() != true ) 
        {
			 AppDialog.Builder builder = new AppDialog.Builder(c);
	         ShowAlert = builder.setTitle(strMsg)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								        dialog.cancel();
								}
	                   }).create();
	         ShowAlert.show();
			
        }
	}
	
	/**
     * AppFinishDialog함수는 액션을 작동 시킬 수 없다 판단시 현재 액티비티를 종료시키기 위해 띄우는 함수
     * @param c (현재 Activity)
     * @param strMsg (액션을 진행할 수 있는지 안되는지의 메세지)
     */
	public void AppFinishDialog(final Activity c, String strMsg) {
		if( c.isFinishing() != true ) 
        {
			 AppDialog.Builder builder = new AppDialog.Builder(c);
	         ShowAlert = builder.setTitle(strMsg)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								        dialog.cancel();
								        c.finish();
								}
	                   }).create();
	         ShowAlert.show();
        }
	}
	
	
	/**
     * clickerToast함수는 토스트 메세지를 출력해주기 위한 함수
     * @param c (현재 Activity)
     * @param toastStr (토스트 메세지의 내용이 들어간다)
     */
	public void clickerToast(Activity c, String toastStr) { 
	    LayoutInflater myInflater = c.getLayoutInflater(); 
	    Context context = c.getApplicationContext();
	    View layout = myInflater.inflate(R.layout.custom_toast,null); 
	     
	    TextView textView = layout.findViewById(R.id.strtoast); 
	    textView.setText(toastStr); 
	    
	    Toast toast = new Toast(context); 
	    toast.setView(layout);
	    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    toast.setDuration(Toast.LENGTH_SHORT);
	    toast.show(); 
	}
	
	/**
     * clickerLongToast함수는 토스트 메세지를 출력해주기 위한 함수
     * @param c (현재 Activity)
     * @param toastStr (토스트 메세지의 내용이 들어간다)
     */
	public void clickerLongToast(Activity c, String toastStr) { 
	    LayoutInflater myInflater = c.getLayoutInflater(); 
	    Context context = c.getApplicationContext();
	    View layout = myInflater.inflate(R.layout.custom_toast,null); 
	     
	    TextView textView = layout.findViewById(R.id.strtoast); 
	    textView.setText(toastStr); 
	    
	    Toast toast = new Toast(context); 
	    toast.setView(layout);
	    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.show(); 
	}
	
	/**
     * ClickerFinishDialog함수는 APP을 종료시키는 다이얼로그를 띄우기 위한 함수
     * @param c (현재 Activity)
     * @param strMsg (로그아웃 메세지가 들어간다.)
     */
	public void ClickerFinishDialog(final Activity c, String strMsg) {
		
		if( c.isFinishing() != true ) 
        {
			AppDialog.Builder builder = new AppDialog.Builder(c);
	         ShowAlert = builder.setTitle(strMsg)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								        dialog.cancel();
								        c.finish();
								}
	                   }).create();
	         ShowAlert.show();
        }
	}
	
	/**
     * GetNowTime함수는 현재시간을 알려주는 함수로 "yyyyMMddHHmmss"으로 to-string 진행하여 반환해준다.
     * @return 현재시간
     */
	public String GetNowTime() {
		long now = System.currentTimeMillis(); 
		Date date = new Date(now); 
		
		SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 

		return CurYearFormat.format(date);
	}
	
	/**
     * CalendarFromString함수는 "yyyyMMddHHmmss" 형태의 시간 문자열을 Calendar로 변환한다.
     * @param s scheduledatetime (시작 or 끝 시간).
     * @return cal (변환된 시간, 실패시 현재시간)
     */
	public static Calendar CalendarFromString(String s) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
        	e.printStackTrace();
		}
        return cal;
    }
	//날짜 받아서 4시간 뒤 시간 
	/**
     * getFourHourAferTime함수는 시간을 받아서 4시간 뒤의 시간을 알려주는 함수이다.
     * @param strCurTime (현재시간의 String)
     * @return strFourHourAferTime (4시간 뒤 시간)
     */
	public String getFourHourAferTime(String strCurTime) {
		 Calendar cal = Calendar.getInstance();
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		 String strFourHourAferTime = "";
		 try {
			 	
			 	cal.setTime(dateFormat.parse(strCurTime));
			 	cal.add(Calendar.HOUR, 4);
			 	strFourHourAferTime = dateFormat.format(cal.getTime());
			 		
		 } catch (java.text.ParseException e) {
			 e.printStackTrace();
			 strFourHourAferTime = GetNowTime();
		 }
		 return strFourHourAferTime;
	}
	
	/**
	 * SetUserAgent 함수는 USERAGENT를 설정해주는 함수로 스펀지앱, 스펀지안드로이드, 현재시간 값을 가지고 있다.
	 * 사용자가 보는것이 아닌 서버와 통신할 때 여러 값들과 함께 하나하나 비교하도록 한다.
	 * @param c (현재 context)
	 * @return 만들어진 useragent
	 */
    public String SetUserAgent(Activity c) {  
    	
    	String useragent = "";
    	PackageInfo pInfo;
		try {
			pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			String googleVersion = pInfo.versionName;
	        
	        long now = System.currentTimeMillis(); 
			Date date = new Date(now);
			SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
			
			useragent = " spongeapp" + googleVersion + " spongeandroid " + GetSpongeEncryptString(CurYearFormat.format(date));
			
		} catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		}
    	
    	return useragent;
    	
	} 

    
    /**
     * CheckPackage 함수는 패키지가 설치되어 있으면 실행 Intent를, 아니면 마켓으로 이동하는 Intent를 반환한다.
     * @param c
     * @param packageName
     * @param u2
     * @return p
     */
	
    Intent CheckPackage(Activity c, String packageName, String u2) {
        PackageManager pm = c.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent p = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
        for (ApplicationInfo packageInfo : packages) {
            if (packageName.equals(packageInfo.packageName)){
        		return new Intent(pm.getLaunchIntentForPackage(packageInfo.packageName));
            }
        }
		return p;
    }

    /**
     * isNullOrWhiteSpace 함수는 Null or 빈 문자열인지 체크해주는 함수
     * @param str
     * @return true or false
     */
    public Boolean isNullOrWhiteSpace(String str) {
    	if(str==null || str.equals(""))
    		return true;
    	return false;
    }

    //모든 엑티비티간의 종료를 위한 함수
    public ArrayList<Activity> actLists = new ArrayList<Activity>();
    
    public void Exit() {
		for (int n = 0; n < actLists.size(); n++) {
			actLists.get(n).finish();
		}
	}

	/**
     * DoClickerWifiAction_AsyncTask 클래스는 와이파이 액션 요청을 백그라운드에서 보내고 결과 메시지를 토스트로 보여주는 클래스.
     */
    private class DoClickerWifiAction_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
    	
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... url) {
			
			try {
				jsonobject = new JSONmethod().downloadUrl(url[0],act);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			  
			try {
				if(result!=null) {
					if(result.get("l_communication_task").toString().equals("wificonfirm")) {
						String toastmegs = result.get("l_communication_message").toString();
						clickerToast(act, toastmegs);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
