/*
 * Exercises the room list activity against the test server's JSON state, which tests edit before a
 * load or between loads. The helpers start the activity and wait for the list adapter to fill.
 * They then clear earlier launches so nextStarted sees only what a later tap starts. Row views,
 * texts and progress drawables are read straight from the adapter. The tests cover fullness bars
 * and status labels, refresh after server edits, a failed load, the four-hour background return,
 * Wi-Fi arrival confirmation, beacon rooms with and without Bluetooth, opening from the beacon
 * screen, a login handed over by another app, and no network.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ClickerRoomsTest extends ServerTest {

    /**
     * Rooms arrive after start-up, so the helper blocks until the adapter exists and has at least
     * one row; clearing started activities afterward keeps launches made during start-up out of
     * later nextStarted checks.
     */
    private ClickerRooms rooms(Intent intent) {
        ClickerRooms rooms = start(ClickerRooms.class, intent);
        ListView list = rooms.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        return rooms;
    }

    /**
     * gateConfirm becomes the gateconfirm extra; the tests pass "0" for plain listing and "1"
     * where tapping a room should run the library Wi-Fi arrival check.
     */
    private ClickerRooms readingRooms(String gateConfirm) {
        return rooms(new Intent(app, ClickerRooms.class).putExtra("title", "열람실")
                .putExtra("searchpoint", new LCCommon().ClickerTypeReadingRoom).putExtra("gateconfirm", gateConfirm));
    }

    /**
     * Builds a fresh row view from the adapter for the position, so it reflects the adapter's
     * current data rather than whatever is on screen.
     */
    private static View row(ClickerRooms rooms, int position) {
        ListView list = rooms.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The bar's colour is identified by the drawable resource its progress drawable was created
     * from, read through the Robolectric shadow.
     */
    private static int bar(View row) {
        return shadowOf(((ProgressBar) row.findViewById(R.id.item_progressbar)).getProgressDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsRoomsWithSeatsFullnessBarsAndStatus() {
        ClickerRooms rooms = readingRooms("0");
        assertEquals(rooms.getString(R.string.seat), text(rooms, R.id.adminRoomTitle));
        // The server's first three rooms are one partly taken room, one full room and one closed
        // room.
        View first = row(rooms, 0), full = row(rooms, 1), closed = row(rooms, 2);
        assertEquals("제1열람실", rowText(first, R.id.item_room_name));
        assertEquals("4", rowText(first, R.id.item_room_count));
        assertEquals("2", rowText(first, R.id.item_occupied));
        // An open room that is not full hides its status label entirely instead of showing empty
        // text.
        assertEquals(View.GONE, first.findViewById(R.id.item_room_status).getVisibility());
        assertEquals("Full", rowText(full, R.id.item_room_status));
        assertEquals("휴실중", rowText(closed, R.id.item_room_status));
        // The first room has 2 of 4 seats taken, which gives seekbar_bg2; the full room gets
        // seekbar_bg3, and the closed room gets seekbar_bg1.
        assertEquals(R.drawable.seekbar_bg2, bar(first));
        assertEquals(R.drawable.seekbar_bg3, bar(full));
        assertEquals(R.drawable.seekbar_bg1, bar(closed));
    }

    @Test
    public void statusAndBarBranches() throws Exception {
        // The first room gets a custom openMode and a third taken seat; the third room gains an
        // appended seat that is taken.
        server.state.getJSONArray("rooms").getJSONObject(0).put("openMode", "정비중");
        server.state.getJSONArray("rooms").getJSONObject(0).getJSONArray("seats").getJSONObject(2).put("occupied", true);
        server.state.getJSONArray("rooms").getJSONObject(2).getJSONArray("seats").put(new org.json.JSONObject().put("id", "3002").put("number", "2").put("occupied", true));
        ClickerRooms rooms = readingRooms("0");
        assertEquals("정비중", rowText(row(rooms, 0), R.id.item_room_status));
        // With 3 of 4 seats taken the first room keeps the partial bar, and the third room moves
        // from bg1 to bg2 once it has a taken seat, so the bar follows occupancy and not the
        // closed status.
        assertEquals(R.drawable.seekbar_bg2, bar(row(rooms, 0)));
        assertEquals(R.drawable.seekbar_bg2, bar(row(rooms, 2)));
        // Taking the fourth seat of the first room makes it 4 of 4, which switches its bar to bg3;
        // freeing the third room's seat at index 1 returns it to bg1.
        server.state.getJSONArray("rooms").getJSONObject(0).getJSONArray("seats").getJSONObject(3).put("occupied", true);
        server.state.getJSONArray("rooms").getJSONObject(2).getJSONArray("seats").getJSONObject(1).put("occupied", false);
        // Refresh fetches the edited server state again and rebuilds the list.
        rooms.findViewById(R.id.btnresearch).performClick();
        ListView list = rooms.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(R.drawable.seekbar_bg3, bar(row(rooms, 0)));
        assertEquals(R.drawable.seekbar_bg1, bar(row(rooms, 2)));
        assertEquals("정비중", rowText(row(rooms, 0), R.id.item_room_status));
        assertFalse(rooms.isNumeric(""));
    }

    @Test
    public void aFailedLoadSaysSoAndRefreshLoadsAgain() throws Exception {
        // Removing the rooms key makes the load fail with the network toast; the removed array is
        // kept so it can be put back and the refresh can succeed.
        Object list = server.state.remove("rooms");
        ClickerRooms rooms = start(ClickerRooms.class, new Intent(app, ClickerRooms.class).putExtra("searchpoint", new LCCommon().ClickerTypeReadingRoom));
        waitFor(() -> "모바일 네크워크 및 서버 네트워크에  연결상태가 좋지 않습니다.".equals(lastToast()));
        server.state.put("rooms", list);
        rooms.findViewById(R.id.btnresearch).performClick();
        ListView view = rooms.findViewById(android.R.id.list);
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 3);
    }

    @Test
    public void backFromTheBackgroundAfterFourHoursStartsMainOnAFreshTask() {
        // The activity is built through an ActivityController so the test can stop it, plant a
        // background timestamp and resume it.
        ActivityController<ClickerRooms> controller = Robolectric.buildActivity(ClickerRooms.class,
                new Intent(app, ClickerRooms.class).putExtra("searchpoint", new LCCommon().ClickerTypeReadingRoom)).setup();
        controller.pause().stop();
        // A background time far more than four hours in the past makes the resume start a new
        // activity.
        app.isAppBackgroundStatusTime = "20000101000000";
        controller.start().resume();
        int fresh = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking the flags with the three fresh-task bits checks that all three are set while
        // ignoring any others.
        assertEquals(fresh, nextStarted().getFlags() & fresh);
    }

    @Test
    public void refreshReadsTheRoomsAgainAndHomeCloses() throws Exception {
        ClickerRooms rooms = readingRooms("0");
        // Dropping the user's seat on the server lowers the first room's occupied count from 2 to
        // 1, which is what the wait looks for after the refresh.
        server.user("20261234").remove("seat");
        rooms.findViewById(R.id.btnresearch).performClick();
        ListView list = rooms.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3 && rowText(row(rooms, 0), R.id.item_occupied).equals("1"));
        // When opened this way, the home button just finishes the list; compare the handed-over
        // login case, where home starts Main.
        rooms.findViewById(R.id.homeBtn).performClick();
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void tapInLibraryWifiConfirmsArrivalAndOpensTheSeatMap() throws Exception {
        // A logged-in user on the library Wi-Fi with gateconfirm "1" gets the Wi-Fi custom toast
        // on tap. The seat map then opens with the room's id and name. Afterwards the arrival
        // confirmation reaches the server and clears needGateConfirm.
        loggedIn("20261234", "pass1234", "김한빛");
        wifi("HANBIT-LIB", "10.0.2.15");
        ClickerRooms rooms = readingRooms("1");
        tapItem(rooms.findViewById(android.R.id.list), 0);
        assertTrue(ShadowToast.showedCustomToast("도서관 Wifi 인증되었습니다.", R.id.strtoast));
        Intent seatMap = nextStarted();
        assertEquals(ClickerWebView.class.getName(), seatMap.getComponent().getClassName());
        assertEquals("1", seatMap.getStringExtra("id"));
        assertEquals("제1열람실", seatMap.getStringExtra("customtitle"));
        waitFor(() -> "도서관 Wifi로 도착 인증되었습니다.".equals(lastToast()));
        assertFalse(server.user("20261234").getJSONObject("seat").getBoolean("needGateConfirm"));
    }

    @Test
    public void beaconRoomGoesThroughTheBeaconScanOrAsksForBluetooth() {
        loggedIn("20261234", "pass1234", "김한빛");
        // Row 1 is a beacon room in group G2; with Bluetooth on, a tap opens the beacon scan with
        // that group and the room id.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ClickerRooms rooms = readingRooms("0");
        tapItem(rooms.findViewById(android.R.id.list), 1);
        Intent scan = nextStarted();
        assertEquals(SeatListBleScan.class.getName(), scan.getComponent().getClassName());
        assertEquals("G2", scan.getStringExtra("beacongroup"));
        assertEquals("2", scan.getStringExtra("id"));

        // With Bluetooth off the tap asks first, and declining still opens the seat map in the web
        // view instead of the scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tapItem(rooms.findViewById(android.R.id.list), 1);
        assertEquals("주변 비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?", lastDialogMessage());
        press(CANCEL);
        assertEquals(ClickerWebView.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openedFromTheBeaconScreenListsItsGroupAndCarriesTheBeacon() {
        // The groupcode extra limits the list to that group's rooms, here one, and the beaconid
        // extra is passed on to the seat map unchanged.
        ClickerRooms rooms = rooms(new Intent(app, ClickerRooms.class).putExtra("searchpoint", new LCCommon().ClickerTypeReadingRoom)
                .putExtra("groupcode", "G2").putExtra("beaconid", "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0:1:2").putExtra("pass", "yes"));
        ListView list = rooms.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        tapItem(list, 0);
        Intent seatMap = nextStarted();
        assertEquals(ClickerWebView.class.getName(), seatMap.getComponent().getClassName());
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0:1:2", seatMap.getStringExtra("beaconid"));
    }

    @Test
    public void anotherAppLogsItsUserInAndListsTheRooms() {
        // An id, pw and key in the intent make the activity log that user in itself; the wait
        // checks that the userid was stored before the list is counted.
        ClickerRooms rooms = rooms(new Intent(app, ClickerRooms.class).putExtra("id", "20265678").putExtra("pw", "moon5678")
                .putExtra("key", "clickertypereadingroom"));
        waitFor(() -> "20265678".equals(new LCCommon().GetUserRead(rooms, "userid")));
        assertEquals(3, ((ListView) rooms.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals("[이달빛]님 로그인에 성공하였습니다.", lastToast());
        rooms.findViewById(R.id.homeBtn).performClick();
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkRoomsSaySo() {
        // Without a network the activity only shows the connection toast, so the test does not
        // wait for a list.
        noNetwork();
        start(ClickerRooms.class, new Intent(app, ClickerRooms.class).putExtra("searchpoint", "1"));
        assertEquals("Wifi 혹은 LTE 연결상태를 확인해주세요.", lastToast());
    }
}
