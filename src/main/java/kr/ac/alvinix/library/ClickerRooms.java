/*
 * Shows a list of rooms downloaded from the library server and sends a tapped room either to
 * ClickerWebView or to SeatListBleScan. onCreate reads login data from a scheme call (extras or
 * URI query), may log in, then takes the screen settings from intent extras. It starts ReadRooms,
 * whose AsyncTask fills mylist with one map per room and attaches ListViewAdapter. The tap handler
 * reads the room data back from the row's text views, so getView must keep writing them.
 * refreshFlag stops a second reload from starting until the last download has been parsed, and
 * onStop/onResume restart Main after a background stay.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickerRooms extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
	
	private ListView listview;
	/**
	 * Shared with every ListViewAdapter built here; clearing it and calling notifyDataSetChanged
	 * empties the visible list.
	 */
	private ArrayList<HashMap<String, Object>> mylist;
	private ListViewAdapter mAdapter;
	/**
	 * Picks which JSON array onPostExecute reads; a "searchpoint" extra overrides a scheme "key".
	 */
	private String strSearchPoint = "";
	private String strGateConfirm = "";
	private String groupCode = "";
	private String beaconID = "";
	/**
	 * Only the exact value "yes" skips the beacon path and opens the web view straight away.
	 */
	private String beaconPass = "";
	private Button refreshBtn;
	private Button homeBtn;
	/**
	 * 1 once a download has been parsed (or failed to parse), 0 while a reload started by the
	 * refresh button is pending; a null download result leaves it unchanged.
	 */
	int refreshFlag = 0;
	String Tag = "CHECK!";
	private AppDialog ShowAlert;
	String struserid = "";
	String struserpassword = "";
	/**
	 * Set when login data came through extras or a URI, and changes the home button from finish()
	 * to opening Main.
	 */
	Boolean schemeCall = false;

	LCCommon LC = new LCCommon();

	SharedPreference share = new SharedPreference();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		LC.MenuSetting(this);
		// Registers this activity in the shared activity list and hands the same list object to
		// LC.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		struserid = LC.GetUserRead(ClickerRooms.this, "userid");
		struserpassword = LC.GetUserRead(ClickerRooms.this, "userpassword");

		TextView title = (TextView) findViewById(R.id.adminRoomTitle);
		String lancode = share.getSharedPreference(this, "lancode");

		Intent intent = getIntent();
		// Only the "ko" language code uses the caller's title extra; any other code uses the seat
		// string resource.
		if (lancode.equals("ko")) {
			title.setText(intent.getStringExtra("title"));
		} else {
			title.setText(R.string.seat);
		}

		// 스키마 호출 시 전달된 로그인 정보
		String id = "";
		String pw = "";
		Bundle extras = getIntent().getExtras();
		Uri uri = getIntent().getData();

		// Extras win over the URI: the URI is read only when no extras carry "id" or "key". A
		// missing id or pw becomes "".
		if (extras != null && (extras.getString("id") != null || extras.getString("key") != null)) {
			schemeCall = true;
			if(extras.getString("id") != null) {
				id = extras.getString("id");
			} else {
				id = "";
			}
			if(extras.getString("pw") != null) {
				pw = extras.getString("pw");
			} else {
				pw = "";
			}
			if(extras.getString("key") != null) {
				strSearchPoint = extras.getString("key");
			}
		} else if (uri != null) {
			schemeCall = true;
			if(uri.getQueryParameter("id") != null) {
				id = uri.getQueryParameter("id");
			} else {
				id = "";
			}
			if(uri.getQueryParameter("pw") != null) {
				pw = uri.getQueryParameter("pw");
			} else {
				pw = "";
			}
			if(uri.getQueryParameter("key") != null) {
				strSearchPoint = uri.getQueryParameter("key");
			}
		}

		if (schemeCall) {
			// Maps the scheme keyword to LC.ClickerTypeReadingRoom so onPostExecute can match it.
			if(strSearchPoint.equals("clickertypereadingroom")) {
				strSearchPoint = LC.ClickerTypeReadingRoom;
			}
			// A new login starts only when the scheme id differs from the stored user, and only
			// when both id and pw are non-empty, trimmed first.
			if(!struserid.equals(id)) {
				share.putSharedPreference(ClickerRooms.this, "helpCheck", "close");
				share.putSharedPreference(ClickerRooms.this, "onlyOne", "no");
				Login login = new Login();
				if (!id.equals("") && !pw.equals("")) {
					login.UserLogin(ClickerRooms.this, id.trim(), pw.trim(), "", "pushno", "true");
				}
			}
		}

		// Runs after the scheme block, so a "searchpoint" extra replaces the value set from "key".
		if (intent != null) {
			if(intent.getStringExtra("searchpoint")!=null) {
				strSearchPoint = intent.getStringExtra("searchpoint");
			}
			if(intent.getStringExtra("gateconfirm")!=null) {
				strGateConfirm = intent.getStringExtra("gateconfirm");
			}
			if(intent.getStringExtra("groupcode")!=null) {
				groupCode = intent.getStringExtra("groupcode");
			}
			if(intent.getStringExtra("beaconid")!=null) {
				beaconID = intent.getStringExtra("beaconid");
			}
			if(intent.getStringExtra("pass")!=null) {
				beaconPass = intent.getStringExtra("pass");
			}
		}

		refreshBtn = (Button) findViewById(R.id.btnresearch);
		homeBtn = (Button) findViewById(R.id.homeBtn);

		refreshBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

		listview = (ListView) findViewById(android.R.id.list);
		mylist = new ArrayList<HashMap<String, Object>>();
		mAdapter = new ListViewAdapter(this, mylist);

		// Without a network the list is never loaded and refreshFlag stays 0, so the refresh
		// button does nothing.
		if (!LC.GetNetworkInfo(this)) {
			LC.clickerToast(this, "Wifi 혹은 LTE 연결상태를 확인해주세요.");
		} else {
			ReadRooms();
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				// Values come from the row's views, which getView fills from the room map,
				// including the text views for group code, IP list and beacon flag.
				TextView txtid = (TextView) view
						.findViewById(R.id.item_room_id);
				TextView txttitle = (TextView) view
						.findViewById(R.id.item_room_name);
				TextView groupcode = (TextView) view
						.findViewById(R.id.item_group_code);
				TextView iplist = (TextView) view
						.findViewById(R.id.item_ip_list);

				// 비콘 체크여부
				TextView beaconValidation = (TextView) view
						.findViewById(R.id.item_beacon_validation);

				final String strBeaconGroup = groupcode.getText().toString();
				final String strIpList = iplist.getText().toString();
				final String strBeaconValidation = beaconValidation.getText().toString();

				if(beaconPass.equals("yes")) {
					// Wifi MAC 주소 or IP 판단
					String clickerWifiDeviceInfo = "";
					// A "true" setting sends the Wi-Fi MAC to the range check, any other value
					// sends the Wi-Fi IP.
					if(((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
						clickerWifiDeviceInfo = LC.GetWifiMacAddress(ClickerRooms.this);
					} else {
						clickerWifiDeviceInfo = LC.WifiIpAddress(ClickerRooms.this);
					}

					// Unlike the other two checks, this one first needs a non-empty IP list. On a
					// match a toast is shown, and the Wi-Fi action runs only when gateconfirm is
					// "1". The web view opens either way.
					if (!strIpList.equals("") && LC.IsValidIpRange(ClickerRooms.this, strIpList, clickerWifiDeviceInfo)) {
						LC.clickerToast(ClickerRooms.this, "도서관 Wifi 인증되었습니다.");
						if(strGateConfirm.equals("1")) {
							LC.DoClickerWifiAction(ClickerRooms.this, strBeaconGroup);
						}
					}
					Intent myintent = new Intent(ClickerRooms.this,
							ClickerWebView.class);
					myintent.putExtra("searchpoint",LC.ClickerTypeReadingRoom);
					myintent.putExtra("customtitle", txttitle.getText().toString());
					myintent.putExtra("id", txtid.getText().toString());
					myintent.putExtra("beaconid", beaconID);
					myintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(myintent);
				} else {
					struserid = LC.GetUserRead(ClickerRooms.this, "userid");

					// The beacon scan is used only when a user id is stored, the room's flag is
					// "true", the room has a group code and the API level is at least 18;
					// otherwise the Wi-Fi path below runs.
					if (!struserid.equals("") && strBeaconValidation.equals("true") && !strBeaconGroup.equals("") && (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2)) {

						final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

						// 블루투스가 꺼져 있거나 꺼지는 중이면 켤지 묻는다
						if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF
									|| mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
							AppDialog.Builder builder;
							builder = new AppDialog.Builder(ClickerRooms.this).setTitle("주변 비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// enable() returns before the adapter has finished turning on,
									// so the scan screen is started 1500 ms later rather than at
									// once.
									mBluetoothAdapter.enable();
									Handler delayHandler = new Handler();
									delayHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											Intent myintent = new Intent(ClickerRooms.this, SeatListBleScan.class);
											myintent.putExtra("searchpoint",LC.ClickerTypeReadingRoom);
											myintent.putExtra("customtitle", txttitle.getText().toString());
											myintent.putExtra("id", txtid.getText().toString());
											myintent.putExtra("beacongroup", strBeaconGroup);
											myintent.putExtra("gateconfirm", strGateConfirm);
											myintent.putExtra("iplist", strIpList);
											myintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											startActivity(myintent);
										}
									}, 1500);
								}
							}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling falls back to the same Wi-Fi check and web view
									// as a room without beacons, adding CLEAR_TOP.
									ShowAlert.cancel();

									// Wifi MAC 주소 or IP 판단
									String clickerWifiDeviceInfo = "";
									if(((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
										clickerWifiDeviceInfo = LC.GetWifiMacAddress(ClickerRooms.this);
									} else {
										clickerWifiDeviceInfo = LC.WifiIpAddress(ClickerRooms.this);
									}

									if (LC.IsValidIpRange(ClickerRooms.this, strIpList, clickerWifiDeviceInfo)) {
										LC.clickerToast(ClickerRooms.this, "도서관 Wifi 인증되었습니다.");
										if(strGateConfirm.equals("1")) {
											LC.DoClickerWifiAction(ClickerRooms.this, strBeaconGroup);
										}
									}
									Intent myintent = new Intent(ClickerRooms.this, ClickerWebView.class);
									myintent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
									myintent.putExtra("customtitle", txttitle.getText().toString());
									myintent.putExtra("id", txtid.getText().toString());
									myintent.putExtra("beaconid", beaconID);
									myintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(myintent);
								}
							});
							ShowAlert = builder.create();
							ShowAlert.show();
						} else {
							// Bluetooth is on or turning on, so the scan screen opens directly
							// with the group code, gate flag and IP list.
							Intent myintent = new Intent(ClickerRooms.this, SeatListBleScan.class);
							myintent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
							myintent.putExtra("customtitle", txttitle.getText().toString());
							myintent.putExtra("id", txtid.getText().toString());
							myintent.putExtra("beacongroup", strBeaconGroup);
							myintent.putExtra("gateconfirm", strGateConfirm);
							myintent.putExtra("iplist", strIpList);
							myintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(myintent);
						}
					} else {
						Log.i(Tag, "그룹비콘 할당 안 됨");

						// Wifi MAC 주소 or IP 판단
						String clickerWifiDeviceInfo = "";
						if(((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
							clickerWifiDeviceInfo = LC.GetWifiMacAddress(ClickerRooms.this);
						} else {
							clickerWifiDeviceInfo = LC.WifiIpAddress(ClickerRooms.this);
						}

						if (LC.IsValidIpRange(ClickerRooms.this, strIpList, clickerWifiDeviceInfo)) {
							LC.clickerToast(ClickerRooms.this, "도서관 Wifi 인증되었습니다.");
							if(strGateConfirm.equals("1")) {
								LC.DoClickerWifiAction(ClickerRooms.this, strBeaconGroup);
							}
						}
						Intent myintent = new Intent(ClickerRooms.this, ClickerWebView.class);
						myintent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
						myintent.putExtra("customtitle", txttitle.getText().toString());
						myintent.putExtra("id", txtid.getText().toString());
						myintent.putExtra("beaconid", beaconID);
						myintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(myintent);
					}
				}
			}
		});
	}

	// 포그라운드 상태일 때
	@Override
	protected void onResume() {
		super.onResume();

		// Restarts Main in a fresh task (CLEAR_TASK with NEW_TASK) when the app returns from the
		// background and the time check against the stored background time returns true.
		if (((LibtechGlobal) getApplication()).get(ClickerRooms.this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
			if(LC.fromBackToForegourndTimeCheck(ClickerRooms.this, ((LibtechGlobal) getApplication()).isAppBackgroundStatusTime)) {
				Intent myintent = new Intent(ClickerRooms.this, Main.class);
				myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myintent);
			}
		}
	}

	// 백그라운드 상태일 때
	@Override
	protected void onStop() {
		super.onStop();

		// Stores the time that onResume later compares, only when the app as a whole has gone to
		// the background.
		if (((LibtechGlobal) getApplication()).get(ClickerRooms.this).getAppStatus() == LibtechGlobal.AppStatus.BACKGROUND) {
			((LibtechGlobal) getApplication()).isAppBackgroundStatusTime = LC.GetNowTime();
		}
	}

	/**
	 * Downloads the room JSON off the UI thread and turns each room into a string map in
	 * onPostExecute on the UI thread.
	 */
	private class ReadRooms_AsyncTask extends AsyncTask<String, Integer, JSONObject> {

		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			// Any download exception is only logged, so null is returned and onPostExecute then
			// leaves the list and refreshFlag unchanged.
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], ClickerRooms.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				try {
					JSONArray jArray = null;
					// A search point matching none of the three types leaves jArray null, so no
					// rows are added, though the adapter is still attached and refreshFlag set to
					// 1.
					if (strSearchPoint.equals(LC.ClickerTypeReadingRoom)) {
						jArray = result.getJSONArray("_Model_lg_clicker_reading_room_brief_list");
					} else if (strSearchPoint.equals(LC.ClickerTypeMediaRoom)) {
						jArray = result.getJSONArray("_Model_lg_clicker_media_room_brief_list");
					} else if (strSearchPoint.equals(LC.ClickerTypeLockerRoom)) {
						jArray = result.getJSONArray("_Model_lg_clicker_locker_room_brief_list");
					}
					
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject room = jArray.getJSONObject(i);
							// getString throws JSONException when one of these keys is missing,
							// which lands in the catch below.
							map.put("l_id",room.getString("l_id"));
							map.put("l_room_name",room.getString("l_room_name"));
							map.put("l_order", room.getString("l_order"));
							map.put("l_count", room.getString("l_count"));
							map.put("l_occupied", room.getString("l_occupied"));
							map.put("l_open_mode",room.getString("l_open_mode"));
							map.put("l_absent", room.getString("l_absent"));
							map.put("l_percentage",room.getString("l_percentage"));
							map.put("l_class", room.getString("l_class"));
							map.put("l_location_note",room.getString("l_location_note"));
							map.put("l_tooltip", room.getString("l_tooltip"));
							map.put("l_percentage_integer",room.getString("l_percentage_integer"));
							// opt returns null only for a missing key; a JSON null is
							// JSONObject.NULL, so getString then stores the text "null" rather
							// than "".
							if (room.opt("l_group_code") != null) {
								map.put("l_group_code", room.getString("l_group_code"));
							} else {
								map.put("l_group_code", "");
							}
							if (room.opt("l_ip_group_permit") != null) {
								map.put("l_ip_group_permit", room.getString("l_ip_group_permit").trim());
							} else {
								map.put("l_ip_group_permit", "");
							}
							
							// 비콘 체크여부
							if (room.opt("l_flag_beacon_validation") != null) {
								map.put("l_flag_beacon_validation", room.getString("l_flag_beacon_validation"));
							} else {
								map.put("l_flag_beacon_validation", "");
							}
							
							mylist.add(map);
						}
					}
					// A new adapter over the same mylist is attached after each load, which also
					// covers the first load when the list has no adapter yet.
					mAdapter = new ListViewAdapter(ClickerRooms.this, mylist);
					mAdapter.notifyDataSetChanged();
					listview.setAdapter(mAdapter);
					
					refreshFlag = 1;
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
					LC.clickerToast(ClickerRooms.this, "모바일 네크워크 및 서버 네트워크에  연결상태가 좋지 않습니다.");
					refreshFlag = 1;
				}
			}
		}
	}

	private void ReadRooms() {
		// Always requests the reading-room endpoint; a group code such as "A1" makes the URL end
		// in "?groupcode=A1".
		String strURLAddress = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplicationContext()).g_clicker_get_reading_room_brief_information;
		if(groupCode != null && !groupCode.equals(""))
			strURLAddress += "?groupcode=" + groupCode;
		Log.i(Tag, strURLAddress);
		new ReadRooms_AsyncTask().execute(strURLAddress);
	}

	/**
	 * Adapts the room maps to rows; it holds the list passed in, not a copy, so changes to mylist
	 * show after notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		
		public ListViewAdapter(Context context, List<HashMap<String, Object>> data) {
			mData = data;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so the grey background set for closed rooms
			// cannot carry over to another room's recycled row.
			View view = getLayoutInflater().inflate(R.layout.roomlistviews4, parent, false);
			
			TextView item_room_id = (TextView) view.findViewById(R.id.item_room_id);
			TextView item_room_name = (TextView) view.findViewById(R.id.item_room_name);
			item_room_name.setTextSize(12);
			TextView item_room_count = (TextView) view.findViewById(R.id.item_room_count);
			TextView item_room_occupied = (TextView) view.findViewById(R.id.item_occupied);
			TextView item_room_status = (TextView) view.findViewById(R.id.item_room_status);
			TextView item_group_code = (TextView) view.findViewById(R.id.item_group_code);
			TextView item_ip_list = (TextView) view.findViewById(R.id.item_ip_list);
			TextView item_beacon_validation = (TextView) view.findViewById(R.id.item_beacon_validation);
			ProgressBar item_progressbar = (ProgressBar) view.findViewById(R.id.item_progressbar);
			
			int progressValue = 0;
			String progressFullness = "";
			progressFullness = (String) mData.get(position).get("l_percentage_integer");
			// A value that isNumeric rejects, such as "12.5" or "", leaves the bar at 0.
			if (isNumeric(progressFullness)) {
				progressValue = Integer.parseInt(progressFullness);
			}
			
			// Picks the bar style by fill: 85 uses seekbar_bg3, 50 to 79 uses seekbar_bg2 (e.g.
			// 60), and 49 or less uses seekbar_bg1.
			if(progressValue > 79) {
				Drawable d = getResources().getDrawable(R.drawable.seekbar_bg3);
				item_progressbar.setProgressDrawable(d);
			}
			else if(progressValue > 49) {
				Drawable d = getResources().getDrawable(R.drawable.seekbar_bg2);
				item_progressbar.setProgressDrawable(d);
			}
			else {
				Drawable d = getResources().getDrawable(R.drawable.seekbar_bg1);
				item_progressbar.setProgressDrawable(d);
			}			
			
			item_progressbar.setProgress(progressValue);
			item_room_id.setText((String) mData.get(position).get("l_id"));
			item_room_name.setText((String) mData.get(position).get("l_room_name"));
			item_room_count.setText((String) mData.get(position).get("l_count"));
			item_room_occupied.setText((String) mData.get(position).get("l_occupied"));
			// For an open room, "Full" is shown only when the seat count is above zero and
			// l_absent is exactly "0", e.g. count "30" with absent "0".
			if(mData.get(position).get("l_open_mode").toString().equals("운영중")) {
				if(Integer.parseInt(mData.get(position).get("l_count").toString()) > 0 && mData.get(position).get("l_absent").toString().equals("0")) {
					item_room_status.setVisibility(View.VISIBLE);
					item_room_status.setText("Full");
					item_room_status.setTextColor(Color.rgb(255,0, 18));
				} else {
					item_room_status.setVisibility(View.GONE);
				}
			} else if (mData.get(position).get("l_open_mode").toString().contains("휴실중")) {
				item_room_status.setVisibility(View.VISIBLE);
				item_room_status.setText("휴실중");
				item_room_status.setTextColor(Color.rgb(165,0, 0));
				view.setBackgroundColor(Color.rgb(247,248,249));
			} else if (mData.get(position).get("l_open_mode").toString().contains("정비중")) {
				item_room_status.setVisibility(View.VISIBLE);
				item_room_status.setText("정비중");
				item_room_status.setTextColor(Color.rgb(165,0, 0));
				view.setBackgroundColor(Color.rgb(247,248,249));
			} else {
				item_room_status.setVisibility(View.GONE);
			}

			// These hidden values are what onItemClick reads back to choose the beacon or Wi-Fi
			// path.
			item_group_code.setText((String) mData.get(position).get("l_group_code"));
			item_ip_list.setText((String) mData.get(position).get("l_ip_group_permit"));
			// 비콘 체크여부
			item_beacon_validation.setText((String) mData.get(position).get("l_flag_beacon_validation"));

			return view;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
		// True once the last item is in view, e.g. 20 items with 8 visible and the first visible
		// at 12; an empty list (total 0) never logs.
		if((firstVisibleItem >= totalItemCount - visibleItemCount) && (totalItemCount != 0)) {
			// 스크롤 끝
			Log.i("tag", "test ReSearch Ok");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Accepts an optional sign and one or more digits: "+7" and "42" pass, "7.0", "" and " 5"
	 * fail.
	 */
	public boolean isNumeric(String s) {
	    return s.matches("[+-]?\\d+");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btnresearch:
				// Ignores taps while a reload is pending; the flag goes back to 1 only in
				// onPostExecute.
				if (refreshFlag == 1) {
					mylist.clear();
					mAdapter.notifyDataSetChanged();
					ReadRooms();
					refreshFlag = 0;
				}
				break;
			case R.id.homeBtn:
				// After a scheme call there may be no earlier screen in this task, so Main is
				// opened instead of just finishing.
				if(schemeCall) {
					startActivity(new Intent(ClickerRooms.this, Main.class));
				} else {
					finish();
				}
				break;
		}
	}
}
