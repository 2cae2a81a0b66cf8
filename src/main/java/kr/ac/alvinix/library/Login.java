/*
 * Sends a user's id and password to the library server and, on an "ok" answer, saves the returned
 * account details as the local session. UserLogin builds the login URL from LibtechGlobal
 * templates, starts UserLogin_AsyncTask, and shows a loading dialog. The task downloads JSON
 * through JSONmethod in the background, then on the UI thread either stores the session and greets
 * the user or shows a mismatch dialog. The activity and push flag are kept in fields because the
 * task's callback reads them after UserLogin has returned.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    
    public Activity LoginActivity;
    String Tag = "CHECK!";
    String UserLibraryID = "";
    String pushCheck = "";    
    String differentAppFlag = "";
    LCCommon LC = new LCCommon();
    PushMsgCheck pushMsg = new PushMsgCheck();
    SharedPreference share = new SharedPreference();
        
    public void UserLogin(Activity nowactivity, String strLibraryID, String strPassword, String Clicker_Login_Type, String pushIn, String differentAppFlagIn){
        
        LoginActivity = nowactivity;              
        UserLibraryID = strLibraryID;
        pushCheck = pushIn;                   
        differentAppFlag = differentAppFlagIn;
        
        // An ASCII "&" in the password is swapped for the fullwidth "＆" before
        // LC.GetSpongeEncryptString; each result then passes through LCCommon.TxtEncodeer before
        // filling the @1 and @2 slots.
        String login_action_url =  ((LibtechGlobal)LoginActivity.getApplicationContext()).GLOBAL_LIBRARY_LOGIN
                .replace("@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(strLibraryID)))
                .replace("@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(strPassword.replace("&", "＆"))));
        
        String user_login_url = ((LibtechGlobal)nowactivity.getApplication()).GLOBAL_LIBRARY_URL + login_action_url;
                      
        UserLogin_AsyncTask userlogin = new UserLogin_AsyncTask();
        userlogin.strID = strLibraryID; 
        // The task keeps the raw password, not the encoded form, and that raw value is what
        // onPostExecute saves into the session.
        userlogin.strPassword = strPassword;       
        userlogin.execute(user_login_url);                        
        
        CDialog.showLoading(LoginActivity);
    }
    
    private class UserLogin_AsyncTask extends AsyncTask<String, Integer, JSONObject> {        
        String strID,strPassword;
        JSONObject jsonobject = null;
        
        @Override
        protected JSONObject doInBackground(String... params) {
            
            try {
                // A fresh JSONmethod per request keeps its result fields from an earlier call out
                // of this one; jsonobject stays null if the call throws or returns null.
                jsonobject = new JSONmethod().downloadUrl(params[0], LoginActivity);
 
            }catch(Exception e) {
                Log.d("Background Task",  e.toString());
            }
            return jsonobject;
        }
 
        @Override
        protected void onPostExecute(JSONObject result){
            String LoginOkString="";
            String strActivePhoneID= "-";
            
            // For a null result nothing is shown except closing the loading dialog.
            if(result != null){
                try {
                    // Both keys are read before the "ok" check, so the {"jsonerror":"error"}
                    // object from a failed download throws JSONException here and ends in the
                    // network-problem toast, not the password dialog.
                    LoginOkString = result.get("libtechAccountLogon").toString();       
                    strActivePhoneID = result.get("libtechAccountPhoneNumber").toString();
                    
                    if(LoginOkString.equals("ok")){
                        String strName = result.get("libtechAccountName").toString();
                        String strDepart = result.get("libtechAccountDepart").toString();
                        String strDepartName = result.get("libtechAccountDepartName").toString();
                        String iSystemlevel = result.get("libtechAccountSystemlevel").toString();
                        String userstatuscode = result.get("libtechAccountStatuscode").toString();
                        String strUserlevel = result.get("libtechAccountUserlevel").toString();
                        String strEmail = Uri.encode(result.get("libtechAccountEmail").toString());
                        String strUserID = result.get("libtechAccountUserid").toString();
                        
                        String useragreetxt = "";
                        // The agreement text defaults to empty when the key is absent or JSON
                        // null; the other account keys are required, and any missing one jumps to
                        // the catch before anything is saved.
                        if (!result.isNull("libtechUserInfoAgree"))
                            useragreetxt = result.get("libtechUserInfoAgree").toString();
                        
                        //--사용자별 세션 생성       
                        LC.LocalFileSave(LoginActivity, strUserID, strPassword, strName, strActivePhoneID, strDepart, strDepartName, iSystemlevel, userstatuscode, strUserlevel, strEmail, useragreetxt);
                        
                        String loginFinishAdd ="";
                        // The display name is read back from the session just written, so this
                        // relies on LocalFileSave having run first.
                        loginFinishAdd = "["+ LC.GetUserRead(LoginActivity,"username")+"]님 로그인에 성공하였습니다.";
                        LC.clickerToast(LoginActivity, loginFinishAdd);
                        
                        // Push registration runs only when the caller passed exactly "pushyes".
                        if(pushCheck.equals("pushyes")){
                            pushMsg.PushCheck(LoginActivity, "new");
                        }
                        
                    }else{
                        LC.ClickerConfirmDialog(LoginActivity, "입력하신 아이디 혹은 비밀번호가 일치하지 않습니다.");                        
                    }
                    
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data "+e.toString());
                    LC.clickerToast(LoginActivity, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
                }
                             
            }
            // Runs after every branch, including caught parse errors and a null result, so the
            // loading dialog is dismissed in each case.
            CDialog.hideLoading();
        }
    }
}
