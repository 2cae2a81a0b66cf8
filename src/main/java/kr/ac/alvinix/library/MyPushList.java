/*
 * Shows the signed-in user's push messages in a list, and opens a link from a message when its row
 * is tapped. onCreate reads the stored user id and passes it through LC.GetSpongeEncryptString. It
 * adds the activity to the shared Main.actList and wires the home and back buttons. If
 * LC.GetNetworkInfo passes, it calls ReadMyPushMessage, which starts a background download. On the
 * UI thread, onPostExecute turns each "_MyPushData" entry into a map with keys l_date, l_title and
 * l_message and appends it to mylist. It then sets a ListViewAdapter over that same list, and
 * getView reads those three keys back.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushList extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon(); 
	private ListViewAdapter mAdapter;
    private ListView listview;
    /**
     * Rows shown by the list: filled only by onPostExecute and read by ListViewAdapter.getView.
     * Entries are only ever appended, never removed.
     */
    private ArrayList<HashMap<String, Object>> mylist;  
    private Button home;
	/**
	 * Holds the value returned by LC.GetSpongeEncryptString, which goes into the request query
	 * string as is.
	 */
	String userID = "";

	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The stored "userid" value is replaced on the next line by what GetSpongeEncryptString
		// returns, and only that form is used afterwards.
		userID = LC.GetUserRead(this, "userid");
		userID = LC.GetSpongeEncryptString(userID);
		
		LC.MenuSetting(this);
		// Main.actList and LC.actLists end up referring to the same list object, so an add through
		// either is seen by both.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		
		listview = (ListView)findViewById(android.R.id.list);    
        mylist = new ArrayList<HashMap<String, Object>>();
        

        // 메인		
		home = (Button) findViewById(R.id.homeBtn);
		home.setOnClickListener(this);
				
		// 이전		
		Button btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Messages are fetched only when GetNetworkInfo returns true; otherwise a toast is shown
		// and the list stays empty, with no retry.
		if(LC.GetNetworkInfo(this) == false)
		{
			Toast.makeText(this, "WiFi망 또는 3G, LTE 연결 상태를 확인해 주세요", Toast.LENGTH_LONG).show();
		}
		else
		{
			ReadMyPushMessage();
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	// The link is taken from the row's displayed message text, not from mylist, so
            	// what is opened follows whatever text_pushmessage shows.
            	String pushString = ((TextView)view.findViewById(R.id.text_pushmessage)).getText().toString();
            	String urlPath = "";
            	
            	// 메시지의 "^" 뒤에 붙은 링크를 브라우저로 연다
            	if(pushString.contains("http://"))
            	{
            		urlPath = pushString.substring(pushString.indexOf("^http")+1);
            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));             
            		startActivity(intent);                
            	}
            }
        });
	}
	
	private void ReadMyPushMessage()
	{
		// The user value is sent as the Userid query parameter. execute() runs doInBackground off
		// the UI thread, and its result comes back through onPostExecute.
		String sUrl = ((LibtechGlobal)this.getApplicationContext()).GLOBAL_LIBRARY_URL +	"/PushService/GetMyPushMessage?Userid=" + userID;
		new  ReadMyPushMessage_AsyncTask().execute(sUrl);
	}

	private class ReadMyPushMessage_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;
		protected JSONObject doInBackground(String... Url) {

			
			try {
				// If the download throws, an empty JSONObject is returned instead. getJSONArray on
				// it then throws JSONException in onPostExecute, which ends in the connection
				// toast.
				jsonobject = new JSONmethod().downloadUrl(Url[0], MyPushList.this);
				
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
				jsonobject = new JSONObject();
			}
			
			return jsonobject;
		}

		protected void onPostExecute(JSONObject result) {
			
			if(result != null)
			{
				try {
					
					JSONArray messageList = result.getJSONArray("_MyPushData");
					
					if(messageList != null)
					{
						for (int i = 0; i < messageList.length(); i++) {
							
							HashMap<String, Object> mapList = new HashMap<String, Object>();
							 
							JSONObject resultObject = messageList.getJSONObject(i);
							
							// Uses the first 16 characters of PushStringId as the shown date and
							// replaces every "시" in them with ":". The id must be at least 16
							// characters long.
							String receiveTime = resultObject.getString("PushStringId").substring(0, 16);
							receiveTime = receiveTime.replace("시", ":");
							mapList.put("l_date", receiveTime);
							mapList.put("l_title", resultObject.getString("PushStringTitle") );
							mapList.put("l_message", resultObject.getString("PushStringMessage"));
		
							// mapList put 해준 곳을
						    // ArrayList에 넣어주고 
							mylist.add(mapList);
		
					    }
						
						// The adapter wraps mylist itself rather than a copy. If a JSONException
						// stops the loop part way, rows added so far stay in mylist but no adapter
						// is set.
						mAdapter = new ListViewAdapter( MyPushList.this , mylist);
					    mAdapter.notifyDataSetChanged();
					    listview.setAdapter(mAdapter);
						
					}
				}
				catch(JSONException e)
				{
					Log.e("log_tag", "Error parsing data "+e.toString());
					Toast.makeText(MyPushList.this, " 모바일 또는 서버 네트워크의 연결상태가 좋지 않습니다.", Toast.LENGTH_SHORT).show();
				}
			}
			
		}	
	}
	
	
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Home only finishes this activity, the same as the back button.
		case R.id.homeBtn: {
			finish();
			break;
		}
		 
		default: break;
		 
		} 
	 } 
	
	
	/**
	 * Builds list rows from the maps in mData. getItem and getItemId both return the position, not
	 * the map.
	 */
	public class ListViewAdapter extends BaseAdapter {
		
		private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		
		public ListViewAdapter(Context context, List<HashMap<String, Object>> mData_) {
			mData = mData_;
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

			// A fresh row is inflated from pushmsglistview on every call.
			View view = getLayoutInflater().inflate(R.layout.pushmsglistview, parent, false);
			   
			TextView date = (TextView) view.findViewById(R.id.text_pushDate);
			TextView title = (TextView) view.findViewById(R.id.text_pushtitle);			


			TextView message = (TextView) view.findViewById(R.id.text_pushmessage);
			
			// The keys and String casts must match what onPostExecute puts into each map.
			date.setText((String)mData.get(position).get("l_date"));
			title.setText((String)mData.get(position).get("l_title"));
			message.setText((String)mData.get(position).get("l_message"));
			 
			return view;
		}
	}
}
