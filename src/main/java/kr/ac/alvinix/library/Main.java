/*
 * Drives the app's home screen: it handles login and logout, loads the library's settings and the
 * user's current seat and study-room state from the library server, and routes taps on icons, tabs
 * and a server-built menu grid to web views or native screens. onCreate reads the stored
 * credentials and, when online, LibraryClickerInfoRead starts two server reads.
 * ReadLibraryUserInformation fills the strinfo_* flags and titles and builds the menu grid, while
 * ReadMyInformation fills the seat and study-room fields and redraws the status panels through
 * MainPageListMessg. Most requests fill numbered markers in a URL template held on LibtechGlobal,
 * fetch it on an AsyncTask and handle the JSON reply on the main thread. Seat and study-room
 * actions call ReadMyInformation or LibraryClickerInfoRead again afterwards, and settings other
 * screens need are written to LibtechGlobal fields and SharedPreference keys such as loginEncrypt,
 * enterRow and msgDialog.
 */
package kr.ac.alvinix.library;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the click and the editor-action listener interfaces, so nearly every button,
 * image, tab and the search field funnel into this activity's single onClick switch or into
 * onEditorAction, and adding a clickable view means adding its id as a case there.
 */
public class Main extends Activity implements View.OnClickListener, TextView.OnEditorActionListener{
    private Button loginBtn,logoutBtn;
    private TextView loginText;
    TextView txtseatnumbertitle,txtseattimetitle,txtseatname,txtseattime,txtseatnumber,txtClickerMsg;
    TextView txtseat;
    private SimpleSideDrawer mSlidingMenu;
    private LinearLayout linearlayoutseat,loginLayout, pushBtnLayout,clickerLayout;
    private EditText editLoginID,editLoginPW,findItem;
    private CheckBox pushcheckbox;
    /**
     * Set to the current instance in onCreate, so code outside the activity can reach the latest
     * Main; each new onCreate overwrites both fields.
     */
    public static Context mContext;
    public static Activity aActivity;
    /**
     * Static, so it outlives single instances; onCreate appends every new Main, including the
     * restarts launched from onResume, and hands this same list object to LC.actLists.
     */
    public static ArrayList<Activity> actList = new ArrayList<Activity>();
    /**
     * Titles taken from the library settings reply and used as menu labels, tab texts and
     * customtitle extras; they stay empty until ReadLibraryUserInformation_AsyncTask succeeds. The
     * two seat ids at the end are filled by ReadMyInformation_AsyncTask and feed the favorite and
     * previous-seat buttons.
     */
    private String strinfo_seat_title = "", strinfo_media_title = "", strinfo_study_title = "", strinfo_locker_title = "",
            strinfo_carrel_title = "", strinfo_myclicker_title = "", strinfo_id_card_title = "", strinfo_push_title = "",strinfo_app_signin_title="",strinfo_beacon_title="",strinfo_library_title = "",strinfo_qrcode_title="",strinfo_nfc_title="",strinfo_attendance_title="",strinfo_schedule_title="",strinfo_booking_title="",strinfo_mobile_money_title="",strinfo_library_app_title="",strinfo_faq_title = "",
            strinfo_timetable_title = "",strinfo_wifiMenu_title="",strinfo_favorite_seat_id="",strinfo_before_seat_id="";

    /**
     * Feature switches from the settings reply, kept as strings and compared with "true" rather
     * than parsed as booleans; most are set to "false" when the server omits or nulls the key, so
     * an absent feature simply leaves its menu cell out.
     */
    private String strinfo_seat = "", strinfo_study = "", strinfo_media = "", strinfo_locker = "", strinfo_carrel = "", strinfo_id_card = "",strinfo_flag_id_card_external_app = "",strinfo_id_card_external_app = "",strinfo_nfc = "",strinfo_qr = "", strinfo_libraryintrourl = "", strinfo_library_external_app = "",strinfo_Schedule="",strinfo_booking="",strinfo_app_signin="",strinfo_beacon="",strinfo_faq="",strinfo_timetable="";
    /**
     * Starts as null, unlike its neighbours; the settings reply assigns it in both branches before
     * the menu-building code compares it with "true".
     */
    private String strinfo_wifiMenu;
    /**
     * Badge count copied from the settings reply only when it is present and greater than zero;
     * otherwise it is reset to 0.
     */
    private int strinfo_Schedule_badge=0;
    /**
     * Flags for the favorite and previous-seat buttons, the seat extend button and the
     * repeat-cancel warning, all refreshed by ReadMyInformation_AsyncTask on a successful reply.
     */
    private String strinfo_favorite_before_seat="",strinfo_extend_btn="",strinfo_flag_repeat_cancel_seat="",strinfo_repeat_cancel_seat_msg="";
    /**
     * True only when the settings reply carries the native ID-card flag and the server code name
     * matches the fixed name checked there; it selects NativeIDcard over the web ID-card page.
     */
    private boolean nativeIDcard = false;

    /**
     * gateconfirm_status keeps the server's gate-confirm value as a string, where "1" marks that
     * confirmation is needed; it is forwarded unchanged as the gateconfirm extra to the seat, scan
     * and beacon screens.
     */
    private String strMyInformationErrorMessage = "", strLibraryUserInformationErrorMessage = "",  gateconfirm_status = "";
    /**
     * Current seat and study-room state written by ReadMyInformation and its reply and read by
     * MainPageListMessg and the click handlers; an empty or blank strClickerSeatID or
     * strClickerStudyroomID means the user holds none, and strSeatRoomCount starts at "0".
     */
    private String strSeatnumbertitle = "", strSeattimetitle = "",strRoomname = "", strClickerSeatID = "", strSeatnumber = "", strSeattime = "",strSeatRoomCount = "0",strClickerStudyroomID = "",strClickerStudyroomSelfID="",strClickerStudyroomName="",
            strClickerStudyroomStartTime="", strClickerStudyroomStopTime="", strClickerStudyroomMembers="";

    /**
     * Set to the number of filled menu slots when the grid adapter is created, then passed to
     * resizeGridView as the item count.
     */
    int columnNum = 0;
    /**
     * Parallel arrays describing the menu grid: slot i of each holds one cell's key, title and
     * badge. They are static, so every Main shares them; each settings reply resets all 35 slots
     * and refills from index 0, and the code here fills at most 14 of them.
     */
    final static String[] MENU_KEYS = new String[35],MENU_TITLES = new String[35],MENU_BADGES = new String[35];
    /**
     * Holds the most recently created dialog; many button listeners call ShowAlert.cancel(), so
     * they act on whichever dialog was assigned here last.
     */
    private AppDialog ShowAlert;
    LCCommon LC = new LCCommon();
    private GridView clickerMenu;
    /**
     * clickerUserID and clickerUserPW hold what LC.GetUserRead returns for the stored keys; an
     * empty ID is treated as logged out throughout, and most gated actions require both to be
     * non-blank.
     */
    String  stralert = "", clickerUserID = "",clickerUserPW = "";
    Login login = new Login();
    SharedPreference prefs = new SharedPreference();
    PushMsgCheck pushMsg = new PushMsgCheck();
    private ProgressBar mainProgressBar;
    private Handler backHandler;
    /**
     * True during the two-second window after a first back press; backHandler sets it false again
     * when its delayed message arrives.
     */
    private boolean mFlag = false;
    /**
     * Read and cleared only in ReadMyInformation_AsyncTask; when it is true and the reply status
     * is not "0", the re-login dialog is shown.
     */
    boolean reLogin = false;
    /**
     * False after this code toggles the side drawer from a button or a login prompt; the back key
     * then toggles the drawer and sets it true instead of counting toward exit.
     */
    Boolean settingFlag = true;
    String Tag = "CHECK!!";
    /**
     * Fetched once per instance; its state decides whether the beacon paths first ask to switch
     * Bluetooth on or go straight to the scan screen.
     */
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private LinearLayout tab1,tab2,tab3,tab4;
    private View tabView1,tabView2,tabView3,tabView4;
    private TextView readingroomTab, studyroomTab;
    private LinearLayout seatInfoLayout, studyroomInfoLayout,searchHistoryLayout;
    /**
     * Notice entries (l_id and l_title) collected by the settings reply; cleared and rebuilt on
     * every successful reply.
     */
    private ArrayList<HashMap<String, Object>> boardArray;

    /**
     * Any message hides the main progress bar. ReadLibraryUserInformation_AsyncTask sends one at
     * the end of its reply handling, after its JSONException catch, so the bar that
     * LibraryClickerInfoRead showed is hidden even when parsing fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage ( Message msg) {
            mainProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API levels above Froyo the thread policy is replaced by one that permits everything,
        // so StrictMode applies no penalty to network or disk work done on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mContext = this;
        aActivity = this;
        // The saved language is applied before LC.MenuSetting and UiInit run, so the later setup
        // sees the chosen locale.
        setLanguageType();
        LC.MenuSetting(this);
        // The list is handed to LC after this instance is added, so it already contains the
        // current Main.
        actList.add(this);
        LC.actLists = actList;

        // Read before UiInit and setSettingMenu because setSettingMenu enables or checks the push
        // checkbox depending on whether this ID is empty.
        clickerUserID = LC.GetUserRead(this, "userid");
        clickerUserPW = LC.GetUserRead(this, "userpassword");

        UiInit();
        setSettingMenu();
        // With no connection only a message is shown; LibraryClickerInfoRead is not called, so
        // neither server read starts and mainProgressBar is never assigned or shown.
        if (!LC.GetNetworkInfo(this)) {
            LC.clickerToast(this, "Wifi 또는 LTE 연결 상태를 확인하시기 바랍니다.");
        } else {
            LC.AndroidVersionCheck(this);

            // Starts the settings and seat reads on a worker thread; the login header below is
            // switched right away from stored values, without waiting for either reply.
            LibraryClickerInfoRead();
            // A non-empty stored ID switches the header into logged-in mode: logout button and
            // push settings shown, login form hidden, and the stored username shown with an
            // honorific suffix.
            if (!clickerUserID.equals("")) {
                logoutBtn.setVisibility(View.VISIBLE);
                loginText.setText(LC.GetUserRead(this, "username") + " 님");
                loginLayout.setVisibility(View.GONE);
                pushBtnLayout.setVisibility(View.VISIBLE);
            } else {
                LC.clickerToast(this, "로그인을 먼저 하시기 바랍니다.");
            }
        }
    }

    /**
     * Looks up the views onClick dispatches on and registers this activity as their listener; it
     * also builds the right-hand side drawer from R.layout.setting, which the settings button,
     * loginGuide and the back key later toggle.
     */
    public void UiInit(){
        // findItem and the local findTxt further down look up the same view id, so the
        // editor-action listener and onResume's clearing act on one search box.
        findItem = (EditText) findViewById(R.id.findTxt);
        mSlidingMenu = new SimpleSideDrawer(this);
        mSlidingMenu.setRightBehindContentView(R.layout.setting);
        loginText = (TextView) findViewById(R.id.loginText);
        loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
        editLoginID = (EditText) findViewById(R.id.edit_id);
        editLoginPW = (EditText) findViewById(R.id.edit_pw);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        logoutBtn = (Button) findViewById(R.id.logoutBtn);
        // 로그인, 로그아웃 클릭 리스너
        loginBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        // 설정 메뉴
        ImageButton btn = (ImageButton) findViewById(R.id.listSideBtn);
        btn.setOnClickListener(this);
        linearlayoutseat = (LinearLayout) findViewById(R.id.linearlayoutseat);
        txtseatnumbertitle = (TextView) findViewById(R.id.txtseatnumbertitle);
        txtseattimetitle = (TextView) findViewById(R.id.txtseattimetitle);
        txtseatname = (TextView) findViewById(R.id.txtseatname);
        txtseattime = (TextView) findViewById(R.id.txtseattime);
        txtseatnumber = (TextView) findViewById(R.id.txtseatnumber);
        txtClickerMsg = (TextView) findViewById(R.id.txtRandom);
        Button findBtn = (Button) findViewById(R.id.findBtn);
        findBtn.setOnClickListener(this);
        EditText findTxt = (EditText)findViewById(R.id.findTxt);
        findTxt.setOnEditorActionListener(this);
        pushBtnLayout = (LinearLayout) findViewById(R.id.pushLayout);
        tab1 = (LinearLayout)findViewById(R.id.mainTab1);
        tab2 = (LinearLayout)findViewById(R.id.mainTab2);
        tab3 = (LinearLayout)findViewById(R.id.mainTab3);
        tab4 = (LinearLayout)findViewById(R.id.mainTab4);
        tabView1 = findViewById(R.id.mainTabView1);
        tabView2 = findViewById(R.id.mainTabView2);
        tabView3 = findViewById(R.id.mainTabView3);
        tabView4 = findViewById(R.id.mainTabView4);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        readingroomTab = (TextView)findViewById(R.id.readingroomTab);
        studyroomTab = (TextView)findViewById(R.id.studyroomTab);
        seatInfoLayout = (LinearLayout)findViewById(R.id.readingRoomInfo);
        studyroomInfoLayout = (LinearLayout)findViewById(R.id.studyRoomInfo);

        // The menu grid stays empty here; its adapter, height and item clicks are set up later in
        // the settings reply.
        clickerMenu = (GridView) findViewById(R.id.clickerIcon);
        clickerLayout = (LinearLayout) findViewById(R.id.clickerMenuLayout);
        boardArray = new ArrayList<HashMap<String, Object>>();
		/*setting picture*/
        ImageView libraryImg = (ImageView)findViewById(R.id.libraryImg);
        ImageView guideImg = (ImageView)findViewById(R.id.guideImg);
        ImageView bookstatusImg = (ImageView)findViewById(R.id.bookstatusImg);
        ImageView wishbookImg = (ImageView)findViewById(R.id.wishbookImg);
        ImageView noticeImg = (ImageView)findViewById(R.id.noticeImg);
        ImageView eventImg = (ImageView)findViewById(R.id.eventImg);
        ImageView journalImg = (ImageView)findViewById(R.id.journalImg);
        ImageView dbImg = (ImageView)findViewById(R.id.dbImg);
        ImageView ebookImg = (ImageView)findViewById(R.id.ebookImg);
        ImageView audiobookImg = (ImageView)findViewById(R.id.audiobookImg);
        ImageView readingImg = (ImageView)findViewById(R.id.readingImg);
        ImageView summaryImg = (ImageView)findViewById(R.id.summaryImg);
        ImageView bestBookImg = (ImageView)findViewById(R.id.bestBookImg);
        ImageView educationImg = (ImageView)findViewById(R.id.educationImg);
        ImageView rissImg = (ImageView)findViewById(R.id.rissImg);
        ImageView ndslImg = (ImageView)findViewById(R.id.ndslImg);

        // Each picture tile is wired to onClick, where its id chooses between a ClickerWebView
        // page and a confirm dialog that opens the external browser.
        libraryImg.setOnClickListener(this);
        guideImg.setOnClickListener(this);
        bookstatusImg.setOnClickListener(this);
        wishbookImg.setOnClickListener(this);
        noticeImg.setOnClickListener(this);
        eventImg.setOnClickListener(this);
        journalImg.setOnClickListener(this);
        dbImg.setOnClickListener(this);
        ebookImg.setOnClickListener(this);
        audiobookImg.setOnClickListener(this);
        readingImg.setOnClickListener(this);
        summaryImg.setOnClickListener(this);
        bestBookImg.setOnClickListener(this);
        educationImg.setOnClickListener(this);
        rissImg.setOnClickListener(this);
        ndslImg.setOnClickListener(this);
        /*setting library logo*/
        ImageView libraryLogo = (ImageView)findViewById(R.id.librarylogo);
        // The logo address is composed from the library base URL, the path segment users, the
        // library code and a fixed image path; Glide loads it into the view asynchronously.
        String mainLogoURL = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL+"/users/"+((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_CODE+"/images/main/sponge-logo.png";
        Glide.with(this).load(mainLogoURL).into(libraryLogo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //소장자료 검색창 빈값으로 다시 생성
        if (findItem != null && !LC.isNullOrWhiteSpace(findItem.getText().toString().trim())) {
            findItem.setText("");
            findItem.setHint("소장자료를 검색합니다.");
        }

        // The indicator resets to the first tab because tabs two and three move it before opening
        // another screen, and returning here should show the home tab again.
        tabView1.setVisibility(View.VISIBLE);
        tabView2.setVisibility(View.INVISIBLE);
        tabView3.setVisibility(View.INVISIBLE);
        tabView4.setVisibility(View.INVISIBLE);
        // The seat panel is reloaded on every resume, so a seat taken, extended or released on
        // another screen shows up on return.
        ReadMyInformation();
        //홈화면 복귀
        if(((LibtechGlobal) getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND){
            Intent intent = new Intent(this,Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy(){

        // Passing null makes the cleanup start from the app's cache directory; the session cookies
        // are removed before super.onDestroy.
        clearApplicationCache(null);
        CookieManager.getInstance().removeSessionCookie();
        super.onDestroy();
    }

    /**
     * 캐시 삭제
     */
    private void clearApplicationCache(File dir){

        // A null argument means the walk starts at getCacheDir(). Subdirectories are passed back
        // into this method, so only files are deleted and the directory entries themselves remain.
        if(dir == null)
            dir = getCacheDir();
        if(dir == null)
            return;
        // listFiles can return null, for example on an I/O error; children.length then throws, and
        // the catch below swallows that and any other exception, ending this level of the walk.
        File[] children = dir.listFiles();
        try {
            for(int i = 0;i<children.length;i++) {
                if (children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else
                    children[i].delete();
            }
        } catch (Exception e){}
    }

    @Override
    public void onClick (View v) {
        // Looked up again on every click; it is the same view as findItem and is read only by the
        // findBtn case.
        final EditText findText = (EditText)findViewById(R.id.findTxt);
        Intent intent;

        // Dispatches on the clicked view's id; ids arrive here only from views this activity
        // registered, some in UiInit and setSettingMenu, others later in MainPageListMessg and the
        // seat-info reply.
        switch (v.getId()) {
            case R.id.listSideBtn:
                // settingFlag becomes false on every tap of this button, so the next back press
                // toggles the drawer instead of starting the exit sequence.
                mSlidingMenu.toggleRightDrawer();
                settingFlag=false;
                break;

            case R.id.loginBtn:
                //로그인 체크
                String loginID = editLoginID.getText().toString().trim();
                String loginPW = editLoginPW.getText().toString().trim();

                if (loginID.equals("")) {
                    LC.clickerToast(this, "아이디를 입력해주세요.");
                    break;
                }
                if (loginPW.equals("")) {
                    LC.clickerToast(this, "비밀번호를 입력해주세요.");
                    break;
                }
                // The trimmed ID and password are handed to Login.UserLogin together with fixed
                // arguments whose meaning belongs to that method.
                login.UserLogin(this, loginID, loginPW, "1", "pushyes", "");
                break;

            case R.id.logoutBtn:
                // The message reads the stored username before LC.LocalFileSave is called with
                // empty strings, so the departing user's name still appears.
                LC.clickerToast(this, "["+LC.GetUserRead(this, "username") + "]님 로그아웃되었습니다.");
                LC.LocalFileSave(this, "", "", "", "", "", "", "", "","", "", "");
                // SetLoginForm re-reads the stored ID and password afterwards, so clickerUserID
                // and clickerUserPW follow what LocalFileSave has just written.
                SetLoginForm();
                break;

            case R.id.libraryImg:

                // ClickerWebView is told which page to load through the searchpoint extra and what
                // title to show through customtitle; every plain web-view case below follows this
                // pattern.
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.LibraryIntro);
                intent.putExtra("customtitle", "도서관소개");
                startActivity(intent);
                break;

            case R.id.guideImg:
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.LibraryGuide);
                intent.putExtra("customtitle", "이용안내");
                startActivity(intent);
                break;

            case R.id.noticeImg:
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.Notice);
                intent.putExtra("customtitle", "일반공지");
                startActivity(intent);
                break;

            case R.id.eventImg:
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.Event);
                intent.putExtra("customtitle", "학술/행사");
                startActivity(intent);
                break;

            case R.id.journalImg:
                // External resources need stored credentials; when either is blank, loginGuide
                // opens the drawer and asks for sign-in instead of showing the dialog.
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                    builder.setTitle("전자저널 웹페이지로 연결하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The stored ID and password are passed through
                                    // GetSpongeDecryptString, Base64-encoded and then URL-encoded,
                                    // so characters such as +, / and = survive as query values;
                                    // DirectLogon on the library site receives them with the
                                    // URL-encoded target as returnUrl.
                                    String userID = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userid"));
                                    String userId_Encoded = Uri.encode(Base64.encodeToString(userID.getBytes(), Base64.DEFAULT));
                                    String userPassword = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userpassword"));
                                    String userPassword_Encoded = Uri.encode(Base64.encodeToString(userPassword.getBytes(), Base64.DEFAULT));
                                    String return_url_Encoded = Uri.encode("http://libproxy.university.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=pfi");
                                    String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + userId_Encoded + "&UserPass="+userPassword_Encoded+"&returnUrl=" + return_url_Encoded;
                                    // ACTION_VIEW hands the address to whatever external app
                                    // handles it rather than to ClickerWebView.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    ShowAlert = builder.create();
                    ShowAlert.show();

                } else {
                    loginGuide();
                }

                break;

            case R.id.dbImg:
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.DbList);
                intent.putExtra("customtitle", "학술DB");
                startActivity(intent);

                break;

            case R.id.ebookImg:
                // Same flow as the journal case: only the dialog title and the encoded return path
                // after DirectLogon differ.
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                    builder.setTitle("전자책 웹페이지로 연결하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String userID = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userid"));
                                    String userId_Encoded = Uri.encode(Base64.encodeToString(userID.getBytes(), Base64.DEFAULT));
                                    String userPassword = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userpassword"));
                                    String userPassword_Encoded = Uri.encode(Base64.encodeToString(userPassword.getBytes(), Base64.DEFAULT));
                                    String return_url_Encoded = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=ebooktotal");
                                    String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + userId_Encoded + "&UserPass="+userPassword_Encoded+"&returnUrl=" + return_url_Encoded;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    ShowAlert = builder.create();
                    ShowAlert.show();

                } else {
                    loginGuide();
                }

                break;

            case R.id.audiobookImg:
                // Same flow as the journal and e-book cases with its own title and return path.
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                    builder.setTitle("오디오북 웹페이지로 연결하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String userID = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userid"));
                                    String userId_Encoded = Uri.encode(Base64.encodeToString(userID.getBytes(), Base64.DEFAULT));
                                    String userPassword = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userpassword"));
                                    String userPassword_Encoded = Uri.encode(Base64.encodeToString(userPassword.getBytes(), Base64.DEFAULT));
                                    String return_url_Encoded = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=audiobook");
                                    String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + userId_Encoded + "&UserPass="+userPassword_Encoded+"&returnUrl=" + return_url_Encoded;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    ShowAlert = builder.create();
                    ShowAlert.show();
                } else {
                    loginGuide();
                }

                break;

            case R.id.readingImg:
                // No login check here: the confirm dialog opens a fixed site in the external
                // browser for any user.
                AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                builder.setTitle("독서역량강화 웹페이지로 연결하시겠습니까?")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://book.university.example/"));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                ShowAlert = builder.create();
                ShowAlert.show();

                break;

            case R.id.summaryImg:
                // Same DirectLogon flow as the journal case, with its own return address routed
                // through the proxy.
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    AppDialog.Builder builderu = new AppDialog.Builder(Main.this);
                    builderu.setTitle("도서요약 웹페이지로 연결하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String userID = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userid"));
                                    String userId_Encoded = Uri.encode(Base64.encodeToString(userID.getBytes(), Base64.DEFAULT));
                                    String userPassword = LC.GetSpongeDecryptString(LC.GetUserRead(Main.this, "userpassword"));
                                    String userPassword_Encoded = Uri.encode(Base64.encodeToString(userPassword.getBytes(), Base64.DEFAULT));
                                    String return_url_Encoded = Uri.encode("http://libproxy.university.example/_Lib_Proxy_Url/bookcosmos.university.example");
                                    String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + userId_Encoded + "&UserPass="+userPassword_Encoded+"&returnUrl=" + return_url_Encoded;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    ShowAlert = builderu.create();
                    ShowAlert.show();
                } else {
                    loginGuide();
                }

                break;

            case R.id.bestBookImg:
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.Bestbook);
                intent.putExtra("customtitle", "인기/추천도서");
                startActivity(intent);

                break;
            case R.id.educationImg:
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.onlineEducation);
                intent.putExtra("customtitle", "온라인강좌");
                startActivity(intent);

                break;
            case R.id.rissImg:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {

                    AppDialog.Builder builderriss = new AppDialog.Builder(Main.this);
                    builderriss.setTitle("RISS 웹페이지로 연결하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Unlike the journal, e-book, audiobook and summary cases, the
                                    // stored ID and password are used as read, without
                                    // GetSpongeDecryptString, and the returnUrl is appended
                                    // without Uri.encode.
                                    String userID = LC.GetUserRead(Main.this, "userid");
                                    String userId_Encoded = Uri.encode(Base64.encodeToString(userID.getBytes(), Base64.DEFAULT));
                                    String userPassword = LC.GetUserRead(Main.this, "userpassword");
                                    String userPassword_Encoded = Uri.encode(Base64.encodeToString(userPassword.getBytes(), Base64.DEFAULT));
                                    String return_url = "http://libproxy.university.example/_Lib_Proxy_Url/http://www.riss4u.net/index.jsp";
                                    String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL+"/Account/DirectLogon?UserId=" + userId_Encoded + "&UserPass=" + userPassword_Encoded + "&returnUrl=" + return_url;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    ShowAlert = builderriss.create();
                    ShowAlert.show();
                } else {
                    loginGuide();
                }


                break;
            case R.id.ndslImg:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    AppDialog.Builder builderu = new AppDialog.Builder(Main.this);
                    builderu.setTitle("NDSL 웹페이지로 연결하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Builds its address the same way as the RISS case, with
                                    // stored values used as read and an unencoded returnUrl.
                                    String userID = LC.GetUserRead(Main.this, "userid");
                                    String userId_Encoded = Uri.encode(Base64.encodeToString(userID.getBytes(), Base64.DEFAULT));
                                    String userPassword = LC.GetUserRead(Main.this, "userpassword");
                                    String userPassword_Encoded = Uri.encode(Base64.encodeToString(userPassword.getBytes(), Base64.DEFAULT));
                                    String return_url = "http://libproxy.university.example/_Lib_Proxy_Url/http://scholar.ndsl.kr/index.do";
                                    String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + userId_Encoded + "&UserPass="+userPassword_Encoded+"&returnUrl=" + return_url;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    ShowAlert = builderu.create();
                    ShowAlert.show();
                } else {
                    loginGuide();
                }


                break;

            case R.id.wishbookImg:

                // Gated on both stored credentials; without them loginGuide runs instead of
                // opening the request page.
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    intent = new Intent(this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.MyRequest);
                    intent.putExtra("customtitle", "희망도서신청");
                    startActivity(intent);
                } else {
                    loginGuide();
                }

                break;

            // 대출/예약 현황 페이지 이동
            case R.id.bookstatusImg:

                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    intent = new Intent(this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.MyLibrary);
                    intent.putExtra("customtitle", "대출/예약현황");
                    startActivity(intent);
                } else {
                    loginGuide();
                }

                break;
            // 내 좌석 정보 페이지 이동
            case R.id.imgviewseat4:
                // Beacon mode applies only when the library enables it and the device runs API 18
                // (JELLY_BEAN_MR2) or later; otherwise the seat page opens in ClickerWebView.
                if (strinfo_beacon.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Both STATE_OFF and STATE_TURNING_OFF count as off, so an adapter that is
                    // shutting down also triggers the prompt.
                    if (adapter.getState() == BluetoothAdapter.STATE_OFF || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {

                        ShowAlert = new AppDialog.Builder(Main.this).setTitle("비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // enable() only requests the adapter to switch on and
                                        // returns before it is on, so the scan screen is launched
                                        // 1500 ms later on a new Handler.
                                        adapter.enable();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(Main.this, SeatListBleScan.class);
                                                intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                                                intent.putExtra("id", strClickerSeatID);
                                                intent.putExtra("gateconfirm",gateconfirm_status);
                                                // NO_HISTORY keeps the scan screen off the back
                                                // stack, so leaving it comes straight back here.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                Main.this.startActivity(intent);
                                            }
                                        }, 1500);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    // Declining Bluetooth still shows the seat, through the web
                                    // page instead of the scan screen.
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        ShowAlert.cancel();

                                        Intent intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                                        intent.putExtra("id", strClickerSeatID);

                                        Main.this.startActivity(intent);


                                    }
                                }).create();
                        ShowAlert.show();

                    } else {

                        // Bluetooth is already on, so the scan screen opens at once with the same
                        // extras as the delayed launch.
                        intent = new Intent(Main.this, SeatListBleScan.class);
                        intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                        intent.putExtra("id", strClickerSeatID);
                        intent.putExtra("gateconfirm",gateconfirm_status);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Main.this.startActivity(intent);

                    }
                } else {
                    // Without beacon support the seat page is a plain web view; this path does not
                    // set NO_HISTORY.
                    intent = new Intent(Main.this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                    intent.putExtra("id", strClickerSeatID);

                    Main.this.startActivity(intent);
                }

                break;
            // 즐겨찾기/이전 좌석 정보 페이지 이동
            case R.id.favoriteBtn:
            case R.id.beforeBtn:
                // Assigned exactly once in the if/else below, so the anonymous listeners and
                // Runnable can capture it; it holds the favorite or previous seat id from the last
                // seat-info reply.
                String seatID;
                if(v.getId()==R.id.favoriteBtn) seatID = strinfo_favorite_seat_id;
                else seatID = strinfo_before_seat_id;

                if (strinfo_beacon.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (adapter.getState() == BluetoothAdapter.STATE_OFF || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        ShowAlert = new AppDialog.Builder(Main.this).setTitle("비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        adapter.enable();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(Main.this, SeatListBleScan.class);
                                                intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                                                intent.putExtra("id", seatID);
                                                // beacongroup is sent empty on both scan launches
                                                // for these buttons.
                                                intent.putExtra("beacongroup", "");
                                                intent.putExtra("gateconfirm", gateconfirm_status);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                Main.this.startActivity(intent);
                                            }
                                        }, 1500);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ShowAlert.cancel();
                                        Intent intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                                        intent.putExtra("id", seatID);
                                        // Unlike the imgviewseat4 web path, this one sets
                                        // NO_HISTORY too.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        Main.this.startActivity(intent);
                                    }
                                }).create();
                        ShowAlert.show();
                    } else {
                        intent = new Intent(Main.this, SeatListBleScan.class);
                        intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                        intent.putExtra("id", seatID);
                        intent.putExtra("beacongroup", "");
                        intent.putExtra("gateconfirm", gateconfirm_status);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Main.this.startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                    intent.putExtra("id", seatID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
                break;
            // 배정취소 확인
            case R.id.imgviewseat3:
                String cancleseatMessage;
                // When the library flags repeat cancellation, its server message is appended on a
                // new line under the confirmation question.
                if("true".equals(strinfo_flag_repeat_cancel_seat)){
                    cancleseatMessage = "배정취소하시겠습니까?"+"\n"+strinfo_repeat_cancel_seat_msg;
                }else{
                    cancleseatMessage = "배정취소하시겠습니까?";
                }
                ShowAlert = new AppDialog.Builder(Main.this).setTitle(cancleseatMessage)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // ReadingCancel only starts the request; ReadMyInformation is
                                // started right after without waiting for that reply, and on
                                // success ReadingCancel_AsyncTask reloads everything again through
                                // LibraryClickerInfoRead.
                                ReadingCancel();
                                ReadMyInformation();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ShowAlert.cancel();
                            }
                        }).create();
                ShowAlert.show();

                break;

            // 앱 개선사항 메일 보내기
            case R.id.callLayout:

                // The feedback mail prefers a mail app whose package ends in .gm or whose activity
                // name contains gmail; if none matches, the system chooses the handler for the
                // intent.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
                ResolveInfo gmail = null;
                // The loop does not stop at the first hit, so the last matching activity in the
                // query result is the one used.
                for (ResolveInfo info : resInfo) {
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail")) {
                        gmail = info;
                    }
                }
                if (gmail != null) {
                    //Gmail이 있으면 Gmail로 보낸다.
                    emailIntent.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
                }
                // Subject and body carry the library name, device model, OS release and app
                // version, so the recipient can tell which installation the feedback comes from.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vendor.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " 앱에 대한 개선사항입니다.");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Device Model : " + Build.MODEL + "\nAndroid OS : " + Build.VERSION.RELEASE + "\nApplication Version : " + LC.GetMyPhoneVersion(this) + "\n소속기관 : "+((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME+"\n\n앱 개선사항을 입력하세요.");
                startActivity(emailIntent);

                break;

            case R.id.upgradeLayout:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.selectLanguageLayout:
                intent = new Intent(Main.this, ClickerLanguage.class);
                startActivity(intent);
                break;

            // Tab two moves the indicator and opens the loan and reservation page; onResume moves
            // the indicator back to tab one on return.
            case R.id.mainTab2:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    tabView1.setVisibility(View.INVISIBLE);
                    tabView2.setVisibility(View.VISIBLE);
                    tabView3.setVisibility(View.INVISIBLE);
                    tabView4.setVisibility(View.INVISIBLE);

                    intent = new Intent(this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.MyLibrary);
                    intent.putExtra("customtitle", "대출/예약현황");
                    startActivity(intent);
                } else {
                    loginGuide();
                }
                break;

            // Tab three opens the personal page under the title taken from the settings reply, so
            // it shows an empty title until that reply has arrived.
            case R.id.mainTab3:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    tabView1.setVisibility(View.INVISIBLE);
                    tabView2.setVisibility(View.INVISIBLE);
                    tabView3.setVisibility(View.VISIBLE);
                    tabView4.setVisibility(View.INVISIBLE);

                    intent = new Intent(this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.ClickerTypeMyClicker);
                    intent.putExtra("customtitle", strinfo_myclicker_title);
                    startActivity(intent);
                } else {
                    loginGuide();
                }
                break;

            // Tab four opens NativeIDcard directly and leaves the tab indicator where it is.
            case R.id.mainTab4:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    intent = new Intent(this, NativeIDcard.class);
                    startActivity(intent);
                } else {
                    loginGuide();

                }
                break;
            // These two tabs get listeners only in MainPageListMessg, when both a seat and a study
            // room are held; each swaps which panel is visible and inverts the white and grey
            // colours of the two tabs.
            case R.id.readingroomTab:
                seatInfoLayout.setVisibility(View.VISIBLE);
                studyroomInfoLayout.setVisibility(View.GONE);
                readingroomTab.setBackgroundColor(Color.rgb(255, 255, 255));
                studyroomTab.setBackgroundColor(Color.rgb(133, 133, 133));

                readingroomTab.setTextColor(Color.rgb(75, 75, 75));
                studyroomTab.setTextColor(Color.rgb(255, 255, 255));

                break;
            case R.id.studyroomTab:
                seatInfoLayout.setVisibility(View.GONE);
                studyroomInfoLayout.setVisibility(View.VISIBLE);
                readingroomTab.setBackgroundColor(Color.rgb(133, 133, 133));
                studyroomTab.setBackgroundColor(Color.rgb(255, 255, 255));

                readingroomTab.setTextColor(Color.rgb(255, 255, 255));
                studyroomTab.setTextColor(Color.rgb(75, 75, 75));
                break;
            // Extension needs both stored credentials; without them a confirm dialog reports that
            // the user cannot be identified.
            case R.id.studyroomExtendBtn:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    DoExtendStudyRoom();
                } else {
                    LC.ClickerConfirmDialog(this, "이용자 정보를 확인할 수 없습니다.");
                }
                break;
            case R.id.studyroomDetailBtn:
                // The first eight characters of LC.GetNowTime() are split 4, 2 and 2 and joined
                // with dashes, so a value starting 12345678 gives 1234-56-78.
                String dateToBooking = LC.GetNowTime().subSequence(0,4)+"-"+LC.GetNowTime().subSequence(4,6)+"-"+LC.GetNowTime().subSequence(6,8);
                // The detail page address carries the study-room id from the last seat-info reply,
                // its start time, the date above, and the stored ID with the password passed
                // through TxtEncodeer.
                String tempFullCode = "/Clicker/UserSpaceActionMobileUpdateClick/"+strClickerStudyroomID
                        +"?TimeToBooking="+strClickerStudyroomStartTime
                        +"&DateToBooking="+dateToBooking
                        +"&UserId="+clickerUserID
                        +"&UserPass="+LCCommon.TxtEncodeer(clickerUserPW);
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.ClickerTypeStudyroomDetail);
                intent.putExtra("studyroomUrl", tempFullCode);
                intent.putExtra("customtitle", strinfo_study_title);
                startActivity(intent);
                break;
            case R.id.studyroomCancelBtn:
                if (!LC.isNullOrWhiteSpace(clickerUserID) && !LC.isNullOrWhiteSpace(clickerUserPW)) {
                    DoCancelStudyRoom();
                } else {
                    LC.ClickerConfirmDialog(this, "이용자 정보를 확인할 수 없습니다.");
                }

                break;
            // This button is visible and wired only when the seat-info reply sets the extend flag
            // to "true".
            case R.id.seatExtend:

                ShowAlert = new AppDialog.Builder(Main.this).setTitle("연장하시겠습니까?")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // After the first confirmation the beacon check runs: with beacon
                                // mode, extension goes through the scan screen, otherwise
                                // DoSeatExtend is called directly.
                                if(strinfo_beacon.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    if (adapter.getState() == BluetoothAdapter.STATE_OFF || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {

                                        ShowAlert = new AppDialog.Builder(Main.this).setTitle("비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?")
                                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                        adapter.enable();
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Intent intent = new Intent(Main.this, SeatListBleScan.class);
                                                                intent.putExtra("searchpoint", LC.ClickerTypeSeatExtend);
                                                                intent.putExtra("id", strClickerSeatID);
                                                                intent.putExtra("gateconfirm",gateconfirm_status);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                Main.this.startActivity(intent);
                                                            }
                                                        }, 1500);
                                                    }
                                                })
                                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                        ShowAlert.cancel();
                                                        // Declining Bluetooth still extends the seat,
                                                        // through the direct request with an empty gate
                                                        // code.
                                                        DoSeatExtend(strClickerSeatID,"");
                                                    }
                                                }).create();
                                        ShowAlert.show();
                                    } else {
                                        Intent intent = new Intent(Main.this, SeatListBleScan.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeSeatExtend);
                                        intent.putExtra("id", strClickerSeatID);
                                        intent.putExtra("gateconfirm",gateconfirm_status);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        Main.this.startActivity(intent);
                                    }
                                }else {
                                    // Without beacon mode the seat is extended directly with an
                                    // empty gate code.
                                    DoSeatExtend(strClickerSeatID,"");
                                }
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ShowAlert.cancel();
                            }
                        }).create();
                ShowAlert.show();
                break;
            // Builds the same intent as onEditorAction's search action; an empty search term is
            // passed through unchanged and the stored credentials travel as extras.
            case R.id.findBtn:
                String findKey = findText.getText().toString().trim();
                intent = new Intent(this, ClickerWebView.class);
                intent.putExtra("searchpoint", LC.DataSearch);
                intent.putExtra("customtitle", "검색");
                intent.putExtra("searchKey", findKey);
                intent.putExtra("userid", clickerUserID);
                intent.putExtra("userpw", clickerUserPW);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 좌석 반납
     */
    public void ReadingCancel(){
        // Fills the release template: %@1 the seat id, %@2 the ID through GetSpongeEncryptString,
        // %@3 the password through GetSpongeEncryptString and then TxtEncodeer. The seat id is the
        // one the last seat-info reply stored, so this releases the seat the panel shows.
        String g_clicker_release_reading_cancel = ((LibtechGlobal)getApplicationContext()).g_clicker_release_reading_cancel;
        String strUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + g_clicker_release_reading_cancel;
        strUrl = strUrl.replace("%@1",strClickerSeatID);
        strUrl = strUrl.replace("%@2",LC.GetSpongeEncryptString(clickerUserID));
        strUrl = strUrl.replace("%@3",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
        new ReadingCancel_AsyncTask().execute(strUrl);
    }

    /**
     * Every request task in this class has the same shape: doInBackground fetches JSON through
     * JSONmethod and logs any exception, leaving the result null, and onPostExecute handles the
     * result on the main thread.
     */
    private class ReadingCancel_AsyncTask extends AsyncTask<String, Integer,JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                jsonobject = new JSONmethod().downloadUrl(params[0],Main.this);

            }catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                // Only status "0" has an effect; another status or a null reply ends without any
                // message.
                if (json != null && !json.isNull("l_communication_status")) {
                    String str_status = json.get("l_communication_status").toString();
                    if (str_status.equals("0")) {
                        // On success the whole home screen reloads, settings and seat info
                        // together, before the success message is shown.
                        LibraryClickerInfoRead();
                        LC.clickerToast(Main.this,"배정 취소되었습니다.");
                    }

                }

            } catch (JSONException e) {
                // A JSONException while reading the status shows the poor-connection message
                // instead.
                LC.clickerToast(Main.this,"모바일 네트워크 및 서버 네트워크의  연결상태가 좋지 않습니다.");

            }

        }

    }

    /**
     * 스터디룸 취소
     */
    public void DoCancelStudyRoom(){
        // This template uses markers @1 to @3 without the percent sign used by the seat templates:
        // @1 the study-room id, @2 the ID, @3 the password through TxtEncodeer as well.
        String g_clicker_studyroom_cancel = ((LibtechGlobal)getApplication()).g_clicker_studyroom_cancel;
        String strUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + g_clicker_studyroom_cancel;

        strUrl = strUrl.replace("@1",strClickerStudyroomID);
        strUrl = strUrl.replace("@2",LC.GetSpongeEncryptString(clickerUserID));
        strUrl = strUrl.replace("@3",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
        new StudyRoomCancel_AsyncTask().execute(strUrl);
    }

    private class StudyRoomCancel_AsyncTask extends AsyncTask<String, Integer,JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                jsonobject = new JSONmethod().downloadUrl(params[0],Main.this);

            }catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                if (json != null ) {
                    // Reads l_status rather than l_communication_status; if the key is missing,
                    // get throws JSONException and the catch shows the retry dialog.
                    String str_communication_status = json.get("l_status").toString();
                    String str_communication_message = "";
                    if (str_communication_status.equals("0")) {
                        str_communication_message =  "스터디룸 배정 취소되었습니다.";

                    } else {
                        // On failure the server's own l_msg text becomes the dialog title.
                        str_communication_message = json.get("l_msg").toString();
                    }
                    AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                    builder.setTitle(str_communication_message).setPositiveButton("확인",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ShowAlert.cancel();
                                    // The panel is reloaded only after the user confirms a
                                    // successful cancellation; a failure leaves the current state
                                    // on screen.
                                    if (str_communication_status.equals("0")) {
                                        ReadMyInformation();
                                    }
                                }
                            });

                    ShowAlert = builder.create();
                    ShowAlert.show();

                } else {
                    // A null reply, meaning the fetch failed, asks the user to try the
                    // cancellation again.
                    LC.ClickerConfirmDialog(Main.this, "다시 스터디룸 배정 취소해보시기 바랍니다.");
                }

            } catch (JSONException e) {
                LC.ClickerConfirmDialog(Main.this, "다시 스터디룸 배정 취소해보시기 바랍니다.");
            }
        }

    }

    /**
     * 연장하기-좌석
     * @param SeatID
     */
    public void DoSeatExtend(String SeatID, String gatecode){
        String tokenValue = "";
        String macAddress = "";

        // With the library's Return_Wifi_Mac_Address flag set to "true", %@4 gets the Wi-Fi MAC
        // address; otherwise it gets the connected network's SSID, or an empty string without
        // Wi-Fi.
        if(((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address.equals("true")){
            macAddress = LC.GetWifiMacAddress(this);
        }else{
            if (LC.CheckWifiConnection(this)) {
                NetInfo netInfo = new NetInfo(this);
                String ssid = netInfo.getWiFiSSID();
                // Double quotes are stripped before encoding, so an SSID reported as "Lab" with
                // quotes goes into the address as Lab.
                ssid = ssid.replaceAll("\"", "");
                macAddress = LCCommon.TxtEncodeer(ssid);
            }else{
                Log.i("tag","wifi not conn");
                macAddress = "";
            }
        }
        // The token is added only when the settings reply set Flag_Token_Secure to "true";
        // otherwise %@7 is replaced by an empty string.
        if(((LibtechGlobal)getApplication()).Flag_Token_Secure.equals("true")){
            tokenValue = LC.GetClickerToken(this);
        }

        String g_clicker_seat_extend = ((LibtechGlobal)getApplication()).g_clicker_seat_extend;
        String strUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + g_clicker_seat_extend;

        // Marker map: %@1 seat, %@2 and %@3 credentials, %@4 the MAC or SSID value chosen above,
        // %@5 the gate code, %@6 the Wi-Fi MAC address whatever the flag says, %@7 the token.
        strUrl = strUrl.replace("%@1",SeatID);
        strUrl = strUrl.replace("%@2",LC.GetSpongeEncryptString(clickerUserID));
        strUrl = strUrl.replace("%@3",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
        strUrl = strUrl.replace("%@4",macAddress);
        strUrl = strUrl.replace("%@5",gatecode);
        strUrl = strUrl.replace("%@6",LC.GetWifiMacAddress(this));
        strUrl = strUrl.replace("%@7",tokenValue);
        new DoSeatExtend_AsyncTask().execute(strUrl);
    }

    private class DoSeatExtend_AsyncTask extends AsyncTask<String, Integer,JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                jsonobject = new JSONmethod().downloadUrl(params[0],Main.this);

            }catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {


            try {

                if (json != null ) {
                    // A reply without l_communication_status shows nothing at all.
                    if(!json.isNull("l_communication_status")){
                        String str_communication_status = json.get("l_communication_status").toString();
                        String str_communication_message = "";
                        if (str_communication_status.equals("0")) {
                            str_communication_message =  "연장되었습니다.";

                        } else {
                            // The server message is turned into plain text: both br forms become
                            // newlines and closing span tags are dropped, so a<br />b</span> shows
                            // as a and b on two lines.
                            str_communication_message = json.getString("l_communication_message").replace("<br />", "\n").replace("<br/>","\n").replace("</span>","");
                        }
                        AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                        builder.setTitle(str_communication_message).setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ShowAlert.cancel();
                                    }
                                });

                        ShowAlert = builder.create();
                        ShowAlert.show();
                    }


                } else {
                    // A null reply asks the user to try extending again; any exception while
                    // reading the reply shows the poor-connection message.
                    LC.clickerToast(Main.this, "다시 연장해보시기 바랍니다.");
                }

            } catch (Exception e) {
                LC.clickerToast(Main.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
            }

        }

    }

    /**
     * 스터디룸 연장
     */
    public void DoExtendStudyRoom(){
        // Same @1 to @3 marker scheme as the study-room cancel template.
        String g_clicker_studyroom_extend = ((LibtechGlobal)getApplication()).g_clicker_studyroom_extend;
        String strUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + g_clicker_studyroom_extend;

        strUrl = strUrl.replace("@1",strClickerStudyroomID);
        strUrl = strUrl.replace("@2",LC.GetSpongeEncryptString(clickerUserID));
        strUrl = strUrl.replace("@3",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
        new StudyRoomExtend_AsyncTask().execute(strUrl);
    }

    private class StudyRoomExtend_AsyncTask extends AsyncTask<String, Integer,JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                jsonobject = new JSONmethod().downloadUrl(params[0],Main.this);

            }catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {


            try {

                if (json != null ) {
                    // Without l_communication_status no dialog is shown; with it, the server
                    // message or the success text becomes the dialog title.
                    if(!json.isNull("l_communication_status")){
                        String str_communication_status = json.get("l_communication_status").toString();
                        String str_communication_message = "";
                        if (str_communication_status.equals("0")) {
                            str_communication_message =  "스터디룸 연장되었습니다.";

                        } else {
                            str_communication_message = json.get("l_communication_message").toString();
                        }
                        AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                        builder.setTitle(str_communication_message).setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ShowAlert.cancel();
                                        if (str_communication_status.equals("0")) {
                                            // As with cancellation, the panel is reloaded only
                                            // after the user confirms a successful extension.
                                            ReadMyInformation();
                                        }
                                    }
                                });

                        ShowAlert = builder.create();
                        ShowAlert.show();
                    }


                } else {
                    LC.ClickerConfirmDialog(Main.this, "다시 스터디룸 연장해보시기 바랍니다.");
                }

            } catch (JSONException e) {
                LC.ClickerConfirmDialog(Main.this, "다시 스터디룸 연장해보시기 바랍니다.");
            }

        }

    }


    /**
     * 현재 좌석정보 읽어오기
     */
    private void ReadMyInformation () {
        // The display strings are cleared before the request, so a failed or empty reply never
        // leaves the previous seat number or time on the panel; the seat and study-room ids are
        // kept until a reply replaces them.
        strMyInformationErrorMessage = "";
        strSeatnumbertitle = "";
        strSeattimetitle = "";

        strSeatnumber = "";
        strSeattime = "";

        // Nothing is requested unless both stored values are non-empty, so a logged-out user keeps
        // the cleared values.
        if ( !clickerUserID.equals("") && !clickerUserPW.equals("")) {
            String g_clicker_my_information = ((LibtechGlobal)getApplicationContext()).g_clicker_my_information;
            // Marker map: %@1 and %@2 the ID and password through GetSpongeEncryptString and
            // TxtEncodeer, %@3 the fixed value 1, %@4 false, %@5 empty; the base URL is prepended
            // afterwards.
            g_clicker_my_information = g_clicker_my_information.replace("%@1",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
            g_clicker_my_information = g_clicker_my_information.replace("%@2",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
            g_clicker_my_information = g_clicker_my_information.replace("%@3","1");
            g_clicker_my_information = g_clicker_my_information.replace("%@4","false");
            g_clicker_my_information = g_clicker_my_information.replace("%@5","");

            String strUrl = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+g_clicker_my_information;
            new ReadMyInformation_AsyncTask().execute(strUrl);
        }

    }

    private class ReadMyInformation_AsyncTask extends AsyncTask<String, Integer,JSONObject> {
        JSONObject jsonobject = null;
        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                jsonobject = new JSONmethod().downloadUrl(params[0],Main.this);

            }catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }


        @Override
        protected void onPostExecute(JSONObject json) {


            try {

                // A null reply sets the library-URL error message shown at the end; a reply
                // without l_communication_status does nothing.
                if (json != null) {
                    if (!json.isNull("l_communication_status")) {
                        String str_communication_status = json.get("l_communication_status").toString();


                        // Everything below runs only for status "0"; any other status shows
                        // nothing unless reLogin is set.
                        if (str_communication_status.equals("0")) {  // 정상접속
                            //즐겨찾기 버튼
                            if(!json.isNull("g_clicker_l_flag_clicker_favorite")){

                                // When the favorite flag is missing it becomes "false", and the
                                // stored favorite and previous seat ids keep their earlier values.
                                strinfo_favorite_before_seat = json.getString("g_clicker_l_flag_clicker_favorite");
                                if(!json.isNull("g_clicker_user_l_favorite_seat_id")) strinfo_favorite_seat_id = json.getString("g_clicker_user_l_favorite_seat_id");
                                if(!json.isNull("g_clicker_user_l_before_seat_id")) strinfo_before_seat_id = json.getString("g_clicker_user_l_before_seat_id");
                            } else {
                                strinfo_favorite_before_seat = "false";
                            }

                            //좌석연장버튼
                            if(!json.isNull("g_clicker_l_flag_clicker_button_extend")){
                                // The extend button is shown and wired only when the flag is
                                // "true"; when the key is missing its visibility is left as it
                                // was.
                                strinfo_extend_btn = json.getString("g_clicker_l_flag_clicker_button_extend");
                                TextView seatExtend = (TextView)findViewById(R.id.seatExtend);
                                if(strinfo_extend_btn.equals("true")){
                                    seatExtend.setVisibility(View.VISIBLE);
                                    seatExtend.setOnClickListener(Main.this);
                                }else{
                                    seatExtend.setVisibility(View.GONE);
                                }
                            }else{
                                strinfo_extend_btn ="false";
                            }
                            //반복배정
                            if(!json.isNull("g_clicker_l_flag_repeat_cancel_seat")){
                                // The repeat-cancel message is kept only alongside the flag;
                                // either missing value falls back to an empty message or "false".
                                strinfo_flag_repeat_cancel_seat = json.getString("g_clicker_l_flag_repeat_cancel_seat");
                                if(!json.isNull("g_clicker_l_repeat_cancel_seat_message")){
                                    strinfo_repeat_cancel_seat_msg = json.getString("g_clicker_l_repeat_cancel_seat_message");
                                }else {
                                    strinfo_repeat_cancel_seat_msg = "";
                                }
                            }else {
                                strinfo_flag_repeat_cancel_seat= "false";
                                strinfo_repeat_cancel_seat_msg = "";
                            }
                            //게이트인증
                            TextView gateTxt = (TextView) findViewById(R.id.gatestatus);
                            TextView confirmTxt = (TextView) findViewById(R.id.confirmNoticeTxt);
                            // Status "1" shows a red confirmation-needed label; any other value
                            // hides both labels, and a missing key leaves them and
                            // gateconfirm_status unchanged.
                            if (!json.isNull("l_clicker_user_status_need_gateconfirm")) {
                                gateconfirm_status = json.get("l_clicker_user_status_need_gateconfirm").toString();
                                if (gateconfirm_status.equals("1")) {
                                    gateTxt.setTextColor(Color.parseColor("#fd0000"));
                                    gateTxt.setText("( 인증 필요 )");
                                    gateTxt.setVisibility(View.VISIBLE);
                                } else {
                                    gateTxt.setVisibility(View.GONE);
                                    confirmTxt.setVisibility(View.GONE);
                                }
                            }

                            // l_clicker_user_status_open decides the panel: "1" is an assigned
                            // seat with times, "2" to "4" take only the status text, anything else
                            // means no seat. These keys are read with get, so a missing one throws
                            // and the catch shows the connection message.
                            String l_status = json.get("l_clicker_user_status_open").toString();
                            if (l_status.equals("1") ) {
                                //일반 좌석
                                if ( !json.get("l_clicker_user_status_seat_room_name").toString().equals("null")) {
                                    strRoomname = json.get("l_clicker_user_status_seat_room_name").toString();
                                } else {
                                    strRoomname = json.get("l_clicker_user_status").toString();
                                }

                                String seat_time_start = json.get("l_clicker_user_status_seat_time_start").toString();
                                String seat_time_stop = json.get("l_clicker_user_status_seat_time_stop").toString();

                                // The ring graph is drawn only when a start time is present;
                                // DrawCircleGraph needs both timestamps to be at least 14
                                // characters long.
                                if (!seat_time_start.equals("null")) DrawCircleGraph(seat_time_start, seat_time_stop);

                                strClickerSeatID = json.get("l_clicker_user_status_seat_id").toString();

                                if (!seat_time_start.equals("null")) {
                                    // Characters 8 to 11 of each timestamp are hour and minute, so
                                    // values with 0930 and 1130 there show as 09:30~11:30.
                                    String strSeatTimestart = seat_time_start.substring(8, 10) + ":" + seat_time_start.substring(10, 12);
                                    String strSeatTimeStop = seat_time_stop.substring(8, 10) + ":" + seat_time_stop.substring(10, 12);

                                    strSeatnumbertitle = "좌석 : ";
                                    strSeattimetitle = "배정시간 :";
                                    strSeatnumber = json.get("l_clicker_user_status_seat_number").toString();
                                    strSeattime = strSeatTimestart + "~" + strSeatTimeStop;
                                }

                            } else if (l_status.equals("2")) {
                                // Statuses 2 to 4 only replace the room text; strClickerSeatID
                                // keeps its value from an earlier reply unless the block after the
                                // study-room read clears it.
                                strRoomname = json.get("l_clicker_user_status").toString();

                            } else if (l_status.equals("3")) {
                                strRoomname = json.get("l_clicker_user_status").toString();

                            } else if (l_status.equals("4")) {
                                strRoomname = json.get("l_clicker_user_status").toString();
                            } else { //유저 좌석 없음
                                // No seat: the status text is shown and the seat id cleared, so
                                // MainPageListMessg hides the seat panel.
                                strRoomname = json.get("l_clicker_user_status").toString();
                                strClickerSeatID = "";
                            }

                            //연장횟수
                            strSeatRoomCount = json.get("g_clicker_user_clicker_count").toString();


                            //스터디룸
                            if ( !json.isNull("l_clicker_user_status_study_id") ) {
                                strClickerStudyroomID = json.get("l_clicker_user_status_study_id").toString();
                                if (!LC.isNullOrWhiteSpace(strClickerStudyroomID)) {
                                    strClickerStudyroomSelfID = json.getString("l_clicker_user_status_study_self_id");
                                    strClickerStudyroomName = json.getString("l_clicker_user_status_study_room_name");
                                    strClickerStudyroomStartTime = json.getString("l_clicker_user_status_study_time_start");
                                    strClickerStudyroomStopTime = json.getString("l_clicker_user_status_study_time_stop");
                                    // Booker and companion count are combined into one line, so a
                                    // booker A with 3 companions shows as A followed by the
                                    // companion label and 3.
                                    strClickerStudyroomMembers = json.getString("l_clicker_user_status_study_booker") + " / 동반 이용자수 : " + json.getString("l_clicker_user_status_study_user_count")+"명";
                                }

                            }else{
                                strClickerStudyroomID = "";
                            }

                            // With no open seat and no study room, both ids are cleared and the
                            // status text is shown, even when status was 2 to 4.
                            if (!l_status.equals("1") && strClickerStudyroomID.equals("")) {
                                strRoomname = json.get("l_clicker_user_status").toString();
                                strClickerSeatID = "";
                                strClickerStudyroomID = "";
                            }

                            //메인페이지 좌석정보 리스트 구성하기
                            MainPageListMessg();
                        } else if (reLogin) {
                            // The flag is cleared before the dialog so a second failing reply does
                            // not stack another one; confirming wipes the stored login, resets the
                            // form and opens the drawer.
                            reLogin = false;
                            AppDialog.Builder builder = new AppDialog.Builder(Main.this);
                            builder.setTitle("이용자가 확인되지 않습니다.\n다시 로그인하시기 바랍니다.").setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            LC.LocalFileSave(Main.this, "", "", "", "", "", "", "", "", "","", "");
                                            SetLoginForm();
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        }
                                    });
                            ShowAlert = builder.create();
                            ShowAlert.show();
                        }
                    }
                } else {
                    // Shown as a message below; it stays empty on every path that returns a reply.
                    strMyInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";

                }
                if (!strMyInformationErrorMessage.equals("")) {
                    LC.clickerToast(Main.this, strMyInformationErrorMessage);

                }

            } catch (JSONException e) {
                LC.clickerToast(Main.this,"모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
            }
        }

        /**
         * Redraws the seat panel, study-room panel, switch tabs and history buttons from the
         * fields just set; it only runs after a status "0" reply.
         */
        private void MainPageListMessg(){

            //좌석 + 스터디룸 상태일 경우에만 탭 표시
            LinearLayout assignmentTab = (LinearLayout)findViewById(R.id.assingmentTab);
            // The reading-room and study-room tabs appear only when both ids are non-blank; their
            // listeners are attached here, not in UiInit.
            if(!LC.isNullOrWhiteSpace(strClickerSeatID) && !LC.isNullOrWhiteSpace(strClickerStudyroomID)){
                assignmentTab.setVisibility(View.VISIBLE);
                TextView readingroomTab = (TextView)findViewById(R.id.readingroomTab);
                TextView studyroomTab = (TextView)findViewById(R.id.studyroomTab);
                readingroomTab.setOnClickListener(Main.this);
                studyroomTab.setOnClickListener(Main.this);
            } else {
                assignmentTab.setVisibility(View.GONE);
            }

            //좌석배정 상태인 경우
            if(!strClickerSeatID.equals("null") && !strClickerSeatID.equals("")){
                seatInfoLayout.setVisibility(View.VISIBLE);
                txtseatnumber.setText(strSeatnumber);
                txtseattime.setText(strSeattime);
                txtseatname.setText(strRoomname);
                txtseatnumbertitle.setText(strSeatnumbertitle);
                txtseattimetitle.setText(strSeattimetitle);
                TextView cancel_btn = (TextView) findViewById(R.id.imgviewseat3);
                TextView reservation_btn = (TextView) findViewById(R.id.imgviewseat4);
                // Any saved language other than ko or empty uses the string resource for the
                // cancel label; Korean and the default keep the literal label.
                if (!prefs.getSharedPreference(Main.this, "lancode").equals("ko") && !prefs.getSharedPreference(Main.this, "lancode").equals("")) {
                    cancel_btn.setText(R.string.seatCancle);
                } else {
                    cancel_btn.setText("배정취소");
                }
                cancel_btn.setOnClickListener(Main.this);
                reservation_btn.setOnClickListener(Main.this);
            } else {
                seatInfoLayout.setVisibility(View.GONE);
            }

            //스터디룸 예약상태인 경우
            if(!LC.isNullOrWhiteSpace(strClickerStudyroomID)){
                // With both a seat and a study room, the seat panel wins and the study panel stays
                // hidden until its tab is chosen.
                if(LC.isNullOrWhiteSpace(strClickerSeatID) || strClickerSeatID.equals("null")){
                    studyroomInfoLayout.setVisibility(View.VISIBLE);
                }else{
                    studyroomInfoLayout.setVisibility(View.GONE);
                }
                TextView studyroomName = (TextView)findViewById(R.id.txtStudyroomName);
                TextView studyroomTime = (TextView)findViewById(R.id.txtStudyRoomTime);
                TextView studyroomMembers = (TextView)findViewById(R.id.txtStudyroomMembers);

                studyroomName.setText(strClickerStudyroomName);
                // The study times are HHmm strings, so 0930 and 1100 show as 09:30 ~ 11:00;
                // shorter values would make substring throw.
                studyroomTime.setText(strClickerStudyroomStartTime.substring(0,2)+":"+strClickerStudyroomStartTime.substring(2,4)+" ~ "+strClickerStudyroomStopTime.substring(0,2)+":"+strClickerStudyroomStopTime.substring(2,4));
                studyroomMembers.setText(strClickerStudyroomMembers);

                TextView btnDetail = (TextView)findViewById(R.id.studyroomDetailBtn);
                TextView studyRoomExtendBtn = (TextView)findViewById(R.id.studyroomExtendBtn);
                TextView studyRoomCancelBtn = (TextView)findViewById(R.id.studyroomCancelBtn);

                btnDetail.setOnClickListener(Main.this);
                studyRoomExtendBtn.setOnClickListener(Main.this);
                studyRoomCancelBtn.setOnClickListener(Main.this);

            }else{
                studyroomInfoLayout.setVisibility(View.GONE);
            }

            //이력정보
            LinearLayout historyLayout = (LinearLayout)findViewById(R.id.seatHistoryView);
            // Only with a zero count and no study room is the seat block hidden and history
            // offered; when the flag is "true" but both ids are empty, the history layout's
            // visibility is left as it was.
            if(strSeatRoomCount.equals("0") && LC.isNullOrWhiteSpace(strClickerStudyroomID)){
                linearlayoutseat.setVisibility(View.GONE);
                TextView additionalBtn = (TextView)findViewById(R.id.favoriteBtn);
                TextView beforeBtn = (TextView)findViewById(R.id.beforeBtn);

                // Each history button is shown and wired only if its own id is non-empty, so one
                // of the two can appear alone.
                if(strinfo_favorite_before_seat.equals("true")){
                    if(!strinfo_favorite_seat_id.equals("") || !strinfo_before_seat_id.equals("")){
                        historyLayout.setVisibility(View.VISIBLE);
                        if(!strinfo_favorite_seat_id.equals("")) {
                            additionalBtn.setVisibility(View.VISIBLE);
                            additionalBtn.setOnClickListener(Main.this);
                        }else{
                            additionalBtn.setVisibility(View.GONE);
                        }
                        if(!strinfo_before_seat_id.equals("")) {
                            beforeBtn.setVisibility(View.VISIBLE);
                            beforeBtn.setOnClickListener(Main.this);
                        }else{
                            beforeBtn.setVisibility(View.GONE);
                        }
                    }
                }else{
                    historyLayout.setVisibility(View.GONE);
                }

            }else{
                linearlayoutseat.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Unlike the other requests, this address is a fixed path with no credentials or markers.
     */
    public void ReadLibraryUserInformation () {
        String Url = ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + "/Clicker/GetClickerClientLibraryInformation";
        new ReadLibraryUserInformation_AsyncTask().execute(Url);
    }

    private class ReadLibraryUserInformation_AsyncTask extends AsyncTask<String, Integer,JSONObject> {

        JSONObject jsonobject = null;
        String strLibraryCode = "";
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                jsonobject = new JSONmethod().downloadUrl(params[0], Main.this);
            } catch (Exception e) {
                Log.d(Tag + "  Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                if (json != null) {

                    if (!json.isNull("l_communication_status")) {

                        // The menu-show flag is applied before the status check and stored on
                        // LibtechGlobal; getString throws if the key is missing, skipping the rest
                        // of the reply.
                        String g_clicker_menu = json.getString("l_clicker_menu_show");
                        if(g_clicker_menu.toLowerCase().equals("true")){
                            ((LibtechGlobal) getApplication()).Flag_Clicker_Menu_Show = "true";
                            clickerLayout.setVisibility(View.VISIBLE);
                        }else{
                            ((LibtechGlobal) getApplication()).Flag_Clicker_Menu_Show = "false";
                            clickerLayout.setVisibility(View.GONE);
                        }

                        String str_communication_status = json.get("l_communication_status").toString();

                        if (str_communication_status.equals("0")) {

                            // getJSONArray throws if the notice list is missing, which skips all
                            // later settings; the flipper is emptied before refilling so a reload
                            // does not duplicate notices.
                            JSONArray jNoticeBoardArray =json.getJSONArray("NoticeBoardDatas");
                            boardArray.clear();
                            ((ViewFlipper) findViewById(R.id.viewflipper)).removeAllViews();

                            if(jNoticeBoardArray != null){
                                int jsonLength = jNoticeBoardArray.length();
                                //공지는 최대 5개까지 표시
                                if (jsonLength < 5)
                                    jsonLength = jNoticeBoardArray.length();
                                else
                                    jsonLength = 5;
                                // At most five notices are shown: an array of eight is cut to
                                // five, one of three stays three.
                                for (int i = 0; i < jsonLength; i++) {
                                    final HashMap<String, Object> map = new HashMap<String, Object>();
                                    final JSONObject temp = jNoticeBoardArray.getJSONObject(i);
                                    // Kept in a final local so each notice's click listener opens
                                    // its own detail page.
                                    final String boardID = temp.getString("l_id");

                                    map.put("l_id", temp.getString("l_id"));
                                    map.put("l_title", temp.getString("l_title"));
                                    // A failure building one notice view is logged and the loop
                                    // continues; that notice's map is still added to boardArray.
                                    try {
                                        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
                                        viewFlipper.setVisibility(View.VISIBLE);
                                        TextView tv = new TextView(Main.this);
                                        tv.setText(temp.getString("l_title"));
                                        tv.setSingleLine();
                                        viewFlipper.addView(tv);

                                        tv.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Main.this, ClickerWebView.class);
                                                intent.putExtra("searchpoint", LC.NoticeDetail);
                                                intent.putExtra("customtitle", "공지사항");
                                                intent.putExtra("boardid", boardID);
                                                startActivity(intent);
                                            }
                                        });
                                    } catch (Exception ex) {
                                        Log.e(Tag, ex.getMessage());
                                    }

                                    boardArray.add(map);
                                }
                            }

                            // loginEncrypt is "yes" only when the server code name equals the
                            // fixed name checked here; a different or missing name stores "no".
                            if(!json.isNull("g_clicker_server_code_name")){
                                String g_clicker_server_code_name = json.getString("g_clicker_server_code_name");
                                if(g_clicker_server_code_name.equals("spongeclicker")){
                                    prefs.putSharedPreference(Main.this,"loginEncrypt","yes");
                                }else{
                                    prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
                                }
                            }else{
                                prefs.putSharedPreference(Main.this,"loginEncrypt","no");
                            }

                            // Stored on LibtechGlobal because DoSeatExtend reads it to decide
                            // whether to add a token; a missing key sets "false".
                            if(!json.isNull("g_clicker_l_flag_token_secure")){
                                ((LibtechGlobal) getApplication()).Flag_Token_Secure = json.get("g_clicker_l_flag_token_secure").toString();
                            }else {
                                ((LibtechGlobal) getApplication()).Flag_Token_Secure = "false";
                            }

                            // These keys are read with get, so a missing one throws JSONException
                            // and abandons the rest of the settings, including the menu grid.
                            strinfo_seat = json.get("g_clicker_l_flag_reading_seat").toString();
                            strinfo_media = json.get("g_clicker_l_flag_media_room").toString();
                            strinfo_study = json.get("g_clicker_l_flag_study_room").toString();
                            strinfo_locker = json.get("g_clicker_l_flag_locker_room").toString();
                            if (!json.isNull("g_clicker_l_flag_carrel")) {
                                strinfo_carrel = json.getString("g_clicker_l_flag_carrel");
                            } else {
                                strinfo_carrel = "false";
                            }
                            strinfo_id_card = json.get("g_clicker_l_flag_id_card").toString();

                            if(!json.isNull("g_clicker_l_flag_external_id_card")){
                                strinfo_flag_id_card_external_app = json.getString("g_clicker_l_flag_external_id_card");
                            }else{
                                strinfo_flag_id_card_external_app = "false";
                            }
                            if(!json.isNull("g_clicker_l_id_card_external_android_app")){
                                strinfo_id_card_external_app = json.getString("g_clicker_l_id_card_external_android_app");
                            }else{
                                strinfo_id_card_external_app = "false";
                            }
                            // A badge count is kept only when it is present and greater than zero;
                            // without the schedule key both values keep what they had.
                            if (!json.isNull("g_clicker_l_flag_schedule_education")) {
                                strinfo_Schedule = json.get("g_clicker_l_flag_schedule_education").toString();

                                //배지 개수
                                if(!json.isNull("l_badge_count_schedule_movie") && json.getInt("l_badge_count_schedule_movie") > 0){
                                    strinfo_Schedule_badge = json.getInt("l_badge_count_schedule_movie");
                                }else{
                                    strinfo_Schedule_badge = 0;
                                }
                            }
                            if (!json.isNull("g_clicker_l_flag_mobile_booking")) {
                                strinfo_booking = json.get("g_clicker_l_flag_mobile_booking").toString();
                            }

                            // The QR flag and title are read only when the NFC flag is present;
                            // otherwise strinfo_qr keeps its earlier value, initially empty.
                            if (!json.isNull("g_clicker_l_flag_nfc")) {
                                strinfo_nfc = json.get("g_clicker_l_flag_nfc").toString();
                                strinfo_qr = json.get("g_clicker_l_flag_qr").toString();
                                strinfo_qrcode_title = json.get("g_clicker_l_constant_qr").toString();

                            }

                            // A missing beacon flag becomes "false", which also turns off the
                            // Bluetooth prompts in the seat actions.
                            if (!json.isNull("g_clicker_l_flag_beacon")) {
                                strinfo_beacon = json.get("g_clicker_l_flag_beacon").toString();
                                strinfo_beacon_title = json.getString("g_clicker_l_constant_beacon");
                            } else {
                                strinfo_beacon = "false";
                            }

                            if (!json.isNull("g_clicker_l_flag_clicker_help")) {
                                strinfo_faq = json.get("g_clicker_l_flag_clicker_help").toString();
                                strinfo_faq_title = json.getString("g_clicker_l_constant_clicker_help");
                            } else {
                                strinfo_faq = "false";
                            }
                            if (!json.isNull("g_clicker_l_flag_clicker_timetable")) {
                                strinfo_timetable = json.get("g_clicker_l_flag_clicker_timetable").toString();
                                strinfo_timetable_title = json.getString("g_clicker_l_constant_clicker_timetable");
                            } else {
                                strinfo_timetable = "false";
                            }

                            // The reading-room and study-room titles are written straight into the
                            // switch tabs, so the tabs show server wording.
                            strinfo_seat_title = json.get("g_clicker_l_constant_reading_seat").toString();
                            readingroomTab.setText(strinfo_seat_title);
                            strinfo_media_title = json.get("g_clicker_l_constant_media_room").toString();
                            strinfo_study_title = json.get("g_clicker_l_constant_study_room").toString();
                            studyroomTab.setText(strinfo_study_title);
                            strinfo_locker_title = json.get("g_clicker_l_constant_locker_room").toString();
                            if (!json.isNull("g_clicker_l_constant_carrel")) {
                                strinfo_carrel_title = json.get("g_clicker_l_constant_carrel").toString();
                            }
                            strinfo_myclicker_title = json.get("g_clicker_l_constant_my_clicker").toString();
                            strinfo_library_title = json.get("g_clicker_l_constant_library_home").toString();
                            strinfo_id_card_title = json.get("g_clicker_l_constant_id_card").toString();
                            if(!json.isNull("g_clicker_l_constant_attendance")) {
                                strinfo_attendance_title = json.get("g_clicker_l_constant_attendance").toString();
                            }
                            if (!json.isNull("g_clicker_l_constant_schedule_education")) {
                                strinfo_schedule_title = json.getString("g_clicker_l_constant_schedule_education");
                            }
                            if (!json.isNull("g_clicker_l_constant_mobile_booking")) {
                                strinfo_booking_title = json.getString("g_clicker_l_constant_mobile_booking");
                            }
                            if (!json.isNull("g_clicker_l_constant_mobile_money")) {
                                strinfo_mobile_money_title = json.getString("g_clicker_l_constant_mobile_money");
                            }

                            // The sign-in menu entry appears whenever this flag is "true";
                            // nativeIDcard is read only when the server code name also matches the
                            // fixed name.
                            if (!json.isNull("g_clicker_l_flag_smartid_native_app")) {

                                strinfo_app_signin_title = "App 등록관리";
                                strinfo_app_signin = json.getString("g_clicker_l_flag_smartid_native_app");

                                if(json.get("g_clicker_server_code_name").toString().equals("spongeclicker")){
                                    nativeIDcard = json.getBoolean("g_clicker_l_flag_smartid_native_app");
                                    if (nativeIDcard) {
                                        json.getString("g_clicker_l_id_card_type");
                                    }

                                }
                            } else {
                                strinfo_app_signin = "false";
                                nativeIDcard = false;
                            }
                            // Stored on LibtechGlobal for DoSeatExtend, which uses it to choose
                            // between MAC address and SSID for %@4.
                            if(!json.isNull("g_clicker_l_flag_return_wifi_mac_address")){
                                ((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address = json.getString("g_clicker_l_flag_return_wifi_mac_address");
                            }else{
                                ((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address ="false";
                            }
                            // strinfo_wifiMenu is set in both branches here, so it is never null
                            // when the menu list below compares it.
                            if(!json.isNull("g_clicker_l_flag_clicker_wifi_confirm")){
                                strinfo_wifiMenu = json.get("g_clicker_l_flag_clicker_wifi_confirm").toString();
                                if(!json.isNull("g_clicker_l_constant_clicker_wifi_confirm")){
                                    strinfo_wifiMenu_title= json.getString("g_clicker_l_constant_clicker_wifi_confirm");
                                }
                            }else{
                                strinfo_wifiMenu = "false";
                            }
                            // The push entry's title is fixed here rather than taken from the
                            // server.
                            strinfo_push_title = "메시지";

                            // Read with getString even when NFC is off, so a missing key throws
                            // and ends the reply handling.
                            strinfo_nfc_title = json.getString("g_clicker_l_constant_nfc");

                            strinfo_libraryintrourl = json.get("g_clicker_l_library_url").toString();

                            //getAlert Message
                            if (!json.isNull("g_clicker_l_alert_message")) {
                                stralert = json.get("g_clicker_l_alert_message").toString();
                                Boolean popupChk = ((LibtechGlobal) getApplicationContext()).getMainPopUpCheck();

                                // popup alert 창
                                if (!TextUtils.isEmpty(stralert) && popupChk) {
                                    AppDialog.Builder builder = new AppDialog.Builder(Main.this);

                                    builder.setTitle(stralert)
                                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    ((LibtechGlobal) getApplicationContext()).setMainPopUpCheck(false);
                                                }
                                            });
                                    ShowAlert = builder.create();
                                    ShowAlert.show();
                                }
                            }

                            // The user message row is shown in green only for a non-blank message;
                            // a missing or blank one hides both the text and its row.
                            LinearLayout randomLayout = (LinearLayout)findViewById(R.id.randomLayout);
                            TextView txtRandomtmp = (TextView)findViewById(R.id.txtRandom);
                            //전달 메시지
                            if(!json.isNull("g_clicker_l_clicker_user_message")){
                                String strRandomtmp = json.getString("g_clicker_l_clicker_user_message");
                                if(!LC.isNullOrWhiteSpace(strRandomtmp)){
                                    txtRandomtmp.setText(strRandomtmp);
                                    txtRandomtmp.setTextColor(Color.parseColor("#0e592d"));
                                    txtRandomtmp.setVisibility(View.VISIBLE);
                                    randomLayout.setVisibility(View.VISIBLE);
                                }else{
                                    txtRandomtmp.setVisibility(View.GONE);
                                    randomLayout.setVisibility(View.GONE);
                                }
                            }else{
                                txtRandomtmp.setVisibility(View.GONE);
                                randomLayout.setVisibility(View.GONE);
                            }

                            //메뉴리스트 구성
                            for(int i=0; i<MENU_KEYS.length; i++){
                                MENU_KEYS[i] = "false";
                                MENU_TITLES[i] = "false";
                                MENU_BADGES[i] = "";
                            }


                            // list_index is the next free slot and ends as the number of filled
                            // cells.
                            int list_index = 0;

                            // Entries are appended in this fixed order, for example seat and study
                            // on with all else off gives seat_true, study_true, movieroom_true,
                            // myclicker_true, push_true and list_index 5. The seat badge is set
                            // from strSeatnumber as it stands when this reply is handled.
                            if (strinfo_seat.equals("true")) {
                                MENU_KEYS[list_index] = "seat_true";
                                MENU_TITLES[list_index] = strinfo_seat_title;
                                if(!strSeatnumber.equals("")) MENU_BADGES[list_index]="1";
                                list_index++;
                            }

                            if (strinfo_media.equals("true")) {
                                MENU_KEYS[list_index] = "media_true";
                                MENU_TITLES[list_index] = strinfo_media_title;
                                list_index++;
                            }
                            if (strinfo_study.equals("true")) {
                                MENU_KEYS[list_index] = "study_true";
                                MENU_TITLES[list_index] = strinfo_study_title;
                                list_index++;
                            }
                            // The movie-room and personal entries are added whatever the flags
                            // say, as is the push entry further down.
                            MENU_KEYS[list_index] = "movieroom_true";
                            MENU_TITLES[list_index] = "영화감상실";
                            list_index++;

                            MENU_TITLES[list_index] = strinfo_myclicker_title;
                            MENU_KEYS[list_index] = "myclicker_true";
                            list_index++;

                            if (strinfo_qr.equals("true")) {
                                MENU_KEYS[list_index] = "qrcode_true";
                                MENU_TITLES[list_index] = strinfo_qrcode_title;
                                list_index++;
                            }
                            if (strinfo_beacon.equals("true")) {
                                MENU_KEYS[list_index] = "beacon_true";
                                MENU_TITLES[list_index] = strinfo_beacon_title;
                                list_index++;
                            }
                            if (strinfo_nfc.equals("true")) {
                                MENU_KEYS[list_index] = "nfc_true";
                                MENU_TITLES[list_index] = strinfo_nfc_title;
                                list_index++;
                            }
                            if(strinfo_wifiMenu.equals("true")){
                                MENU_KEYS[list_index] = "wifi_true";
                                MENU_TITLES[list_index] = strinfo_wifiMenu_title;
                                list_index++;
                            }

                            if (strinfo_app_signin.equals("true")) {
                                MENU_KEYS[list_index] = "app_singin_true";
                                MENU_TITLES[list_index] = strinfo_app_signin_title;
                                list_index++;
                            }
                            MENU_TITLES[list_index] = strinfo_push_title;
                            MENU_KEYS[list_index] = "push_true";
                            list_index++;

                            if (strinfo_faq.equals("true")) {
                                MENU_KEYS[list_index] = "faq_true";
                                MENU_TITLES[list_index] = strinfo_faq_title;
                                list_index++;
                            }

                            if (strinfo_carrel.equals("true")) {
                                MENU_KEYS[list_index] = "carrel_true";
                                MENU_TITLES[list_index] = strinfo_carrel_title;
                                list_index++;
                            }
                            if (strinfo_locker.equals("true")) {
                                MENU_KEYS[list_index] = "locker_true";
                                MENU_TITLES[list_index] = strinfo_locker_title;
                                list_index++;
                            }

                            // The height is set back to WRAP_CONTENT before a new adapter is set;
                            // resizeGridView then fixes it after the first layout pass.
                            clickerMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            if (MENU_TITLES[0] != null) {

                                // enterRow is reset to empty before the adapter is built;
                                // resizeGridView overwrites it when there are more than four
                                // entries.
                                columnNum = list_index;
                                prefs.putSharedPreference(Main.this, "enterRow", "empty");
                                clickerMenu.setAdapter(new ImageAdapter(Main.this, MENU_KEYS, MENU_TITLES,MENU_BADGES));
                            }

                            // Returning true for ACTION_MOVE consumes drag events, so the grid
                            // does not scroll while taps still reach it.
                            clickerMenu.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                                }
                            });

                            //첫 레이아웃 후 한 번만 그리드 높이 조정
                            clickerMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                // Each settings reply registers a new listener with its own flag,
                                // and each resizes the grid once on its first layout pass.
                                private boolean gridViewResized = false;

                                @Override
                                public void onGlobalLayout() {
                                    if (!gridViewResized) {
                                        gridViewResized = true;
                                        // resizeGridView gets list_index as the item count and 4
                                        // as the column count, plus the fifth slot's key for
                                        // enterRow.
                                        resizeGridView(clickerMenu, columnNum, 4, MENU_KEYS[4]);
                                    }
                                }
                            });

                            // Clicks are dispatched on the text of the grid_item_title_gone view,
                            // compared with the key strings placed in MENU_KEYS.
                            clickerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick (AdapterView<?> parent, View v, int position, long id) {

                                    TextView tv = (TextView) v.findViewById(R.id.grid_item_title_gone);
                                    Intent intent;

                                    // The seat entry opens the room list with the beacon flag and
                                    // gate status, so that screen can choose between scanning and
                                    // web flows.
                                    if (tv.getText().toString().equals("seat_true")) {
                                        intent = new Intent(Main.this, ClickerRooms.class);
                                        intent.putExtra("title", strinfo_seat_title);
                                        intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
                                        intent.putExtra("gateconfirm", gateconfirm_status);
                                        intent.putExtra("beaconYN",strinfo_beacon);
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("media_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeMediaRoom);
                                        intent.putExtra("customtitle", strinfo_media_title);
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("locker_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeLockerRoom);
                                        intent.putExtra("customtitle", strinfo_locker_title);
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("study_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeStudyRoom);
                                        intent.putExtra("customtitle", strinfo_study_title);
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("movieroom_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeMovie);
                                        intent.putExtra("customtitle", "영화감상실");
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("carrel_true")) {
                                        // Login-only entries show a prompt, open the side drawer
                                        // and set settingFlag so the back key closes it again.
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            intent = new Intent(Main.this, ClickerWebView.class);
                                            intent.putExtra("searchpoint", LC.ClickerTypeCarrel);
                                            intent.putExtra("customtitle", strinfo_carrel_title);
                                            startActivity(intent);
                                        }
                                    } else if (tv.getText().toString().equals("idcard_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            // With the external ID-card flag set, the intent comes
                                            // from LC.CheckPackage for the configured app;
                                            // otherwise nativeIDcard picks the native screen or
                                            // the web page.
                                            if("true".equals(strinfo_flag_id_card_external_app)){
                                                intent = LC.CheckPackage(Main.this,strinfo_id_card_external_app,"모바일학생증");
                                                startActivity(intent);
                                            }else {
                                                if (nativeIDcard) {
                                                    intent = new Intent(Main.this, NativeIDcard.class);
                                                    intent.putExtra("customtitle", strinfo_id_card_title);
                                                    intent.putExtra("idcardType", "type1");
                                                    startActivity(intent);
                                                } else {
                                                    intent = new Intent(Main.this, ClickerWebView.class);
                                                    intent.putExtra("searchpoint", LC.ClickerTypeReadingIdcard);
                                                    intent.putExtra("customtitle", strinfo_id_card_title);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    } else if (tv.getText().toString().equals("push_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            intent = new Intent(Main.this, MyPushList.class);
                                            startActivity(intent);
                                        }
                                    } else if (tv.getText().toString().equals("myclicker_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            intent = new Intent(Main.this, ClickerWebView.class);
                                            intent.putExtra("searchpoint", LC.ClickerTypeMyClicker);
                                            intent.putExtra("customtitle", strinfo_myclicker_title);

                                            startActivity(intent);
                                        }
                                    } else if (tv.getText().toString().equals("schedule_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeSchedule);
                                        intent.putExtra("customtitle", strinfo_schedule_title);
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("qrcode_true")) {
                                        // On API 23 and later the camera permission is checked
                                        // first; older versions open the QR reader directly.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            permissionCheck(Manifest.permission.CAMERA);
                                        } else {
                                            intent = new Intent(Main.this, ClickerQrRead.class);
                                            startActivity(intent);
                                        }
                                    } else if (tv.getText().toString().equals("booking_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeBooking);
                                        intent.putExtra("customtitle", strinfo_booking_title);
                                        startActivity(intent);
                                    } else if (tv.getText().toString().equals("attendance_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeAttendance);
                                        intent.putExtra("customtitle", strinfo_attendance_title);
                                        startActivity(intent);

                                    }else if (tv.getText().toString().equals("faq_true")) {
                                        intent = new Intent(Main.this, ClickerWebView.class);
                                        intent.putExtra("searchpoint", LC.ClickerTypeFAQ);
                                        intent.putExtra("customtitle", strinfo_faq_title);
                                        startActivity(intent);
                                    }

                                    else if (tv.getText().toString().equals("timetable_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        }else{
                                            intent = new Intent(Main.this, ClickerWebView.class);
                                            intent.putExtra("searchpoint", LC.ClickerTypeTimeTable);
                                            intent.putExtra("customtitle", strinfo_timetable_title);
                                            startActivity(intent);
                                        }
                                    } else if (tv.getText().toString().equals("beacon_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            // The beacon screen needs API 18 or later; older
                                            // devices get a message instead.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                                                // Same Bluetooth prompt as the seat actions: enable,
                                                // wait 1500 ms, then open the beacon screen;
                                                // cancelling just closes the dialog.
                                                if (adapter.getState() == BluetoothAdapter.STATE_OFF || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                                                    ShowAlert = new AppDialog.Builder(Main.this).setTitle("비콘기능은 블루투스를 연결해야합니다.\n허용하시겠습니까?")
                                                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                    adapter.enable();
                                                                    Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Intent intent = new Intent(Main.this, BeaconBleCheck.class);
                                                                            intent.putExtra("gateconfirm",gateconfirm_status);
                                                                            intent.putExtra("title",strinfo_beacon_title);
                                                                            startActivity(intent);
                                                                        }
                                                                    }, 1500);
                                                                }
                                                            })
                                                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    ShowAlert.cancel();
                                                                }
                                                            }).create();
                                                    ShowAlert.show();
                                                } else {
                                                    intent = new Intent(Main.this, BeaconBleCheck.class);
                                                    intent.putExtra("gateconfirm",gateconfirm_status);
                                                    intent.putExtra("title",strinfo_beacon_title);
                                                    startActivity(intent);
                                                }
                                            }else{
                                                LC.clickerToast(Main.this,"이 기기는 안드로이드 4.3버전 이하이므로 이용하실 수 없습니다.");
                                            }

                                        }
                                    }else if (tv.getText().toString().equals("wifi_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            // The dialog title is whatever LC.DoWifiConfirmMenu
                                            // returns for the current seat id; OK reloads the seat
                                            // panel.
                                            ShowAlert = new AppDialog.Builder(Main.this).setTitle(LC.DoWifiConfirmMenu(Main.this,strClickerSeatID))
                                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        ShowAlert.cancel();
                                                        ReadMyInformation();
                                                    }
                                                })
                                                .create();
                                                ShowAlert.show();
                                        }
                                    } else if (tv.getText().toString().equals("app_singin_true")) {
                                        if (clickerUserID.equals("")) {
                                            LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
                                            mSlidingMenu.toggleRightDrawer();
                                            settingFlag = false;
                                        } else {
                                            intent = new Intent(Main.this, AppRequestCancleManage.class);
                                            startActivity(intent);

                                        }
                                    }
                                }
                            });
                        } else {
                            // A non-zero status sets the library-URL error message shown below.
                            strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
                        }
                    }


                } else {
                    strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";

                }

                // The message is shown whenever either error branch has set it.
                if (!strLibraryUserInformationErrorMessage.equals("")) {
                    LC.clickerToast(Main.this, strLibraryUserInformationErrorMessage);

                }

            } catch (JSONException e) {

                Log.e("log_tag", "Error parsing data "+e.toString());
            }

            // Sent after the try and its JSONException catch, so the progress bar is hidden even
            // when parsing fails.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 로그아웃 화면 설정
     */
    private void SetLoginForm(){

        ((LibtechGlobal) getApplication()).AppSingInCheck = false;

        // Hides everything tied to a signed-in user and shows the login form again.
        LinearLayout recentList = (LinearLayout)findViewById(R.id.seatHistoryView);
        recentList.setVisibility(View.GONE);
        logoutBtn.setVisibility(View.GONE);
        loginText.setText(R.string.loginNotice);
        loginLayout.setVisibility(View.VISIBLE);
        linearlayoutseat.setVisibility(View.GONE);
        pushBtnLayout.setVisibility(View.GONE);
        // msgDialog is set to hidden before the checkbox is unchecked, so the change listener
        // takes the PushService branch rather than PushCheck with cancle.
        prefs.putSharedPreference(this,"msgDialog","hidden");
        pushcheckbox.setChecked(false);
        // The checkbox stays disabled until a later setup enables it.
        pushcheckbox.setEnabled(false);

        // The fields are re-read after the logout save, so the gated actions see whatever was just
        // stored.
        clickerUserID = LC.GetUserRead(this,"userid");
        clickerUserPW = LC.GetUserRead(this,"userpassword");
    }


    /**
     * 소속기관 정보 읽기
     */
    private void LibraryClickerInfoRead(){
        // The bar is shown here and hidden by handler after the settings reply is handled.
        mainProgressBar = (ProgressBar) findViewById(R.id.mainSetProgressBar);
        mainProgressBar.setVisibility(View.VISIBLE);

        // The network check runs on a worker thread; the error dialog must be built through
        // runOnUiThread, while the two read methods only start AsyncTasks.
        Thread thread = new Thread(new Runnable(){
            public void run(){
                // 네트워크 연결이 안된 경우

                if (!LC.GetNetworkInfo(Main.this)) {
                    runOnUiThread(new Runnable() { public void run() {
                    AppDialog.Builder builder = new AppDialog.Builder(Main.this).setTitle("WiFi 또는 LTE 연결 상태를 확인 후\n앱을 다시 실행하시기 바랍니다.").
                            setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the no-network dialog closes this activity.
                                    finish();
                                }
                            });
                    ShowAlert = builder.create();
                    ShowAlert.show();
                    }});
                } else {

                    // Both reads start back to back; neither waits for the other, so the menu
                    // badge and seat panel depend on the order the replies are handled.
                    ReadLibraryUserInformation();
                    ReadMyInformation();
                }


            }
        });

        thread.start();
    }

    /**
     * 앱 사용등록 여부 확인
     */
    private void UserClickerUidCheck(){
        // Fills the ID-card information template: %@1 and %@2 the credentials, %@3 a device value,
        // %@4 the platform name through GetSpongeEncryptString.
        String strAppDownloadUrl = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_INFORMATION;

        strAppDownloadUrl = strAppDownloadUrl.replace("%@1",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
        strAppDownloadUrl = strAppDownloadUrl.replace("%@2",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
        // %@3 uses the phone number when one is stored; otherwise the Android ID, which unlike the
        // phone number is also passed through TxtEncodeer.
        if(!LC.GetUsimRead(this,"phoneNumber").equals(""))
            strAppDownloadUrl = strAppDownloadUrl.replace("%@3",LC.GetSpongeEncryptString(LC.GetUsimRead(this,"phoneNumber")));
        else
            strAppDownloadUrl = strAppDownloadUrl.replace("%@3",LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this,"androidId"))));

        strAppDownloadUrl = strAppDownloadUrl.replace("%@4",LC.GetSpongeEncryptString("android"));
        new UserClickerUidCheck_AsyncTask().execute(strAppDownloadUrl);
    }
    private class UserClickerUidCheck_AsyncTask extends AsyncTask<String, Integer,JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                jsonobject = new JSONmethod().downloadUrl(params[0],Main.this);
            }catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    String str_l_success = json.get("libtechAccountSuccess").toString();
                    String str_l_account_phone_uid = json.get("libtechAccountPhoneUid").toString();
                    // Success with an empty phone UID means the app is not registered for this
                    // user, so a registration dialog is offered; both outcomes set AppSingInCheck
                    // to true.
                    if(str_l_success.equals("1") && str_l_account_phone_uid.equals("")){
                        // 등록되어 있지 않음
                        ((LibtechGlobal) getApplication()).AppSingInCheck = true;
                        AppDialog.Builder builder = new AppDialog.Builder(Main.this) .setTitle("App 사용등록을 하시겠습니까?")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String strID = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID));
                                        String strPW = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW));
                                        String strPhone = "";
                                        if(!LC.GetUsimRead(Main.this,"phoneNumber").equals(""))
                                            strPhone = LC.GetSpongeEncryptString(LC.GetUsimRead(Main.this,"phoneNumber")); // phoneNumber
                                        else
                                            strPhone = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(Main.this,"androidId"))); //  androidId
                                        String strPublicKey = "android";
                                        // RequestIDcard runs from the dialog's click handler on
                                        // the main thread; only a true result shows the success
                                        // message.
                                        if (new RequestIDcard().IDcardRequest(Main.this,strID, strPW, strPhone, strPublicKey)) {
                                            LC.clickerToast(Main.this,"App 사용등록이 성공적으로 되었습니다.");
                                        }

                                    }
                                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ShowAlert.cancel();
                                    }
                                });
                        ShowAlert = builder.create();
                        ShowAlert.show();
                    }else{
                        //등록되어 있는 경우
                        ((LibtechGlobal) getApplication()).AppSingInCheck = true;
                    }
                }

            } catch (JSONException e) {
                Log.e(Tag, e.toString());
            }

        }

    }

    /**
     * Stores enterRow when there are more than four items, then sets the grid height to its
     * current height times the row count.
     */
    private void resizeGridView(GridView gridView, int childCount, int columnNum, String value) {
        int totalHeight = 0;

        if (childCount > 4) { // 메뉴가 4개를 넘으면 enterRow 저장
            prefs.putSharedPreference(Main.this, "enterRow", value);
        }

        totalHeight = gridView.getHeight();

        // Rows are rounded up, so 7 items in 4 columns give 2 rows and a 120 px grid becomes 240
        // px; 4 or fewer items keep one row.
        int rows = (int) Math.ceil((double) childCount / columnNum);

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight * rows;
        gridView.setLayoutParams(params);
    }

    /**
     * Draws the seat-time ring into four stacked bitmaps and shows the remaining minutes; the
     * timestamps need at least 14 characters.
     */
    private void DrawCircleGraph(String start, String stop){

        int startSize, nowSize;
        // An hour written as 24 at characters 8 and 9 is rewritten to 00, keeping the date part
        // and characters 10 to 13, before LCCommon.CalendarFromString parses it.
        start = start.substring(8,10).equals("24") ? start.substring(0,8)+"00"+start.substring(10,14) : start;
        stop = stop.substring(8,10).equals("24") ? stop.substring(0,8)+"00"+stop.substring(10,14) : stop;
        Calendar s_cal = LCCommon.CalendarFromString(start);
        Calendar e_cal = LCCommon.CalendarFromString(stop);
        Calendar now_cal = Calendar.getInstance();

        // Both spans are in whole minutes: total is stop minus start, remaining is stop minus now,
        // so a 09:00 to 12:00 seat at 10:30 gives 180 and 90.
        startSize = Math.round((e_cal.getTimeInMillis() - s_cal.getTimeInMillis())/1000/60);
        nowSize = Math.round((e_cal.getTimeInMillis() - now_cal.getTimeInMillis())/1000/60);
        Float totalSize = ((float)startSize), useSize = ((float)nowSize);
        ImageView outlineImg = (ImageView)findViewById(R.id.outlineImageView);
        ImageView graphImg = (ImageView)findViewById(R.id.graphImageview);
        ImageView backImg = (ImageView)findViewById(R.id.backgroundImageView);
        ImageView inlineImg = (ImageView)findViewById(R.id.inlineImageview);
        Bitmap graphBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);
        Bitmap backBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);
        Bitmap outlineBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);
        Bitmap inlineBitmap = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);
        Canvas graphCanvas = new Canvas(graphBitmap);
        Canvas backCanvas = new Canvas(backBitmap);
        Canvas outlineCanvas = new Canvas(outlineBitmap);
        Canvas inlineCanvas = new Canvas(inlineBitmap);

        int cycleCount = 10;
        // The remaining share is scaled to ten steps, rounded to one decimal and multiplied by 36;
        // 90 of 180 gives 5.0 and 180 degrees, 33 of 100 gives 3.3 and 118.8. The comma replace
        // covers locales that print a decimal comma.
        float angle = Float.parseFloat(String.format("%.1f", (useSize/totalSize)*cycleCount).replace(",", ".")) * (360/cycleCount);
        angle = Math.abs(angle);
        Paint outline = new Paint(), p = new Paint();
        Paint p2 = new Paint();
        Paint p2In = new Paint();
        //아웃라인 설정
        outline.setAntiAlias(true);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(fDpToPx(this, 1));
        outline.setAlpha(00);
        outline.setColor(Color.rgb(150,60,186));
        //진행바 배경 설정
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(fDpToPx(this, 11));
        p.setAlpha(00);
        p.setColor(Color.rgb(253,205,2));
        //진행바 설정
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.STROKE);
        p2.setStrokeWidth(fDpToPx(this, 11));
        p2.setAlpha(00);
        p2.setColor(Color.rgb(254,252,244));
        //테두리 설정
        p2In.setAntiAlias(true);
        p2In.setStyle(Paint.Style.STROKE);
        p2In.setStrokeWidth(fDpToPx(this, 1));
        p2In.setAlpha(00);
        p2In.setColor(Color.rgb(150,60,186));

        RectF rectF = new RectF(dpToPx(this, 18), dpToPx(this, 10), dpToPx(this, 84), dpToPx(this, 75));
        RectF backRect = new RectF(dpToPx(this, 18), dpToPx(this, 10), dpToPx(this, 84), dpToPx(this, 75));
        RectF outlineRect = new RectF(dpToPx(this, 12), dpToPx(this, 4), dpToPx(this, 90), dpToPx(this, 81));
        RectF inlineRect = new RectF(dpToPx(this, 24), dpToPx(this, 16), dpToPx(this, 78), dpToPx(this, 70));

        // The arc starts at -90 degrees, the top, and sweeps 360 minus angle, so with 45 of 180
        // minutes left it covers 270 degrees, the elapsed share.
        graphCanvas.drawArc(rectF, -90, (360-angle), false, p2);
        backCanvas.drawArc(backRect, -90, 360, false, p);
        outlineCanvas.drawArc(outlineRect, -90, 360, false, outline);
        inlineCanvas.drawArc(inlineRect, -90, 360, false, p2In);

        graphImg.setImageBitmap(graphBitmap);
        backImg.setImageBitmap(backBitmap);
        outlineImg.setImageBitmap(outlineBitmap);
        inlineImg.setImageBitmap(inlineBitmap);

        TextView spare = (TextView)findViewById(R.id.spareTime);
        // The remaining minute count is shown as text beneath the ring.
        spare.setText(nowSize+"분\n남음");

    }

    /**
     * Scales by the screen's horizontal dpi over 160 and rounds; at 320 xdpi, 100 dp becomes 200
     * px.
     */
    public static int dpToPx (Context context, int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Same formula but returns the rounded value as a float, so 1 dp at factor 2.6 gives 3.0.
     */
    public static float fDpToPx(Context context, float dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        EditText editText = (EditText)findViewById(R.id.findTxt);
        String findKey = editText.getText().toString().trim();
        // Only the keyboard search action opens the search page; other actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            Intent intent = new Intent(this, ClickerWebView.class);
            intent.putExtra("searchpoint", LC.DataSearch);
            intent.putExtra("customtitle", "검색");
            intent.putExtra("searchKey", findKey);
            intent.putExtra("userid", clickerUserID);
            intent.putExtra("userpw", clickerUserPW);
            startActivity(intent);
        }

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }

    // 권한이 없으면 요청하고, 있으면 해당 기능 실행
    public void permissionCheck(String permitType) {

        // checkSelfPermission and requestPermissions exist from API 23; request code 1000 is what
        // onRequestPermissionsResult matches.
        if (checkSelfPermission(permitType) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{permitType}, 1000);
        } else {
            // An already granted permission runs its feature at once: camera opens the QR reader,
            // phone state runs the UID check.
            if(permitType.toLowerCase().equals("android.permission.camera")) {
                // QR코드 기능 실행
                startActivity(new Intent(this, ClickerQrRead.class));
            } else if(permitType.toLowerCase().equals("android.permission.read_phone_state")) {
                //UID확인
                UserClickerUidCheck();
            }
        }
    }

    // 권한목록, 권한허용여부 반환
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission of a request is examined, since each request here asks for
        // one.
        if(requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Any granted permission that is not camera leads to the UID check.
                if (permissions[0].toLowerCase().contains("camera")) { // 카메라
                    startActivity(new Intent(this, ClickerQrRead.class));
                } else { // 전화
                    UserClickerUidCheck();
                }
            } else {
                // Denials explain where in system settings the permission can be granted, naming
                // the library's app.
                if (permissions[0].toLowerCase().equals("android.permission.camera")) {
                    LC.clickerLongToast(this, "카메라 권한을 허용하지 않아 QR코드 스캔 기능을 이용하실 수 없습니다.\n휴대폰 설정 → 애플리케이션 관리 → " + ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " → 권한 → 카메라를 허용해주시기 바랍니다.");
                } else if (permissions[0].toLowerCase().equals("android.permission.read_phone_state")) {
                    LC.clickerLongToast(this, "해당 권한을 허용하지 않아 앱 사용등록 체크를 할 수 없습니다.\n휴대폰 설정 → 애플리케이션 관리 → " + ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " → 권한 → 전화를 허용해주시기 바랍니다.");
                }
            }
        }
    }

    public void setLanguageType() {
        String lan = prefs.getSharedPreference(this, "lancode");

        // Eight saved codes map to their locales; anything else, including an empty value, falls
        // back to Korean.
        if (lan.equals("en")) {
            LC.setLocale(this, "en");
        } else if (lan.equals("cn")) {
            LC.setLocale(this, "cn");
        }else if (lan.equals("jp")) {
            LC.setLocale(this, "jp");
        }else if (lan.equals("de")) {
            LC.setLocale(this, "de");
        }else if (lan.equals("fr")) {
            LC.setLocale(this, "fr");
        }else if (lan.equals("il")) {
            LC.setLocale(this, "il");
        }else if (lan.equals("ru")) {
            LC.setLocale(this, "ru");
        }else if (lan.equals("th")) {
            LC.setLocale(this, "th");
        } else {
            LC.setLocale(this, "ko");
        }
    }

    public void loginGuide() {
        // Opens the drawer where the login form lives and sets settingFlag so the back key closes
        // it first.
        mSlidingMenu.toggleRightDrawer();
        settingFlag = false;
        LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
    }

    public void setSettingMenu() {

        RelativeLayout upgrade = (RelativeLayout) findViewById(R.id.upgradeLayout);
        RelativeLayout call = (RelativeLayout) findViewById(R.id.callLayout);

        upgrade.setOnClickListener(this);
        call.setOnClickListener(this);

        // The checkbox is initialised before its listener is attached, so setting the saved state
        // here does not start push registration.
        pushcheckbox = (CheckBox) findViewById(R.id.PushCheck);



        // Logged-out users get a disabled checkbox; logged-in users see it checked unless the
        // saved push value is exactly "false".
        if (clickerUserID.equals("")) {
            pushcheckbox.setEnabled(false);
        } else {

            if (prefs.getSharedPreference(Main.this, "push").equals("false")) {
                pushcheckbox.setChecked(false);
            } else {
                pushcheckbox.setChecked(true);
            }

        }
        pushcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.PushCheck:
                        if (isChecked) {
                            pushMsg.PushCheck(Main.this, "add");
                        } else {
                            // msgDialog set to hidden, as SetLoginForm does, makes unchecking call
                            // PushService with false; otherwise PushCheck runs with cancle.
                            if(prefs.getSharedPreference(Main.this,"msgDialog").equals("hidden")) {
                                pushMsg.PushService(Main.this, false);
                            } else {
                                pushMsg.PushCheck(Main.this, "cancle");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        TextView txtVerNow = (TextView) findViewById(R.id.txtVerNow);
        String strNowVersion = LC.GetMyPhoneVersion(this);
        // The first eight characters of the app version are shown as 4.2.2 groups joined by dots,
        // so 12345678 appears as 1234.56.78.
        String strVersion = strNowVersion.substring(0, 4) + "." + strNowVersion.substring(4, 6) + "." + strNowVersion.substring(6, 8);
        txtVerNow.append(" " + strVersion);

        //뒤로 버튼 두 번 누르기 플래그 초기화
        backHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 ends the two-second back-press window.
                if (msg.what == 0) {
                    mFlag = false;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While the drawer is marked open, back closes it and is consumed.
            if (!settingFlag) {
                mSlidingMenu.toggleRightDrawer();
                settingFlag = true;
                return false;
            }
            // The first press starts a 2000 ms window; returning before super.onKeyDown keeps the
            // default back handling from finishing the activity.
            if (!mFlag) {
                LC.clickerToast(Main.this, "'뒤로' 버튼 한번 더 누르면 종료됩니다.");
                mFlag = true;
                backHandler.sendEmptyMessageDelayed(0, 2000);
                return false;
            } else {
                // A second press inside the window sends the task to the background and calls
                // LC.Exit().
                moveTaskToBack(true);
                LC.Exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
