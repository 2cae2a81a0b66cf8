/*
 * Holds app-wide state for the library client: the server base URL, endpoint path templates whose
 * placeholders callers substitute, some mutable flags, and the app's foreground status. onCreate
 * registers an activity lifecycle listener that counts started activities to keep mAppStatus
 * current. It also stores the instance in a static field, so code without an Activity, such as the
 * push registration class, can reach it through getAppContext. Login reads GLOBAL_LIBRARY_LOGIN
 * and GLOBAL_LIBRARY_URL by casting an activity's application context to this class.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LibtechGlobal extends Application{
    
    public String GLOBAL_LIBRARY_CODE = "tjul";
    public String GLOBAL_LIBRARY_NAME = "한빛대학교 학술정보원";
    /**
     * Paths below are appended to this base; Login and the push registration code build request
     * URLs as this value plus a path.
     */
    public String GLOBAL_LIBRARY_URL = "https://libweb.example";
    public String GLOBAL_LIBRARY_LOGIN = "/Account/MobileApiLogon/?userid=@1&userpass=@2&l_gubun=";
    
    public String g_clicker_my_information = "/Clicker/GetMyInformation?userid=%@1&userpass=%@2&l_gubun=%@3&login=%@4&differentapp=%@5";    
    public String g_clicker_release_reading_seat = "/Clicker/UserSeatActionMobile/%@1?userid=%@2&userpass=%@3&Beacon=%@4&devicename=andriod&Guid=%@5&Wifi=%@6&WifiMac=%@7&Token=%@8&RequestDateTime=%@9";
    public String g_clicker_release_reading_cancel = "/Clicker/ReleaseReadingSeat?SeatId=%@1&userid=%@2&userpass=%@3&devicename=andriod";
    public String g_clicker_seat_extend = "/Clicker/ExtendReadingSeat?strId=%@1&strUserId=%@2&strUserPass=%@3&strDeviceName=android&strKiosk=false&Wifi=%@4&Scanner=&Beacon=%@5&WifiMac=%@6&Token=%@7";

    
    
    public String g_clicker_studyroom_cancel = "/Clicker/GroupRoomUserCancelFromMobile?TransactionId=@1&UserId=@2&UserPass=@3";    
    public String g_clicker_studyroom_extend = "/Clicker/SetStudyRoomBookTimeExtendFromMobile?TransactionId=@1&UserId=@2&UserPass=@3";

    
    

    //--수업정보(시간표)
    public String g_clicker_timetable = "/Clicker/TimeTableMobile?UserId=%@1&UserPass=%@2&DeviceName=android&culture=&Guid=%@3&PhoneType=android";
    
    public String g_clicker_get_reading_room_brief_information = "/Clicker/GetClickerReadingRooms";
    public String g_clicker_client_configuration = "/Clicker/GetClickerClientLibraryInformation";
    public String g_clicker_get_seat_room_qrcode_save = "/Rfid/SetClickerQr/%@1?Qr=%@2";
    
    public String GLOBAL_IDCARD_INFORMATION = "/account/RequestClickerSmartCardInformation?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";
    public String GLOBAL_IDCARD_REQUEST = "/account/RequestClickerAppSignin?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";
    public String GLOBAL_IDCARD_STOP = "/account/RequestClickerAppSignout?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";
    
    public String GLOBAL_BEACON_JSONURL = "/Beacon/DoClickerBeaconAction?Uid=%@1&Mac=%@2&UserId=%@3&UserPass=%@4&Name=%@5&Major=%@6&Minor=%@7&Rssi=%@8&Wifi=%@9&WifiMac=%@w&Token=%@t";

    
    public String GROUPCODE_WIFI_ACTION = "/Beacon/DoClickerWifiAction?GroupCode=%@1&UserId=%@2&UserPass=%@3";
    
    
    public String isAppBackgroundStatusTime = "";
    
    /**
     * These flags are Strings that start as "false", so checks on them must compare text rather
     * than test a boolean.
     */
    public String Return_Wifi_Mac_Address = "false";
    
    public String Wifi_Confirm_Menu_Action = "/Clicker/WiFiAction?UserId=%@1&UserPass=%@2&DeviceName=%@3&Guid=%@4&Wifi=%@5&WifiMac=%@6&Token=%@7";
    
    public String Flag_Token_Secure = "false";
    
    public String Flag_Clicker_Menu_Show = "false";
    
    
    public String Get_Clicker_Token_URL = "/Clicker/GetClickerToken?UserId=%@1&Guid=%@2";
    
    
    public boolean Time_Out_Flag = false;
    private Boolean MainPopUpCheck = true;
    public Boolean LoginPassword = false;
    public Boolean AppSingInCheck = false;
        
    // Class that will handle event that
    // determines overall application visibility
    public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        // number of started activities
        private int running = 0;
        
        @Override 
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        
        @Override 
        public void onActivityDestroyed(Activity activity) {
        }
        @Override
        public void onActivityPaused(Activity activity) {
        }
        @Override
        public void onActivityResumed(Activity activity) {
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        @Override
        public void 
        onActivityStarted(Activity activity) {
            // A start that takes the count from 0 to 1 marks RETURNED_TO_FOREGROUND, and any later
            // overlapping start marks FOREGROUND. For example: A starts (1,
            // RETURNED_TO_FOREGROUND), B starts (2, FOREGROUND), A stops (1, unchanged), B stops
            // (0, BACKGROUND).
            if(++running==1){
                mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if(running > 1){
                mAppStatus = AppStatus.FOREGROUND;
            }
        }
        @Override
        public void 
        onActivityStopped(Activity activity) {
            // Only reaching zero started activities changes the status; a stop while others are
            // still started leaves it as it was.
            if(--running==0){
                mAppStatus = AppStatus.BACKGROUND;
            }
        }
    }
    
    
    private static Application _instance;
    
    public void onCreate(){
        super.onCreate();
        // Registering in onCreate, before any activity starts, lets the counter see every start
        // and its matching stop.
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        // getAppContext returns null until this line has run.
        _instance = this; 
        
    }
    
    /**
     * The cast throws ClassCastException if the application context is not a LibtechGlobal.
     */
    public LibtechGlobal get(Context context) { 
        return (LibtechGlobal )context.getApplicationContext();
    }
    
    // Determines the app recently entered foreground status
    public enum AppStatus {
        BACKGROUND, // app is background
        RETURNED_TO_FOREGROUND, // app returned to foreground(or first launch)
        FOREGROUND; // app is foreground
    }
    
    // Current visibility status of the application
    private AppStatus mAppStatus = AppStatus.FOREGROUND;
    
    // Static singleton instance of the application
    public static Application getAppContext(){
        return LibtechGlobal._instance;
    }
    
    /**
     * MainPopUpCheck starts true and changes only through setMainPopUpCheck, which also accepts
     * null, and the getter then returns null.
     */
    public Boolean getMainPopUpCheck(){ 
        return MainPopUpCheck; 
    }
    public void setMainPopUpCheck(Boolean parameter){
        MainPopUpCheck = parameter;
    } 
    
    /**
     * Starts as FOREGROUND before any activity has started and is changed only by the lifecycle
     * listener.
     */
    public AppStatus getAppStatus(){
        return mAppStatus;
    }
    
    public boolean isForeground(){
        // BACKGROUND has ordinal 0, so this is true for both RETURNED_TO_FOREGROUND and
        // FOREGROUND; moving BACKGROUND from first place in the enum would change the result.
        return mAppStatus.ordinal()> AppStatus.BACKGROUND.ordinal();
    }
}
