/*
 * Scans Bluetooth LE for SCAN_TIME and keeps the strongest iBeacon heard. When the timer fires, or
 * location permission is refused, ScanDone joins that beacon as UUID:major:minor (an empty string
 * if none). It passes the value to Main's seat extension or to the web view, first checking Wi-Fi
 * against the IP list for reading rooms. Subclasses override OnBeacon and ScanDone.
 */
package kr.ac.alvinix.library;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

/**
 * 열람실 비콘을 찾은 뒤, 가장 가까운 비콘을 가지고 열었던 좌석 작업(좌석배치도, 내 좌석, 연장)을 이어간다.
 */
public class SeatListBleScan extends Activity {
	static final long SCAN_TIME = 5000;
	LCCommon LC = new LCCommon();
	private final Handler handler = new Handler();
	private BluetoothLeScanner scanner;
	private String[] nearest;
	private int nearestRssi;

	private final ScanCallback callback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			String[] beacon = IBeacon(result);
			// Results are dropped once StopScan has cleared the scanner, so late callbacks after
			// the timeout cannot change the chosen beacon.
			if (beacon != null && scanner != null) {
				OnBeacon(beacon, result);
			}
		}
	};

	private final Runnable scanTimeout = new Runnable() {
		public void run() {
			StopScan();
			ScanDone();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		StartScan();
	}

	void StartScan() {
		// Without fine location the scan is put off. The permission result then either calls
		// StartScan again or goes straight to ScanDone.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1000);
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.startScan(callback);
		}
		// The timeout is posted even when no scanner is available, so ScanDone still runs after
		// SCAN_TIME with no beacon.
		handler.postDelayed(scanTimeout, SCAN_TIME);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			StartScan();
		} else {
			ScanDone();
		}
	}

	void StopScan() {
		handler.removeCallbacks(scanTimeout);
		if (scanner != null) {
			scanner.stopScan(callback);
			scanner = null;
		}
	}

	/** 찾은 비콘 중 가장 가까운(RSSI가 가장 큰) 것을 기억한다. */
	void OnBeacon(String[] beacon, ScanResult result) {
		// A larger RSSI means a stronger signal, so between -80 and -50, -50 wins. The first
		// beacon is always taken, because nearestRssi starts at 0, which would beat any negative
		// reading.
		if (nearest == null || result.getRssi() > nearestRssi) {
			nearest = beacon;
			nearestRssi = result.getRssi();
		}
	}

	/** 탐색이 끝나면 비콘 값(UUID:major:minor, 없으면 "")을 가지고 좌석 작업을 이어간다. */
	void ScanDone() {
		String beacon = "";
		if (nearest == null) {
			LC.clickerToast(this, "주변에서 비콘을 찾지 못했습니다.");
		} else {
			beacon = TextUtils.join(":", nearest);
		}
		Intent from = getIntent();
		String searchpoint = from.getStringExtra("searchpoint");
		if (LC.ClickerTypeSeatExtend.equals(searchpoint)) {
			((Main) Main.mContext).DoSeatExtend(from.getStringExtra("id"), beacon);
		} else {
			if (LC.ClickerTypeReadingRoom.equals(searchpoint)) {
				// Wifi MAC 주소 or IP 판단
				String clickerWifiDeviceInfo = ((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true") ? LC.GetWifiMacAddress(this) : LC.WifiIpAddress(this);
				if (LC.IsValidIpRange(this, from.getStringExtra("iplist"), clickerWifiDeviceInfo)) {
					LC.clickerToast(this, "도서관 Wifi 인증되었습니다.");
					if ("1".equals(from.getStringExtra("gateconfirm"))) {
						LC.DoClickerWifiAction(this, from.getStringExtra("beacongroup"));
					}
				}
			}
			Intent intent = new Intent(this, ClickerWebView.class);
			intent.putExtra("searchpoint", searchpoint);
			intent.putExtra("id", from.getStringExtra("id"));
			intent.putExtra("customtitle", from.getStringExtra("customtitle"));
			intent.putExtra("beaconid", beacon);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		StopScan();
		super.onDestroy();
	}

	/** iBeacon 광고(Apple 0x004C, 0x02 0x15)이면 {UUID, major, minor}, 아니면 null */
	static String[] IBeacon(ScanResult result) {
		byte[] d = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(0x004C);
		// 23 bytes hold the 0x02 0x15 prefix, 16 UUID bytes, two major bytes, two minor bytes and
		// one power byte. Shorter or different data is not treated as an iBeacon.
		if (d == null || d.length < 23 || d[0] != 0x02 || d[1] != 0x15) {
			return null;
		}
		StringBuilder uuid = new StringBuilder();
		for (int i = 2; i < 18; i++) {
			uuid.append(String.format("%02X", d[i]));
			// Dashes after the 4th, 6th, 8th and 10th UUID bytes give the 8-4-4-4-12 hex form.
			if (i == 5 || i == 7 || i == 9 || i == 11) uuid.append('-');
		}
		// Major and minor are big-endian unsigned 16-bit values. Masking with 0xFF stops sign
		// extension, so 0x00 0x01 gives 1 and 0xFF 0xFF gives 65535.
		return new String[] { uuid.toString(), String.valueOf(((d[18] & 0xFF) << 8) | (d[19] & 0xFF)), String.valueOf(((d[20] & 0xFF) << 8) | (d[21] & 0xFF)) };
	}
}
