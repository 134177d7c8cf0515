/*
 * Presenter between the login screen (ILoginView) and the back ends. It checks connectivity before
 * each step, runs phone verification through SMSSDK, and handles email login and activation
 * through LoginModel and AccountInfoVo. Every outcome goes back to the screen as a call on
 * iLoginView, mostly from asynchronous callbacks. SMS results arrive only through the handler eh,
 * so registerEventHandler must run before getVerificationCode or submitVerificationCode, and
 * unregisterEventHandler when the screen is done. The email and sign-up paths share state through
 * the static Constants.CURRENT_ACCOUNT: they read it after a user lookup and set it after a
 * sign-up or login.
 */
package com.jalvivo.cloudpillow.presenter;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.imp.BmobCloudCallBack;
import com.jalvivo.cloudpillow.model.LoginModel;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.view.ILoginView;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresent {
    /**
     * The view that receives every result. It is fixed at construction and called from network and
     * SMS callbacks.
     */
    private ILoginView iLoginView;
    public LoginPresent(ILoginView iLoginView){
        this.iLoginView = iLoginView;
    }
    /**
     * Log tag, used only when the fallback login in signUp fails.
     */
    private final String TAG = LoginPresent.class.getSimpleName();

    /**
     * @param context       上下文
     * @param isEmail       是否是邮箱
     */
    public void gainVerification(Context context , boolean isEmail){
        // A return of -1 from isNetworkAvailable is treated as no connection. The view is told and
        // no verification step starts.
        if (MyApplication.instance.isNetworkAvailable() == -1) {
            iLoginView.network_error();
        } else {
            // Only picks which input the view should check next. Sending a code or an email is
            // started later by getVerificationCode or sendEmail.
            if (isEmail) {
                iLoginView.verify_email();
            } else {
                iLoginView.verify_phoneNum();
            }
        }
    }

    /**
     *
     * @param account               手机号或邮箱
     * @param isEmail               是否为邮箱
     */
    public void loginAccount(String account,boolean isEmail){
        // Same connectivity gate as gainVerification. For a phone number, the view is first asked
        // to check the code before login_phoneNum can follow from the SMS callback.
        if (MyApplication.instance.isNetworkAvailable() == -1) {
            iLoginView.network_error();
        } else {
            if (isEmail) {
                iLoginView.login_email();
            } else {
                iLoginView.codeNum_verify();
            }
        }
    }

    /**
     * 短信验证事件回调
     */
    EventHandler eh=new EventHandler(){
        // Called by SMSSDK for both the get-code and submit-code events. A complete result maps to
        // login_phoneNum or gain_succeed; any other result is turned into an error message for the
        // view.
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    iLoginView.login_phoneNum();
                }
                else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //验证码发送成功
                    iLoginView.gain_succeed();
                }
            }else {
                // A UserInterruptException while requesting a code is dropped without any view
                // callback.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && data != null && data instanceof UserInterruptException){
                    return;
                }
                //错误码
                try {
                    // The error message is expected to be JSON with a "detail" field, and that
                    // text is shown. If it is not JSON, the catch below shows the raw message
                    // instead.
                    JSONObject obj = new JSONObject(((Throwable) data).getMessage());
                    int status = (int) obj.get("status");
                    String error_str = (String) obj.get("detail");

                    iLoginView.reminder_error(error_str);
                }catch (JSONException e){
                    e.printStackTrace();
                    iLoginView.reminder_error(((Throwable) data).getMessage());
                }
            }
        }
    };

    /**
     * Registers the same eh instance that unregisterEventHandler removes, so the two calls pair
     * up.
     */
    public void registerEventHandler(){
        SMSSDK.registerEventHandler(eh);
    }

    public void unregisterEventHandler(){
        SMSSDK.unregisterEventHandler(eh);
    }

    /**
     * Returns at once. The result arrives later in eh as EVENT_GET_VERIFICATION_CODE.
     */
    public void getVerificationCode(String country,String phoneNum){
        SMSSDK.getVerificationCode(country,phoneNum);
    }
    /**
     * The result arrives in eh as EVENT_SUBMIT_VERIFICATION_CODE, and success leads to
     * login_phoneNum.
     */
    public void submitVerificationCode(String country,String phoneNum,String code){
        SMSSDK.submitVerificationCode(country,phoneNum,code);
    }

    /**
     * Email login in two steps: look up the user by address, then log in only if the account's
     * email has been verified.
     */
    public void loginEmail(final String emailAddress){
        LoginModel.getInstance().findBmobUser(emailAddress, new BmobCloudCallBack() {
            @Override
            public void BmobCallBack(Message message) {
                switch (message.what){
                    case Constants.BmobCloud_SUCCEED:
                        // The success path reads the shared Constants.CURRENT_ACCOUNT, not the
                        // message. If it is null, no view callback is made.
                        if (Constants.CURRENT_ACCOUNT != null){
                            // A null getEmailVerified counts as not verified, so the account is
                            // reported as not activated.
                            if (Constants.CURRENT_ACCOUNT.getEmailVerified() != null && Constants.CURRENT_ACCOUNT.getEmailVerified()){
                                // Logs in with the found account's username passed in both
                                // argument positions.
                                LoginModel.getInstance().loginByAccount(Constants.CURRENT_ACCOUNT.getUsername(), Constants.CURRENT_ACCOUNT.getUsername(), new BmobCloudCallBack() {
                                    @Override
                                    public void BmobCallBack(Message message) {
                                        if (message.what == Constants.BmobCloud_SUCCEED){
                                            iLoginView.login_succeed();
                                        }else if (message.what == Constants.BmobCloud_FAILURE){
                                            iLoginView.reminder_error(message.obj.toString());
                                        }
                                    }
                                });
                            }else {
                                iLoginView.reminder_error(MyApplication.instance.getString(R.string.login_not_activate));
                            }
                        }
                        break;
                    case Constants.BmobCloud_FAILURE:
                        iLoginView.reminder_error(message.obj.toString());
                        break;
                    // No account matches the address, so the view shows the email reminder string.
                    case Constants.Login_FindUser_NULL:
                        iLoginView.reminder_error(MyApplication.instance.getString(R.string.login_reminder_email));
                        break;
                }
            }
        });
    }

    /**
     * Sends an activation email. For an existing account it logs in, clears emailVerified,
     * requests a verification email, then logs out. For an unknown address it signs up a new
     * account.
     */
    public void sendEmail(final  String emailAccount){
        LoginModel.getInstance().findBmobUser(emailAccount, new BmobCloudCallBack() {
            @Override
            public void BmobCallBack(Message message) {
                switch (message.what){
                    case Constants.BmobCloud_SUCCEED:
                        if (Constants.CURRENT_ACCOUNT != null){
                            LoginModel.getInstance().loginByAccount(Constants.CURRENT_ACCOUNT.getUsername(), Constants.CURRENT_ACCOUNT.getUsername(), new BmobCloudCallBack() {
                                @Override
                                public void BmobCallBack(Message message) {
                                    if (message.what == Constants.BmobCloud_SUCCEED){
                                        // Only emailVerified is set on this object, so the update
                                        // sent for the found objectId changes that flag.
                                        AccountInfoVo accountInfo = new AccountInfoVo();
                                        accountInfo.setEmailVerified(false);
                                        LoginModel.getInstance().update(accountInfo, Constants.CURRENT_ACCOUNT.getObjectId(), new BmobCloudCallBack() {
                                            @Override
                                            public void BmobCallBack(Message message) {
                                                if (message.what == Constants.BmobCloud_SUCCEED){
                                                    // Asks the back end to send a verification email to
                                                    // the account's address. gain_succeed fires only
                                                    // when this completes without an exception.
                                                    AccountInfoVo.requestEmailVerify(Constants.CURRENT_ACCOUNT.getEmail(), new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {
                                                            if (e == null){
                                                                iLoginView.gain_succeed();
                                                            }else {
                                                                iLoginView.reminder_error(e.getMessage());
                                                            }
                                                        }
                                                    });
                                                }else if (message.what == Constants.BmobCloud_FAILURE){
                                                    iLoginView.reminder_error(message.obj.toString());
                                                }
                                                // Runs after the update callback, whether the update
                                                // succeeded or failed. At this point
                                                // requestEmailVerify has only been started, not
                                                // finished.
                                                AccountInfoVo.logOut();
                                            }
                                        });
                                    }else if (message.what == Constants.BmobCloud_FAILURE){
                                        iLoginView.reminder_error(message.obj.toString());
                                    }
                                }
                            });
                        }
                        break;
                    case Constants.BmobCloud_FAILURE:
                        iLoginView.reminder_error(message.obj.toString());
                        break;
                    // No account has this address, so a new one is built with the address as
                    // username, password and email, and with emailVerified set to false.
                    case Constants.Login_FindUser_NULL:
                        AccountInfoVo accountInfo = new AccountInfoVo();
                        accountInfo.setUsername(emailAccount);
                        accountInfo.setPassword(emailAccount);
                        accountInfo.setEmail(emailAccount);
                        accountInfo.setEmailVerified(false);
                        // A successful sign-up reports gain_succeed, the same as the resend
                        // branch. The view is not told whether an account was created.
                        LoginModel.getInstance().signUp(accountInfo, new BmobCloudCallBack() {
                            @Override
                            public void BmobCallBack(Message message) {
                                if (message.what == Constants.BmobCloud_SUCCEED){
                                    iLoginView.gain_succeed();
                                }else if (message.what == Constants.BmobCloud_FAILURE){
                                    iLoginView.reminder_error(message.obj.toString());
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    public void signUp(final AccountInfoVo user){
        // A null user produces no view callback.
        if (user == null){
            return;
        }
        LoginModel.getInstance().signUp(user, new BmobCloudCallBack() {
            @Override
            public void BmobCallBack(Message message) {
                switch (message.what){
                    case Constants.BmobCloud_SUCCEED:
                        // Stores the user object that was passed in as the current account.
                        Constants.CURRENT_ACCOUNT = user;
                        iLoginView.login_succeed();
                        break;
                    case Constants.BmobCloud_FAILURE:
                        // Failure code 202 sends the flow to a login with the same object. Any
                        // other failure clears the current account.
                        if (message.arg1 == 202){
                        //username重复
                            user.login(new SaveListener<AccountInfoVo>() {
                                @Override
                                public void done(AccountInfoVo accountInfoVo, BmobException e) {
                                    // On success the account returned by login, not the passed-in
                                    // user, becomes CURRENT_ACCOUNT.
                                    if(e==null){
                                        Constants.CURRENT_ACCOUNT = accountInfoVo;
                                        iLoginView.login_succeed();
                                    }else{
                                        Log.e(TAG,"账号失败...." + e.toString() + e.getMessage());
                                        Constants.CURRENT_ACCOUNT = null;
                                        iLoginView.login_failure();
                                    }
                                }
                            });
                        }else {
                            Constants.CURRENT_ACCOUNT = null;
                            iLoginView.login_failure();
                        }
                        break;
                }
            }
        });
    }
}
