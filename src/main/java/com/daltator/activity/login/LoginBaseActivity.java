/*
 * Hosts the login screen, which shows Fm_LoginMain in the flLoginMain container, and turns a
 * Facebook sign-in or a sign-up form into a server-side user. facebookLogin opens a Facebook
 * session that asks for email and fetches the /me user. It hands the access token to insertUser,
 * which posts the user to the server. On success, insertUser stores the reply through MainUserCtrl
 * and calls loginSuccess on the main thread, and a subclass picks the next screen through
 * startActivityWithTOP. The isFacebookLoging flag is shared by all these callbacks and blocks a
 * second Facebook attempt until an error path clears it.
 */
package com.daltator.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * 로그인, facebook, google 정보 받아오기, 유저정보 저장
 */
public abstract class LoginBaseActivity extends FandomBaseActivity {
    /**
     * Created in onCreate; onActivityResult forwards request code 1000 to it, so it must exist
     * before any result arrives.
     */
    private Fm_LoginMain fmLoginMain;

    /**
     * Set when a Facebook attempt starts and cleared on the error and rejection paths below, so
     * repeated taps on facebookLogin do nothing while one attempt is pending.
     */
    private boolean isFacebookLoging = false;

    public LoginBaseActivity() {
        // The layout and container ids given to the base class are the same ones used by
        // setContentView and replaceFragment.
        super(R.layout.activity_login, R.id.flLoginMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // google_connect
        MainUserCtrl.getInstance().googlePlusInit(this);
        // Google Plus is initialised and logged out before the activity is registered, so each
        // visit to this screen starts with no leftover Google sign-in.
        MainUserCtrl.getInstance().googlePlusLogout();
        MainUserCtrl.getInstance().googlePlusSetActivity(this);

        setTitle(R.string.login);

        fmLoginMain = new Fm_LoginMain();
        // false is passed for isAddBack, so this first fragment is not placed on the back stack.
        replaceFragment(fmLoginMain, false);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 is routed only to the login fragment. Any other result goes to the base class
        // and then to the active Facebook session, which finishes the login started by
        // openForRead.
        if (requestCode == 1000) {
            fmLoginMain.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** GoogleAnalytics */
    @Override
    public void onStart() {
        super.onStart();
        // The analytics event is sent once per onStart, and only when Values.USE_GA is on.
        if (Values.USE_GA) {
            GAHelper.sendEvent("BASIC_", "Login", "LoginActivity", "", 1L);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void replaceFragment(Fragment fragment, boolean isAddBack) {
        // isAddBack is passed through to decide whether the swap in flLoginMain is added to the
        // back stack.
        ViewUtil.replaceFragment(this, R.id.flLoginMain, fragment, isAddBack);
    }

    /**
     * 로그인 성공하면 종합하여 할일들
     */
    protected void loginSuccess(UserInfoDTO userInfoDTO) {
        // Called after MainUserCtrl.setAllUserData has stored the server reply.
        MainUserCtrl.getInstance().loginSuccess(this, userInfoDTO, true);

        // currAddictedDTO is read only after MainUserCtrl.loginSuccess has run; its artistID
        // decides between handing off to the subclass and closing the activity.
        AddictedDTO dto = MainUserCtrl.getInstance().currAddictedDTO;
        if (dto.artistID != null) {
            startActivityWithTOP(dto);
        } else {
            finish(); // 가입하기 버튼으로 로그인 했을 시 디폴트 설정이 없다면 종료
        }
    }

    /**
     * Subclasses open the next screen here; it is reached only when the dto has a non-null
     * artistID.
     */
    public abstract void startActivityWithTOP(AddictedDTO dto);

    /****************************************************************************************
     * facebook이 회원정보 전달받기 위해 사용하는 코드
     ****************************************************************************************/
    public void facebookLogin() {
        // Repeat calls are ignored until isFacebookLoging is cleared.
        if (!isFacebookLoging) {
            isFacebookLoging = true;

            List<String> permissions = new ArrayList<String>();
            // email is the only read permission requested.
            permissions.add("email");

            // allowLoginUI is true, so openActiveSession always builds, registers and opens a new
            // session, and the callback below runs on each session state change.
            openActiveSession(this, true, new Session.StatusCallback() {
                @Override
                public void call(final Session session, SessionState state, Exception exception) {
                    // An exception clears the flag, but execution still reaches the isOpened check
                    // below.
                    if (exception != null) {
                        isFacebookLoging = false;
                        System.out.println("facebook openActiveSession Error : " + exception);
                    }

                    // The /me request is sent only once the session reports it is opened.
                    if (session.isOpened()) {
                        // make request to the /me API
                        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                            @Override
                            // callback after Graph API response with user object
                            public void onCompleted(GraphUser user, Response response) {
                                if (response.getError() != null) {
                                    // Error code -1 is shown as the NeedInternet message; any
                                    // other error code is shown as the generic connection failure.
                                    if (response.getError().getErrorCode() == -1) {
                                        DialogUtil.getInstance().showToast(LoginBaseActivity.this, R.string.NeedInternet);
                                    } else {
                                        DialogUtil.getInstance().showToast(LoginBaseActivity.this, R.string.connectFail);
                                    }
                                    isFacebookLoging = false;

                                } else if (user != null) {
                                    UserInfoDTO userInfoDTO = new UserInfoDTO();

                                    // set facebook user data
                                    userInfoDTO.fbAccessToken = session.getAccessToken();
                                    userInfoDTO.loginType = UserInfoDTO.LoginType.Facebook;

                                    // A null TextView makes insertUser report duplicate or
                                    // withdrawn replies as toasts.
                                    insertUser(userInfoDTO, null);

                                } else {
                                    isFacebookLoging = false;
                                }
                            }

                        });
                        request.executeAsync();

                    } else {
                        System.out.println("Facebook session is not opened");
                    }
                }
            }, permissions);
        }
    }

    // create session
    private Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions) {
        // The request carries the permissions and callback, and openForRead below starts it;
        // facebookLogin ignores the returned session.
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);

        Session session = new Session.Builder(activity).build();
        // The session is opened if it loaded a cached token or if the login UI is allowed;
        // otherwise null is returned.
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
        } else {
            session = null;
        }
        return session;
    }

    /****************************************************************************************
     * 회원가입/ facebookLogin시 로그인을 위해 실행하는 함수
     ****************************************************************************************/
    Handler handler = new Handler();

    public void insertUser(final UserInfoDTO userInfoDTO, final TextView tvInvailInfo) {
        // The progress dialog shown here is dismissed only in OnThreadEnd.
        DialogUtil.getInstance().showProgressDialog(this, R.string.registering);

        // tvInvailInfo may be null; rejection messages then fall back to toasts in
        // showInvaildInfo.
        RequestData.get().requestPost(InitUrlHelper.insertUserWith(userInfoDTO),
                new RequestDataListener() {
                    @Override
                    public void OnThreadStart() {
                    }

                    @Override
                    public void OnThreadEnd() {
                        DialogUtil.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void OnFail() {
                        isFacebookLoging = false;
                    }

                    @Override
                    public void OnDownloadComplete(String resultCode, String rawJson) {
                        // resultCode is tested in this order: success, duplicated email,
                        // duplicated nickname, withdrawn, then anything else.
                        if (RequestDataHelper.isSuccess(resultCode)) { // 가입성공
                            final UserInfoDTO dto = userInfoDTO;
                            try {
                                // If setAllUserData throws, the error is printed and the post
                                // below is skipped, so loginSuccess never runs.
                                MainUserCtrl.getInstance().setAllUserData(rawJson, dto);

                                // loginSuccess is posted through the handler created with the
                                // activity, so it starts or finishes activities on that thread
                                // rather than the request thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginSuccess(userInfoDTO);
                                    }
                                });
                            } catch (Exception e) {
                                System.out.println("insertUser success handler Error : " + e);
                            }

                        } else if (RequestDataHelper.isDuplicatedEmail(resultCode)) { // email이 이미 존재하는 경우
                            showInvaildInfo(tvInvailInfo,R.string.duplicateEmail);

                        } else if (RequestDataHelper.isDuplicatedNickName(resultCode)) { // name이 이미 존재하는 경우
                            showInvaildInfo(tvInvailInfo, R.string.duplicatedID);

                        } else if (RequestDataHelper.isWithdraw(resultCode)) { // 탈퇴된 유저의 경우
                            showInvaildInfo(tvInvailInfo, R.string.withdrawnID);
                            // For a withdrawn account, the Google Plus login is dropped and the
                            // Facebook session is closed with its cached token cleared, so the
                            // next attempt starts without either.
                            if (userInfoDTO.loginType == UserInfoDTO.LoginType.GooglePlus) {
                                MainUserCtrl.getInstance().googlePlusLogout();
                            }
                            if (Session.getActiveSession() != null) {
                                Session.getActiveSession().closeAndClearTokenInformation();
                            }
                            Session.setActiveSession(null);

                        } else {
                            // Any unrecognised code clears the flag and shows the generic
                            // connection failure.
                            isFacebookLoging = false;
                            DialogUtil.getInstance().showToast(LoginBaseActivity.this, R.string.connectFail);
                        }
                    }
                });
    }

    // 실패 메시지를 띄우기 위한 함수 (TextView가 없으면 토스트로 표시)
    private void showInvaildInfo(TextView tvInvailInfo, int stringID) {
        // Clearing the flag here covers the duplicate and withdrawn replies, which have no other
        // reset.
        isFacebookLoging = false;
        if (tvInvailInfo != null) {
            // Visibility is changed only when the view is not already shown; the text is always
            // replaced.
            if (!tvInvailInfo.isShown()) {
                tvInvailInfo.setVisibility(View.VISIBLE);
            }
            tvInvailInfo.setText(stringID);
        } else {
            DialogUtil.getInstance().showToast(this, stringID);
        }
    }

}
