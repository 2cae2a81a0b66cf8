/*
 * Reports this device's Firebase push token to the library server, or clears it, by sending
 * pushid, userid and phonename to the base URL plus "/PushService". Registration waits for the
 * instance ID task, while unregistration sends an empty pushid at once. Both hand the request to a
 * ServerRequest thread together with mResHandler, which reduces the response to "success" or
 * "fail" and posts it to mHandler. mHandler then interrupts that thread and logs the outcome.
 * serverRequest_insert is shared, so a second request replaces the reference that the handler
 * interrupts.
 */
package kr.ac.alvinix.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class MyFirebaseInstanceIDService {
    
    Context mContext;
    public ServerRequest serverRequest_insert  = null;
    LCCommon LC = new LCCommon();
    
    public void sendRegistrationToServer(){
        
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // The token exists only inside this callback, so the whole request is built here
                // and not in sendRegistrationToServer itself.
                String token = task.getResult().getToken();   
                
                // The context comes from LibtechGlobal's static instance, so this needs
                // LibtechGlobal.onCreate to have run, and the cast below needs that class to be
                // the application.
                mContext = LibtechGlobal.getAppContext();
                    
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("pushid", token);
                map.put("userid", LC.GetContextUserRead(mContext,"userid"));
                map.put("phonename", "android");

                String sendMsg = ((LibtechGlobal)mContext).GLOBAL_LIBRARY_URL + "/PushService";                   

                serverRequest_insert = new ServerRequest(sendMsg, map, mResHandler, mHandler);
                serverRequest_insert.start();               
            }
        });
    }
    
    public void sendUnRegistrationToServer(String out_token){
        
            mContext = LibtechGlobal.getAppContext();
            
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            // An empty pushid is what tells this request apart from registration; the user id is
            // still read from the saved session.
            map.put("pushid", "");
            map.put("userid", LC.GetContextUserRead(mContext,"userid"));
            map.put("phonename", "android");
            
            String sendMsg = ((LibtechGlobal)mContext).GLOBAL_LIBRARY_URL + "/PushService";

            serverRequest_insert = new ServerRequest(sendMsg, map, mResHandler, mHandler);
            serverRequest_insert.start();               
    }
    
    /**
     * 응답 핸들러
     */
    private ResponseHandler<String> mResHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            // 응답 메시지
            HttpEntity resEntry = response.getEntity();
            // 핸들러에게 전달할 메시지 객체
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            
            // Only a body that is exactly "success" after trimming whitespace counts as success;
            // an empty body or any other text reports "fail".
            if(EntityUtils.toString(resEntry).trim().equals("success")) {
                bundle.putString("result", "success");
            } else {
                bundle.putString("result", "fail");
            }
            
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            
            // The outcome travels in the message, so the return value carries nothing.
            return null;
        }
    };
    
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * object, so that thread must have one, and handleMessage runs there rather than on the
     * request thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The request thread is interrupted once its result has arrived; this reads the
            // current serverRequest_insert, which may already point to a newer request.
            serverRequest_insert.interrupt();
            Bundle bundle = msg.getData();
            if(bundle.getString("result").equals("success")) {
                Log.e("tag", "메시지 서비스 등록 성공");
            } else {
                Log.e("tag", "메시지 서비스 등록 실패");
            }
        }
    };
}
