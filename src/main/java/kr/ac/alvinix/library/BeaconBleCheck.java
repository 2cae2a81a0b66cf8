/*
 * Reuses the parent's Bluetooth LE scan but acts on the first iBeacon it hears. It stops scanning,
 * fills a server URL template with the beacon, the device, the stored user credentials and the
 * Wi-Fi details, and sends it on a background AsyncTask. The server's message is shown in a
 * dialog. If the reply carries a group code, confirming opens the room list for that group, and
 * the screen finishes either way. When the scan time runs out, or permission is refused, a closing
 * dialog says no beacon was found.
 */
package kr.ac.alvinix.library;

import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 도서관 비콘을 찾아 서버에 알리고(DoClickerBeaconAction) 그 답을 보여준다.
 */
public class BeaconBleCheck extends SeatListBleScan {
	/**
	 * The beacon joined as UUID:major:minor. OnBeacon sets it, and confirming the dialog passes it
	 * to the room list as beaconid.
	 */
	private String beaconValue = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.beaconTitle)).setText(getIntent().getStringExtra("title"));
	}

	/** 처음 찾은 비콘을 서버에 보낸다. */
	@Override
	void OnBeacon(String[] beacon, ScanResult result) {
		// Stopping first clears the parent's scanner and removes the timeout, so later results are
		// ignored and ScanDone is not called by the timer.
		StopScan();
		beaconValue = TextUtils.join(":", beacon);
		LibtechGlobal global = (LibtechGlobal) getApplication();
		String name = result.getScanRecord().getDeviceName();
		String url = (global.GLOBAL_LIBRARY_URL + global.GLOBAL_BEACON_JSONURL)
				.replace("%@1", beacon[0])
				.replace("%@2", result.getDevice().getAddress())
				.replace("%@3", LC.GetSpongeEncryptString(LC.GetUserRead(this, "userid")))
				.replace("%@4", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(this, "userpassword"))))
				.replace("%@5", LCCommon.TxtEncodeer(name == null ? "" : name))
				.replace("%@6", beacon[1])
				.replace("%@7", beacon[2])
				.replace("%@8", String.valueOf(result.getRssi()))
				.replace("%@9", LCCommon.TxtEncodeer(new NetInfo(this).getWiFiSSID().replaceAll("\"", "")))
				.replace("%@w", LC.GetWifiMacAddress(this))
				.replace("%@t", global.Flag_Token_Secure.equals("true") ? LC.GetClickerToken(this) : "");
		new BeaconAction_AsyncTask().execute(url);
	}

	@Override
	void ScanDone() {
		LC.ClickerFinishDialog(this, "주변에서 도서관 비콘을 찾지 못했습니다.");
	}

	private class BeaconAction_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... url) {
			try {
				return new JSONmethod().downloadUrl(url[0], BeaconBleCheck.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply means doInBackground caught an exception. Both that case and a reply
			// without a message are reported as a connection failure.
			if (result == null || result.isNull("l_communication_message")) {
				LC.ClickerFinishDialog(BeaconBleCheck.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
				return;
			}
			final String groupCode = result.optString("l_group_code");
			new AppDialog.Builder(BeaconBleCheck.this).setTitle(result.optString("l_communication_message"))
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!groupCode.equals("")) {
								Intent intent = new Intent(BeaconBleCheck.this, ClickerRooms.class);
								intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
								intent.putExtra("groupcode", groupCode);
								intent.putExtra("beaconid", beaconValue);
								intent.putExtra("pass", "yes");
								intent.putExtra("gateconfirm", getIntent().getStringExtra("gateconfirm"));
								startActivity(intent);
							}
							finish();
						}
					}).create().show();
		}
	}
}
