/*
 * Feeds hand-built iBeacon scan results into the scanner's registered callbacks and advances the
 * main looper clock to end the scan. It then checks which activity starts, with which extras, and
 * what the server records. Cases cover the nearer beacon winning, no beacon, seat extension with
 * and without a beacon, and the one-shot check.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

/** SeatListBleScan and BeaconBleCheck, with Robolectric playing the phone's Bluetooth LE scanner. */
public class BeaconScanTest extends ServerTest {
    /**
     * The UUID the server accepts as a library beacon. The other UUID below is reported as
     * unregistered.
     */
    static final String LIBRARY_BEACON = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    private final LCCommon LC = new LCCommon();

    @Before
    public void bluetoothOn() {
        // Bluetooth is switched on and location is granted, so StartScan registers its callback
        // instead of asking for permission.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** An iBeacon advertisement (Apple's 0x004C, 0x02 0x15, UUID, major, minor, power) with a name. */
    static ScanResult iBeacon(String uuid, int major, int minor, int rssi, String mac) {
        // Room for a 27-byte manufacturer structure (a length byte plus 26 bytes) followed by the
        // 6-byte name structure.
        byte[] record = new byte[27 + 2 + 4];
        // Length 26 covers the 0xFF type byte and 25 data bytes: company id 0x004C in
        // little-endian order, 0x02 0x15, 16 UUID bytes, major, minor and power.
        // getManufacturerSpecificData(0x004C) then returns the 23 bytes after the company id,
        // which is what IBeacon checks.
        byte[] head = { 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) record[6 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Major and minor are written big-endian, matching how IBeacon reads them back, so 1
        // becomes 0x00 0x01.
        record[22] = (byte) (major >> 8); record[23] = (byte) major;
        record[24] = (byte) (minor >> 8); record[25] = (byte) minor;
        record[26] = (byte) -59;
        // Length 5 covers the type byte 0x09 (complete local name) and four characters, so
        // getDeviceName returns LIB2.
        byte[] name = { 5, 0x09, 'L', 'I', 'B', '2' };
        System.arraycopy(name, 0, record, 27, name.length);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(record), rssi, 0);
    }

    private static void advertise(ScanResult... results) {
        for (ScanResult result : results) {
            // Each registered callback gets every result, and idling the looper then runs whatever
            // was posted, such as the AsyncTask result.
            for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scanTimeRunsOut() {
        // Advancing the clock by exactly SCAN_TIME fires the posted timeout, which stops the scan
        // and runs ScanDone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SeatListBleScan.SCAN_TIME));
    }

    @Test
    public void seatMapGoesOnWithTheNearestBeaconAfterTheWifiCheck() throws Exception {
        loggedIn("20261234", "pass1234", "김한빛");
        wifi("HANBIT-LIB", "10.0.2.15");
        SeatListBleScan scan = start(SeatListBleScan.class, new Intent(app, SeatListBleScan.class)
                .putExtra("searchpoint", LC.ClickerTypeReadingRoom).putExtra("id", "1").putExtra("customtitle", "제1열람실")
                .putExtra("beacongroup", "G1").putExtra("gateconfirm", "1").putExtra("iplist", "10.0.2.*"));
        // The second beacon has the stronger RSSI, -50 against -80, so it is the one passed on.
        advertise(iBeacon("11111111-2222-3333-4444-555555555555", 7, 8, -80, "00:11:22:33:44:01"),
                iBeacon(LIBRARY_BEACON, 1, 2, -50, "00:11:22:33:44:02"));
        scanTimeRunsOut();
        Intent seatMap = nextStarted();
        assertEquals(ClickerWebView.class.getName(), seatMap.getComponent().getClassName());
        assertEquals(LIBRARY_BEACON + ":1:2", seatMap.getStringExtra("beaconid"));
        assertEquals("1", seatMap.getStringExtra("id"));
        assertTrue(scan.isFinishing());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // The wait ends once the server clears needGateConfirm, which means the Wi-Fi gate action
        // sent after the IP list check reached it.
        waitFor(() -> !server.user("20261234").optJSONObject("seat").optBoolean("needGateConfirm"));
    }

    @Test
    public void noBeaconInTimeSaysSoAndGoesOnWithout() {
        start(SeatListBleScan.class, new Intent(app, SeatListBleScan.class)
                .putExtra("searchpoint", LC.ClickerTypeMySeatInformation).putExtra("id", "1012"));
        scanTimeRunsOut();
        assertEquals("주변에서 비콘을 찾지 못했습니다.", lastToast());
        Intent mySeat = nextStarted();
        assertEquals(LC.ClickerTypeMySeatInformation, mySeat.getStringExtra("searchpoint"));
        assertEquals("", mySeat.getStringExtra("beaconid"));
    }

    @Test
    public void extendingASeatInABeaconRoomCarriesTheBeaconToMain() throws Exception {
        loggedIn("20261234", "pass1234", "김한빛");
        server.user("20261234").getJSONObject("seat").put("seatId", "2002");
        startMain();
        start(SeatListBleScan.class, new Intent(app, SeatListBleScan.class)
                .putExtra("searchpoint", LC.ClickerTypeSeatExtend).putExtra("id", "2002"));
        advertise(iBeacon(LIBRARY_BEACON, 1, 2, -60, "00:11:22:33:44:02"));
        scanTimeRunsOut();
        waitFor(() -> "연장되었습니다.".equals(lastDialogMessage()));
        // Only the first run, which heard a beacon, extends the seat. The second run hears none
        // and is refused.
        assertEquals(1, server.user("20261234").getJSONObject("seat").getInt("extensions"));

        start(SeatListBleScan.class, new Intent(app, SeatListBleScan.class)
                .putExtra("searchpoint", LC.ClickerTypeSeatExtend).putExtra("id", "2002"));
        scanTimeRunsOut();
        waitFor(() -> "열람실 비콘이 확인되지 않아 연장할 수 없습니다.".equals(lastDialogMessage()));
    }

    @Test
    public void beaconCheckReportsTheBeaconAndOpensItsRooms() {
        loggedIn("20261234", "pass1234", "김한빛");
        BeaconBleCheck check = start(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘 인증").putExtra("gateconfirm", "1"));
        assertEquals("비콘 인증", text(check, R.id.beaconTitle));
        advertise(iBeacon(LIBRARY_BEACON, 1, 2, -60, "00:11:22:33:44:02"));
        // The first beacon heard triggers the report at once, without waiting for the scan
        // timeout.
        waitFor(() -> "제2열람실 비콘이 확인되었습니다.".equals(lastDialogMessage()));
        press(OK);
        Intent rooms = nextStarted();
        assertEquals(ClickerRooms.class.getName(), rooms.getComponent().getClassName());
        assertEquals("G2", rooms.getStringExtra("groupcode"));
        assertEquals("yes", rooms.getStringExtra("pass"));
        assertEquals(LIBRARY_BEACON + ":1:2", rooms.getStringExtra("beaconid"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void beaconCheckWithoutABeaconOrWithAnUnknownOne() {
        loggedIn("20261234", "pass1234", "김한빛");
        start(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘 인증"));
        scanTimeRunsOut();
        assertEquals("주변에서 도서관 비콘을 찾지 못했습니다.", lastDialogMessage());

        start(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘 인증"));
        advertise(iBeacon("11111111-2222-3333-4444-555555555555", 7, 8, -60, "00:11:22:33:44:01"));
        waitFor(() -> "등록되지 않은 비콘입니다.".equals(lastDialogMessage()));
        press(OK);
        // A reply without a group code only closes the screen, so no activity is started.
        assertEquals(null, nextStarted());
    }
}
