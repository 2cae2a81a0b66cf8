/*
 * Covers the Main screen against the test server: the menu grid, notice flipper, alert dialog and
 * drawer; login and logout; and the seat and study-room panels with their server actions. It also
 * covers search, library and outside pages, the push-message setting, menu navigation, Wi-Fi
 * arrival confirmation and the double back press. Helpers find menu items by their adapter key and
 * read the drawer state from a parent view's visibility. Tests change server.state or a server
 * user before or during a run. They use waitFor where Main's server calls finish later, then read
 * toasts, dialogs and the next started intent.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;

public class MainTest extends ServerTest {

    /**
     * Finds a grid item whose adapter item equals the key, so tests need not hard-code positions;
     * an absent key fails the test with an AssertionError.
     */
    private static int menuPosition(Main main, String key) {
        GridView grid = main.findViewById(R.id.clickerIcon);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(key)) return i;
        }
        throw new AssertionError("no menu item " + key);
    }

    private static void tapMenu(Main main, String key) {
        tapItem(main.findViewById(R.id.clickerIcon), menuPosition(main, key));
    }

    /**
     * The drawer counts as open when the parent of upgradeLayout is visible.
     */
    private static boolean drawerOpen(Main main) {
        return ((View) main.findViewById(R.id.upgradeLayout).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsMenuNoticesAlertMessageAndDrawer() {
        Main main = startMain();
        GridView grid = main.findViewById(R.id.clickerIcon);
        // The grid holds 11 items with the reading-room item first, and the notice flipper gets
        // three child views.
        assertEquals(11, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_title);
        assertEquals("열람실", first.getText().toString());
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.viewflipper)).getChildCount());
        // At start the server's alert appears as a dialog, a tip fills txtRandom and the version
        // line shows the current version.
        assertEquals("12월 24일은 도서관 휴관일입니다.", lastDialogMessage());
        assertEquals("열람실 좌석은 4시간 단위로 배정됩니다.", text(main, R.id.txtRandom));
        assertEquals("현재 버전 2026.12.16", text(main, R.id.txtVerNow));
        assertNotNull(main.findViewById(R.id.callLayout));
        assertNotNull(main.findViewById(R.id.PushCheck));
        assertFalse(drawerOpen(main));
        // The side button toggles the drawer, so two clicks leave it shut again.
        main.findViewById(R.id.listSideBtn).performClick();
        assertTrue(drawerOpen(main));
        main.findViewById(R.id.listSideBtn).performClick();
        assertFalse(drawerOpen(main));
    }

    @Test
    public void withoutNetworkMainSaysSo() {
        noNetwork();
        org.robolectric.Robolectric.buildActivity(Main.class).setup();
        assertEquals("Wifi 또는 LTE 연결 상태를 확인하시기 바랍니다.", lastToast());
    }

    @Test
    public void aReturnToTheForegroundStartsMainOnAFreshTask() {
        // Merely setting up Main without extras starts another activity whose flags include all
        // three fresh-task bits.
        org.robolectric.Robolectric.buildActivity(Main.class).setup();
        int fresh = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(fresh, nextStarted().getFlags() & fresh);
    }

    @Test
    public void loginSavesUserAsksForMessagesRegistersTokenAndShowsLoggedIn() {
        Main main = startMain();
        ((EditText) main.findViewById(R.id.edit_id)).setText("20261234");
        ((EditText) main.findViewById(R.id.edit_pw)).setText("pass1234");
        // Valid credentials toast success and store the userid, then Main asks about library
        // messages.
        main.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "도서관 알림 메시지를 받으시겠습니까?".equals(lastDialogMessage()));
        assertEquals("[김한빛]님 로그인에 성공하였습니다.", lastToast());
        assertEquals("20261234", new LCCommon().GetUserRead(main, "userid"));
        // Back is ignored on the message question; the dialog stays up until a button is pressed.
        lastDialog().onBackPressed();
        assertTrue(lastDialog().isShowing());
        press(OK);
        // Accepting registers a push token for the user on the server, saves push as "true" and
        // restarts Main.
        waitFor(() -> server.user("20261234").optString("pushToken").length() > 0);
        assertEquals("true", new SharedPreference().getSharedPreference(app, "push"));
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());

        // A second Main reads the saved login and shows the user's name in place of the login
        // form, with the logout button shown and the push box checked.
        Main again = startMain();
        assertEquals("김한빛 님", text(again, R.id.loginText));
        assertEquals(View.GONE, again.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.logoutBtn).getVisibility());
        assertTrue(((CheckBox) again.findViewById(R.id.PushCheck)).isChecked());
    }

    @Test
    public void loginErrors() {
        Main main = startMain();
        EditText id = main.findViewById(R.id.edit_id), pw = main.findViewById(R.id.edit_pw);
        // An empty id is checked before an empty password, and both fail locally with a toast
        // before any server call.
        main.findViewById(R.id.loginBtn).performClick();
        assertEquals("아이디를 입력해주세요.", lastToast());
        id.setText("20261234");
        main.findViewById(R.id.loginBtn).performClick();
        assertEquals("비밀번호를 입력해주세요.", lastToast());
        pw.setText("wrong");
        main.findViewById(R.id.loginBtn).performClick();
        // A wrong password is rejected by the server with a dialog, and no userid is stored.
        waitFor(() -> "입력하신 아이디 혹은 비밀번호가 일치하지 않습니다.".equals(lastDialogMessage()));
        assertEquals("", new LCCommon().GetUserRead(main, "userid"));
        // With the server stopped the next attempt ends in the network toast instead of the
        // mismatch dialog.
        server.stop();
        main.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.".equals(lastToast()));
    }

    @Test
    public void logoutClearsUserAndShowsLoginForm() {
        loggedIn("20261234", "pass1234", "김한빛");
        Main main = startMain();
        // Logout clears the stored user, brings the login form back and turns the push setting
        // off.
        main.findViewById(R.id.logoutBtn).performClick();
        assertEquals("[김한빛]님 로그아웃되었습니다.", lastToast());
        assertEquals("", new LCCommon().GetUserRead(main, "userid"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logoutBtn).getVisibility());
        assertFalse(((CheckBox) main.findViewById(R.id.PushCheck)).isChecked());
        assertEquals("false", new SharedPreference().getSharedPreference(app, "push"));
    }

    /**
     * Logs in the user who holds a seat and waits until the seat panel, filled after a server
     * call, shows seat number 12.
     */
    private Main mySeat() {
        loggedIn("20261234", "pass1234", "김한빛");
        Main main = startMain();
        waitFor(() -> text(main, R.id.txtseatnumber).equals("12"));
        return main;
    }

    @Test
    public void mySeatPanelShowsSeatTimeGraphGateAndTabs() {
        Main main = mySeat();
        assertEquals("제1열람실", text(main, R.id.txtseatname));
        // The seat time shows as HH:mm~HH:mm.
        assertTrue(text(main, R.id.txtseattime).matches("\\d\\d:\\d\\d~\\d\\d:\\d\\d"));
        // The remaining time accepts any value from 200 to 219 minutes, followed by a line break
        // and the remaining label.
        assertTrue(text(main, R.id.spareTime).matches("2[01]\\d분\n남음"));
        // The gate line shows the confirmation-needed text while this user's seat still needs
        // arrival confirmation.
        assertEquals("( 인증 필요 )", text(main, R.id.gatestatus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayoutseat).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.assingmentTab).getVisibility());
        assertEquals("스터디룸 A", text(main, R.id.txtStudyroomName));
        assertEquals("13:00 ~ 15:00", text(main, R.id.txtStudyRoomTime));
        // Tapping the study room tab makes its info panel visible.
        main.findViewById(R.id.studyroomTab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.studyRoomInfo).getVisibility());
    }

    @Test
    public void withoutSeatFavouriteAndPreviousSeatButtonsShow() {
        loggedIn("20265678", "moon5678", "이달빛");
        Main main = startMain();
        // A user without a seat gets the seat history view, with the favourite button shown and
        // the previous-seat button hidden.
        waitFor(() -> main.findViewById(R.id.seatHistoryView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.beforeBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearlayoutseat).getVisibility());
        // The favourite button opens that user's favourite seat 2002 in the web view.
        main.findViewById(R.id.favoriteBtn).performClick();
        Intent intent = nextStarted();
        assertEquals(ClickerWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("2002", intent.getStringExtra("id"));
    }

    @Test
    public void anOpenSeatWithoutTimesShowsItsRoom() throws Exception {
        // Start and stop set to the text "null" take the branch without times: the room name still
        // shows and the time text stays empty.
        server.user("20261234").getJSONObject("seat").put("start", "null").put("stop", "null");
        loggedIn("20261234", "pass1234", "김한빛");
        Main main = startMain();
        waitFor(() -> text(main, R.id.txtseatname).equals("제1열람실"));
        assertEquals("", text(main, R.id.txtseattime));
    }

    @Test
    public void cancelSeatReleasesItOnTheServer() throws Exception {
        Main main = mySeat();
        // imgviewseat3 asks to cancel the seat. After OK the server drops the seat and records
        // 1012 as beforeSeat.
        main.findViewById(R.id.imgviewseat3).performClick();
        assertEquals("배정취소하시겠습니까?", lastDialogMessage());
        press(OK);
        waitFor(() -> "배정 취소되었습니다.".equals(lastToast()));
        assertFalse(server.user("20261234").has("seat"));
        assertEquals("1012", server.user("20261234").getString("beforeSeat"));
    }

    @Test
    public void aNetworkLostBeforeTheReloadAsksToStartAgain() {
        Main main = mySeat();
        main.findViewById(R.id.imgviewseat3).performClick();
        // The network is cut after the dialog opens but before OK, so the step after the cancel
        // finds no connection and asks to restart the app.
        noNetwork();
        press(OK);
        waitFor(() -> "WiFi 또는 LTE 연결 상태를 확인 후\n앱을 다시 실행하시기 바랍니다.".equals(lastDialogMessage()));
    }

    @Test
    public void extendSeatMovesStopTimeUntilTheLimit() throws Exception {
        Main main = mySeat();
        String stop = server.user("20261234").getJSONObject("seat").getString("stop");
        main.findViewById(R.id.seatExtend).performClick();
        assertEquals("연장하시겠습니까?", lastDialogMessage());
        press(OK);
        waitFor(() -> "연장되었습니다.".equals(lastDialogMessage()));
        // One extension raises the server's count to 1 and moves the stop time later.
        assertEquals(1, server.user("20261234").getJSONObject("seat").getInt("extensions"));
        assertTrue(server.user("20261234").getJSONObject("seat").getString("stop").compareTo(stop) > 0);

        // Setting the count to 2 reaches the two-extension limit, so the next attempt gets the
        // server's refusal message.
        server.user("20261234").getJSONObject("seat").put("extensions", 2);
        main.findViewById(R.id.seatExtend).performClick();
        press(OK);
        waitFor(() -> "연장 가능 횟수(2회)를 모두 사용하였습니다.".equals(lastDialogMessage()));
    }

    @Test
    public void studyRoomExtendCancelAndDetail() throws Exception {
        Main main = mySeat();
        // The study room extension runs without a confirm dialog here and moves stop to 1600; OK
        // then closes the result dialog so the next action starts clean.
        main.findViewById(R.id.studyroomExtendBtn).performClick();
        waitFor(() -> "스터디룸 연장되었습니다.".equals(lastDialogMessage()));
        assertEquals("1600", server.user("20261234").getJSONObject("study").getString("stop"));
        press(OK);

        // The detail action passes a server-relative path in studyroomUrl for the web view to use.
        main.findViewById(R.id.studyroomDetailBtn).performClick();
        Intent detail = nextStarted();
        assertEquals(new LCCommon().ClickerTypeStudyroomDetail, detail.getStringExtra("searchpoint"));
        assertTrue(detail.getStringExtra("studyroomUrl").startsWith("/Clicker/UserSpaceActionMobileUpdateClick/T9001?"));

        // Cancelling the study room deletes the study entry from the user on the server.
        main.findViewById(R.id.studyroomCancelBtn).performClick();
        waitFor(() -> "스터디룸 배정 취소되었습니다.".equals(lastDialogMessage()));
        assertFalse(server.user("20261234").has("study"));
    }

    @Test
    public void mySeatPageOpensInTheWebView() {
        Main main = mySeat();
        // imgviewseat4 opens the seat information page with the seat id 1012.
        main.findViewById(R.id.imgviewseat4).performClick();
        Intent intent = nextStarted();
        assertEquals(ClickerWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals(new LCCommon().ClickerTypeMySeatInformation, intent.getStringExtra("searchpoint"));
        assertEquals("1012", intent.getStringExtra("id"));
    }

    @Test
    public void searchByButtonAndByKeyboard() {
        Main main = startMain();
        EditText find = main.findViewById(R.id.findTxt);
        find.setText("자바");
        main.findViewById(R.id.findBtn).performClick();
        Intent intent = nextStarted();
        assertEquals(new LCCommon().DataSearch, intent.getStringExtra("searchpoint"));
        assertEquals("자바", intent.getStringExtra("searchKey"));
        // The keyboard's search action starts the same search as the button, with the same key.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("자바", nextStarted().getStringExtra("searchKey"));
    }

    @Test
    public void libraryPagesAndTheirLoginGuide() {
        Main main = startMain();
        // libraryImg opens the library introduction, and the first notice view opens that notice's
        // detail by board id.
        main.findViewById(R.id.libraryImg).performClick();
        assertEquals(new LCCommon().LibraryIntro, nextStarted().getStringExtra("searchpoint"));
        ((ViewFlipper) main.findViewById(R.id.viewflipper)).getChildAt(0).performClick();
        Intent notice = nextStarted();
        assertEquals(new LCCommon().NoticeDetail, notice.getStringExtra("searchpoint"));
        assertEquals("501", notice.getStringExtra("boardid"));
        // The second main tab needs a login: it toasts, opens the drawer and starts nothing.
        main.findViewById(R.id.mainTab2).performClick();
        assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
        assertTrue(drawerOpen(main));
        assertEquals(null, nextStarted());
    }

    @Test
    public void outsideSiteAsksThenOpensTheBrowserThroughDirectLogon() {
        loggedIn("20261234", "pass1234", "김한빛");
        Main main = startMain();
        // An outside site is confirmed first, then opened in the browser through DirectLogon with
        // the user id encoded in the address.
        main.findViewById(R.id.journalImg).performClick();
        assertEquals("전자저널 웹페이지로 연결하시겠습니까?", lastDialogMessage());
        press(OK);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith(server.url() + "/Account/DirectLogon?UserId=MjAyNjEyMzQ"));
    }

    /** Main as it is started anew after a message question is answered, and its message box. */
    private CheckBox restartedPushBox() {
        // Each answer to the message question restarts Main, so the helper consumes that launch
        // and reads the box from a fresh Main that reflects the saved setting.
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        return startMain().findViewById(R.id.PushCheck);
    }

    @Test
    public void drawerFeedbackLanguageAndMessageBox() throws Exception {
        loggedIn("20261234", "pass1234", "김한빛");
        // The push setting starts as "false", so the first tap on the box asks to turn messages
        // on.
        new SharedPreference().putSharedPreference(app, "push", "false");
        Main main = startMain();
        // The feedback row opens a send intent addressed to the feedback mailbox, and the language
        // row opens the language screen.
        main.findViewById(R.id.callLayout).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        main.findViewById(R.id.selectLanguageLayout).performClick();
        assertEquals(ClickerLanguage.class.getName(), nextStarted().getComponent().getClassName());

        CheckBox box = main.findViewById(R.id.PushCheck);
        box.performClick();
        assertEquals("도서관 알림 메시지를 받으시겠습니까?", lastDialogMessage());
        // Declining leaves the box unchecked after the restart.
        press(CANCEL);
        box = restartedPushBox();
        assertFalse(box.isChecked());
        box.performClick();
        press(OK);
        // Accepting registers a push token on the server before the next restart.
        waitFor(() -> server.user("20261234").optString("pushToken").length() > 0);
        box = restartedPushBox();
        box.performClick();
        // A checked box asks to stop instead; cancelling keeps it checked with push still "true",
        // while OK clears the server token and saves "false".
        assertEquals("도서관 알림 메시지 수신을 중지하시겠습니까?", lastDialogMessage());
        press(CANCEL);
        box = restartedPushBox();
        assertTrue(box.isChecked());
        assertEquals("true", new SharedPreference().getSharedPreference(app, "push"));
        box.performClick();
        press(OK);
        waitFor(() -> server.user("20261234").optString("pushToken").equals(""));
        assertEquals("false", new SharedPreference().getSharedPreference(app, "push"));
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        // The library's beacon flag is set before Main starts; Bluetooth on and the camera
        // permission granted let the beacon and QR items open their screens directly.
        server.state.getJSONObject("library").put("g_clicker_l_flag_beacon", "true");
        loggedIn("20261234", "pass1234", "김한빛");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Main main = startMain();
        tapMenu(main, "seat_true");
        Intent rooms = nextStarted();
        assertEquals(ClickerRooms.class.getName(), rooms.getComponent().getClassName());
        assertEquals("열람실", rooms.getStringExtra("title"));
        tapMenu(main, "media_true");
        assertEquals(new LCCommon().ClickerTypeMediaRoom, nextStarted().getStringExtra("searchpoint"));
        tapMenu(main, "push_true");
        assertEquals(MyPushList.class.getName(), nextStarted().getComponent().getClassName());
        tapMenu(main, "qrcode_true");
        assertEquals(ClickerQrRead.class.getName(), nextStarted().getComponent().getClassName());
        tapMenu(main, "beacon_true");
        Intent beacon = nextStarted();
        assertEquals(BeaconBleCheck.class.getName(), beacon.getComponent().getClassName());
        assertEquals("비콘 인증", beacon.getStringExtra("title"));
        tapMenu(main, "app_singin_true");
        assertEquals(AppRequestCancleManage.class.getName(), nextStarted().getComponent().getClassName());

        // With Bluetooth off the beacon item asks to enable it instead of starting the beacon
        // screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tapMenu(main, "beacon_true");
        assertEquals("비콘기능은 블루투스를 연결해야합니다.\n허용하시겠습니까?", lastDialogMessage());
    }

    @Test
    public void menuItemsThatNeedLoginSaySoAndOpenTheDrawer() {
        Main main = startMain();
        // Without a login a menu item that needs one toasts, opens the drawer and starts nothing.
        tapMenu(main, "push_true");
        assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
        assertTrue(drawerOpen(main));
        assertEquals(null, nextStarted());
    }

    @Test
    public void wifiArrivalConfirmShowsTheServersAnswer() throws Exception {
        loggedIn("20261234", "pass1234", "김한빛");
        wifi("HANBIT-LIB", "10.0.2.15");
        Main main = startMain();
        // On the library Wi-Fi the server confirms the pending seat and clears needGateConfirm, so
        // a second tap finds nothing left to confirm.
        tapMenu(main, "wifi_true");
        assertEquals("가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.", lastDialogMessage());
        assertFalse(server.user("20261234").getJSONObject("seat").getBoolean("needGateConfirm"));
        tapMenu(main, "wifi_true");
        assertEquals("도착 인증이 필요한 좌석이 없습니다.", lastDialogMessage());
        // An SSID with spaces and an ampersand is registered on the server and the seat is flagged
        // again, checking that such a name still matches.
        server.state.put("wifiSsids", new org.json.JSONArray().put("HANBIT LIB & 2F"));
        server.user("20261234").getJSONObject("seat").put("needGateConfirm", true);
        wifi("HANBIT LIB & 2F", "10.0.2.15");
        tapMenu(main, "wifi_true");
        assertEquals("가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.", lastDialogMessage());
    }

    @Test
    public void backTwiceLeaves() {
        Main main = startMain();
        // The first back press only warns with a toast; the second, sent right after, finishes
        // Main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("'뒤로' 버튼 한번 더 누르면 종료됩니다.", lastToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
