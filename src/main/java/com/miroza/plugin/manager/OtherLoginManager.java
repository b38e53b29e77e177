/*
 * Signs users in through Google (via Firebase Auth), Facebook or Naver and passes the resulting
 * token on. The token goes to the bind listener if one is set, otherwise to the login presenter;
 * Naver uses only the presenter. Failures go to callBack along with the login type stored by
 * login. init must run first because it initializes Firebase and the Naver SDK. The host activity
 * must forward onActivityResult, because the Google and Facebook flows finish there. Receivers
 * depend on setter order: setCallBack and setLoginPresenter clear the bind listener, and
 * setBindCallk clears callBack.
 */
package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.paypwd.presenter.LoginPresenter;
import com.miroza.listener.BKArgsListener;
import com.miroza.listener.BKLoginInf;
import com.miroza.plugin.listener.NaverInf;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.protocol.param.FaceBookParams;
import com.miroza.protocol.param.GoogleParams;
import com.miroza.protocol.param.NaverParams;

import java.util.ArrayList;
import java.util.List;

public class OtherLoginManager {

    private final String TAG = "OtherLoginManager";

    private LoginPresenter loginPresenter;

    private FirebaseAuth mAuth;
    private CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Request code for the Google sign-in intent; onActivityResult matches on it.
     */
    private final int GoogleCode = 2001;
    private final int FaceBookCode = 2002;

    private BKLoginInf callBack;
    private BKArgsListener bindBKListener;
    /**
     * Set by login and passed back with each failure, so the receiver knows which provider failed.
     */
    private LoginType curLogin;

    private long lastClickLoginTime = 0;
    private final long mDelay = 3000;
    /**
     * While true, user ids and sign-in details are written to the log.
     */
    private boolean debug = true;

    private static class LoginManagerBuilder{
        public static final OtherLoginManager INSTANCE = new OtherLoginManager();
    }

    public static OtherLoginManager getInstance(){
        return LoginManagerBuilder.INSTANCE;
    }

    /**
     * FirebaseApp must be initialized before googleLogin calls FirebaseAuth.getInstance. The Naver
     * credentials come from AppProperties.
     */
    public void init(Context context){
        FirebaseApp.initializeApp(context);
        NaverManagerInf.getInstance().loginInit(context, AppProperties.getNaverClientId(), AppProperties.getNaverClientSecret(), AppProperties.getNaverClientName());
    }

    /**
     * Records the provider first so that failure callbacks can report it.
     */
    public void login(Activity activity, LoginType type){
        curLogin = type;
        switch (type){
            case GOOGLE:
                googleLogin(activity);
                break;
            case FACEBOOK:
                facebookLogin(activity);
                break;
            case NAVER:
                naverLogin(activity);
                break;
        }
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        this.bindBKListener = null;
        this.loginPresenter = loginPresenter;
    }

    public void setCallBack(BKLoginInf callBack) {
        this.bindBKListener = null;
        this.callBack = callBack;
    }

    /**
     * Bind mode: a successful Google or Facebook login goes to this listener instead of the
     * presenter, and callBack is cleared.
     */
    public void setBindCallk(BKArgsListener bindBKListener) {
        this.callBack = null;
        this.bindBKListener = bindBKListener;
    }

    /**
     * Builds a client that requests an ID token for the app's Google client id, plus the email,
     * then opens the sign-in screen. The account arrives in onActivityResult under GoogleCode.
     * mAuth is fetched here because firebaseAuthWithGoogle uses it.
     */
    private void googleLogin(Activity activity){
        mAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppProperties.getGoogleClientId())
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, GoogleCode);
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success the receiver gets the
     * Firebase user's ID token, not the Google one, read with forceRefresh false so a cached token
     * may be returned. On failure only callBack is told.
     */
    private void firebaseAuthWithGoogle(Activity activity, String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<com.google.firebase.auth.AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.e(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            if(debug){
                                Log.e(TAG, "id="+user.getUid());
                            }

                            if(bindBKListener!=null){
                                bindBKListener.onSuccess(user.getIdToken(false).getResult());
                            }else if(loginPresenter!=null){
                                loginPresenter.loginGoogle(activity, new GoogleParams(user.getIdToken(false).getResult()));
                            }
                        } else {
                            if(callBack!=null){
                                callBack.onFail("google login fail", curLogin);
                            }
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * Logging out first makes each attempt start without a current Facebook session. The login
     * screen is launched before registerCallback; this still works because the result arrives
     * later through callbackManager in onActivityResult. A new CallbackManager is created per
     * attempt and kept in the field for that forwarding.
     */
    private void facebookLogin(Activity activity){
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(debug)
                    Log.e(TAG, "ssss facebook loginResult: "+loginResult.getAccessToken().getUserId());
                // After login, a Graph me request fetches the email. The bind listener or
                // presenter is called only from this request's callback.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    (object, response) -> {
                        // mail stays empty if the request reports an error, if the response has no
                        // email field, or on any exception, and login still proceeds with the
                        // access token.
                        String mail = "";
                        try {
                            if (response.getError() != null) {
                                // handle error
                                if(debug)
                                    Log.e(TAG, "email error: "+response.getError());
                            } else {
                                mail = object.getString("email");
                                if(debug)
                                    Log.e(TAG, "email scuccess");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(bindBKListener!=null){
                            bindBKListener.onSuccess(loginResult.getAccessToken(), mail);
                        }else if(loginPresenter!=null){
                            loginPresenter.loginFacebook(activity, new FaceBookParams(loginResult.getAccessToken(), mail));
                        }
                });
                // Requests name and email fields, though only email is read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "last_name,first_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "ccc facebook : ");
                if(callBack!=null){
                    callBack.onFail("facebook cancel", curLogin);
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "eee facebook error: "+error);
                if(callBack!=null){
                    callBack.onFail(error.getMessage(), curLogin);
                }
            }
        });
    }

    /**
     * A Naver success goes only to the presenter, never to a bind listener. On failure, the token
     * argument carries the message passed to callBack.
     */
    private void naverLogin(Activity act){
        NaverManagerInf.getInstance().login(act, new NaverInf() {
            @Override
            public void login(boolean ok, String token) {
                if(ok){
                    if(loginPresenter!=null){
                        loginPresenter.loginNaver(act, new NaverParams(token));
                    }
                }else{
                    if(callBack!=null){
                        callBack.onFail(token, curLogin);
                    }
                }
            }
        });
    }

    /**
     * Each result is first passed to callbackManager once a Facebook login has created one, then a
     * GoogleCode result is turned into an account. task.getResult throws ApiException when Google
     * sign-in did not succeed, and that becomes a failure prefixed with google: on callBack.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(callbackManager!=null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GoogleCode){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(debug){
                    Log.e(TAG, "firebaseAuthWithGoogle id:" + account.getId());
                    Log.e(TAG, "firebaseAuthWithGoogle token:" + (account.getIdToken() != null));
                }
                firebaseAuthWithGoogle(activity, account.getIdToken());
            } catch (ApiException e) {
                Log.e(TAG, "Google sign in failed: msg="+e+"  code="+e.getStatusCode());
                if(callBack!=null){
                    callBack.onFail("google:"+e.getMessage(), curLogin);
                }
            }
        }
    }
}
