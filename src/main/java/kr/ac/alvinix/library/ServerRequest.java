/*
 * Runs one form POST on its own thread. Each map entry becomes a UTF-8 URL-encoded field, and the
 * response goes to the given ResponseHandler. Errors are only logged.
 */
package kr.ac.alvinix.library;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 폼 값을 POST로 보내고 응답을 ResponseHandler에 넘기는 스레드 (결과는 ResponseHandler가 Handler에 알린다)
 */
public class ServerRequest extends Thread {
	private final String url;
	private final HashMap<Object, Object> form;
	private final ResponseHandler<String> responseHandler;

	public ServerRequest(String url, HashMap<Object, Object> form, ResponseHandler<String> responseHandler, Handler handler) {
		this.url = url;
		this.form = form;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> fields = new ArrayList<NameValuePair>();
			for (Map.Entry<Object, Object> field : form.entrySet()) {
				// Keys and values go through String.valueOf, so a null value is sent as the text
				// null.
				fields.add(new BasicNameValuePair(String.valueOf(field.getKey()), String.valueOf(field.getValue())));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			httpclient.execute(post, responseHandler);
		} catch (Exception e) {
			Log.e("ServerRequest", e.toString());
		} finally {
			// Shutting down in finally releases the client's connections after success or failure.
			// A new client is made on each run.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
