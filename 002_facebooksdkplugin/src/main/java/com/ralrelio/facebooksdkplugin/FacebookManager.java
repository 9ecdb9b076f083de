/*
 * Runs a Facebook login and then a Graph API GET, and reports the outcome to a delegate service.
 * All state is static and shared across calls. init stores the hosting Activity and initializes
 * the SDK, and setDelegate stores the result receiver. authorize starts the login and creates the
 * CallbackManager that onActivityResult later forwards to, so authorize must run before any
 * activity result arrives. Each callback writes a "status" into the caller's own params map and
 * passes that map to callBack, which sends it to the delegate and finishes the Activity.
 */
package com.ralrelio.facebooksdkplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrelio.apkplugutils.AppTreeOSGIService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

public class FacebookManager {

    /**
     * Activity used to start the login and finished by callBack after a result is reported; null
     * until init runs.
     */
    private static Activity mActivity = null;
    /**
     * Receiver of results; while it is null, callBack skips reporting and only finishes the
     * Activity.
     */
    private static AppTreeOSGIService mDelegate = null;

    public static void init(Activity activity ) {
        mActivity = activity ;
        FacebookSdk.sdkInitialize(mActivity);
    }

    public static void setDelegate(AppTreeOSGIService delegate){
        mDelegate = delegate ;
    }

    /**
     * A new instance is created on every successful authorize call and replaces any earlier one.
     */
    private static CallbackManager callbackManager = null ;
    public static int CallbackManager_RequestCode = 0xface;
    /**
     * Reads four optional string keys from params and reuses the same map for the result, so the
     * caller's map gains keys such as "status", "user_id" and "response_data".
     */
    public static void authorize(final HashMap<Object, Object> params){

        String facebookId = (String) params.get("facebookId") ;
        String facebookKey = (String) params.get("facebookKey") ;
        String preRequest = (String) params.get("facebook_pre_request") ;
        String permissionsList = (String) params.get("permissionsList") ;
        // Missing keys get defaults here: the Graph path falls back to "/me" and the fields list
        // to a fixed comma-separated set of profile fields.
        if(facebookId == null) facebookId = "YOUR_FACEBOOK_APP_ID" ;
        if(preRequest == null) preRequest = "/me" ;
        if(permissionsList == null) permissionsList = "token_for_business,id,name,email,age_range,link,locale,timezone,gender, birthday";
        // Final copies are needed because the anonymous callbacks below capture these values.
        final String final_preRequest = preRequest ;
        final String final_permissionsList = permissionsList ;

        // The application id is set before the initialization check, so it is in place when login
        // starts.
        FacebookSdk.setApplicationId(facebookId);
        // If the SDK is not initialized, an error is reported right away and no login is started.
        if(FacebookSdk.isInitialized()){
            callbackManager = CallbackManager.Factory.create();
            // Login asks only for "public_profile"; the fields list is sent later as the "fields"
            // parameter of the Graph request.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            // The user id and expiry come from the current token; expiry is stored
                            // as the string "true" or "false".
                            params.put("user_id",accessToken.getUserId());
                            String isExpired = "false";
                            if(accessToken.isExpired()){
                                isExpired = "true";
                            }
                            params.put("isExpired",isExpired );

                            try {
                                Bundle parameters = new Bundle();
                                parameters.putString("fields", final_permissionsList);
                                // Builds a GET on the chosen path (by default "/me") using the
                                // token returned by the login.
                                GraphRequest request = new GraphRequest(
                                        loginResult.getAccessToken(),
                                        final_preRequest,
                                        parameters,
                                        HttpMethod.GET,
                                        new GraphRequest.Callback() {
                                            public void onCompleted(GraphResponse response) {
                                                // On failure, only status "error" is added; on
                                                // success, the raw response body is stored under
                                                // "response_data".
                                                if(response.getError() != null){
                                                    params.put("status","error");
                                                }else{
                                                    params.put("status","success");
                                                    params.put("response_data",response.getRawResponse());
                                                }
                                                callBack(params);
                                            }
                                        });
                                // Runs in the background, so callBack is invoked later from
                                // onCompleted rather than from this method.
                                request.executeAsync();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            params.put("status","cancel");
                            callBack(params);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            params.put("status","error");
                            // The reason is "Error:" followed by the exception's string form.
                            params.put("reason","Error:"+exception );
                            callBack(params);
                        }
                    });
        }else{
            params.put("status","error");
            params.put("reason","Error:initialization failed" );
            callBack(params);
        }

    }

    /**
     * Wraps params under "callback_params" next to action "callback". When params is null, only
     * the action key is sent. The delegate is notified before the Activity is finished.
     */
    public static void callBack(Object params){
        if(mDelegate == null){
            if(mActivity != null){
                mActivity.finish();
            }
            return ;
        }
        HashMap<Object,Object> datas = new HashMap<>();
        datas.put("action","callback");
        if(params != null){
            datas.put("callback_params",params);
        }
        mDelegate.AppTreeOSGIService(datas);
        if(mActivity != null){
            mActivity.finish();
        }
    }

    /**
     * The hosting Activity must forward its results here so that the login outcome reaches the
     * callbacks registered in authorize.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode,resultCode,data );
    }
}
