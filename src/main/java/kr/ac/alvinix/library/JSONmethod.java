/*
 * Fetches a URL with a blocking HTTP GET and parses the whole response body as one JSON object.
 * downloadUrl sets up a fresh client, reads the entity through convertStreamToString, and falls
 * back to an object of the form {"jsonerror":"error"} when nothing was parsed. The json and
 * errorJson fields carry the outcome from the try block into finally, so an instance serves one
 * call; Login creates a new one per request and calls it from an AsyncTask's background method.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class JSONmethod{

    LCCommon LC = new LCCommon();
    String result = "{\"jsonerror\":\"error\"}";
    JSONObject errorJson = null;
    JSONObject json = null;
    String Tag = "CHECK!";
    
    /** 주어진 URL에 접속해서 결과를 JSON 객체로 돌려줌 (실패 시 오류 JSON) */
    public JSONObject downloadUrl(String myurl, Activity n_Activity) throws IOException
    {
        HttpClient httpclient = new DefaultHttpClient();
        // The client's default user agent is read first so that the string from LC.SetUserAgent is
        // appended to it rather than replacing it.
        String g_user_agent = httpclient.getParams().getParameter(CoreProtocolPNames.USER_AGENT).toString();
        
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, g_user_agent + LC.SetUserAgent(n_Activity));
        
        HttpParams params = httpclient.getParams();
        // Both limits are in milliseconds: 20000 allows 20 seconds to connect and 20 seconds of
        // silence on an open socket before the request fails into the catch block.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        
        HttpGet httpGet = new HttpGet(myurl);
        try
        {
            httpGet.setParams(params);
            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // With no entity nothing is parsed and json stays null, so the method falls through to
            // return the error object built in finally.
            if (entity != null)
            {
                InputStream instream = entity.getContent();
                result= convertStreamToString(instream);//-- 한줄로 모두 가져올때.
                // A body that is not a JSON object throws here, which leaves json null so that
                // finally builds the error object.
                json = new JSONObject(result);
                instream.close();
                return json;
            }
 
        }catch(Exception e)
        {
        e.printStackTrace();
        Log.e("JSONmethod_error", e.toString());
        
        }finally{
            // finally also runs before the success return, and this null check keeps errorJson
            // unbuilt there; failures return errorJson, which stays null only if building it
            // fails.
            if(json == null){
                try{errorJson = new JSONObject().put("jsonerror", "error");
                 }catch(Exception e){
                        Log.e("JSONmethod", "Json Error in http connection "+e.toString());
                }
            }
            //close connection
            httpclient.getConnectionManager().shutdown();
        }
        
        return errorJson;
    }
 
    /** input stream 데이터를 문자열로 바꾸기 */
    private static String convertStreamToString(InputStream is) 
    {
        // readLine strips line terminators, so each line gets "\n" appended back, which the JSON
        // parser treats as whitespace: a body "{\n}" comes back as "{\n}\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
                }
            } catch (IOException e) 
            {
                // An IOException mid-read is only printed, so the caller gets whatever lines were
                // read before it.
                e.printStackTrace();
            } finally
            {
                try
                {
                    // The stream is closed here on every path, so the close in downloadUrl comes
                    // second.
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
 
}
