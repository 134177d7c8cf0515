/*
 * Connects a login screen (ILoginView) to three asynchronous back ends: SMSSDK for phone
 * verification codes, BmobCloudModel for account storage, and ShareSDK for WeChat authorization.
 * Each public method only starts a request and returns nothing. Results come back through
 * callbacks that call methods on the view. signUp stores the account in the shared static
 * Constants.CURRENT_ACCOUNT on success and clears it on failure; the e-mail flows read that field
 * after a findBmobUser lookup. The SMS handler must be registered with registerEventHandler before
 * codes are requested and unregistered afterwards.
 */
package com.jalvivo.cloudpillow.presenter;

import android.os.Message;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.imp.BmobCloudCallBack;
import com.jalvivo.cloudpillow.model.BmobCloudModel;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.view.ILoginView;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    private final String TAG = LoginPresenter.class.getSimpleName();
    private ILoginView iLoginView;
    /**
     * Values a caller can pass to isNetworkAvailable; the tag comes back unchanged through
     * network_valid, so the view can tell which action asked.
     */
    public final static int network_valid_login = 0x000;
    public final static int network_valid_gain = 0x001;

    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
    }

    /**
     * Pair this with unregisterEventHandler, since the handler holds this presenter's view.
     */
    public void registerEventHandler() {
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    public void unregisterEventHandler() {
        SMSSDK.unregisterEventHandler(eventHandler);//注销短信验证
    }

    /**
     * Created together with the presenter, so it exists before either register call; every SMS
     * outcome reaches the view from here.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // On success the event type tells which step finished: either a submitted code was
            // accepted or a code was sent.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    iLoginView.codeNum_verify();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码成功
                    iLoginView.gain_succeed();
                }
            } else {
                // A send that the user cancelled is ignored, and the view gets no message.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && data instanceof UserInterruptException) {
                    //用户在发送前取消了验证码
                } else {
                    try {
                        // Failure data is treated as a Throwable whose message is a JSON object;
                        // its "detail" text is what the user sees.
                        JSONObject object = new JSONObject(((Throwable) data).getMessage());
                        int status = (Integer) object.get("status");
                        //描述信息
                        String description = (String) object.get("detail");
                        iLoginView.reminder_error(description);
                    } catch (JSONException e) {
                        // If the message is not valid JSON, the raw exception message is shown
                        // instead.
                        e.printStackTrace();
                        iLoginView.reminder_error(((Throwable) data).getMessage());
                    }
                }
            }
        }
    };

    //获取验证码
    public void getVerificationCode(String countryCode, String phoneNum) {
        // The result arrives later in eventHandler, and only if that handler is registered.
        SMSSDK.getVerificationCode(countryCode, phoneNum);
    }

    //提交验证码
    public void submitVerificationCode(String countryCode, String phoneNum, String code) {
        SMSSDK.submitVerificationCode(countryCode, phoneNum, code);
    }

    /**
     * A null user is ignored, with no callback to the view.
     */
    public void signUp(final AccountInfoVo user) {
        if (user != null) {
            BmobCloudModel.getInstance().signUp(user, new BmobCloudCallBack() {
                @Override
                public void BmobCallBack(Message msg) {
                    switch (msg.what) {
                        case Constants.BmobCloud_SUCCEED:
                            // On success the account becomes the current one before the view is
                            // told.
                            Constants.CURRENT_ACCOUNT = user;
                            iLoginView.login_succeed();
                            break;
                        case Constants.BmobCloud_FAILURE:
                            // 202: 账号已存在，改为登录
                            if (msg.arg1 == 202) {
                                // Logs in with the same user object, so its username and password
                                // must be the ones it was created with. WeChat users carry the
                                // openid in both fields, so a repeat WeChat sign-in lands here.
                                user.login(new SaveListener<AccountInfoVo>() {
                                    @Override
                                    public void done(AccountInfoVo sysUser, BmobException e) {
                                        if (e == null) {
                                            Constants.CURRENT_ACCOUNT = sysUser;
                                            iLoginView.login_succeed();
                                        } else {
                                            // Any login failure clears the current account before
                                            // the view is told.
                                            Constants.CURRENT_ACCOUNT = null;
                                            iLoginView.login_failure();
                                        }
                                    }
                                });
                            } else {
                                Constants.CURRENT_ACCOUNT = null;
                                iLoginView.login_failure();
                            }
                            break;
                    }
                }
            });
        }
    }

    //邮箱找回密码
    public void sendEmail(final String emailAccount) {
        // Looks the address up first; the outcome decides between re-sending verification for an
        // existing account and creating a new one.
        BmobCloudModel.getInstance().findBmobUser(emailAccount, new BmobCloudCallBack() {
            @Override
            public void BmobCallBack(Message msg) {
                switch (msg.what) {
                    case Constants.BmobCloud_SUCCEED:
                        // Relies on the lookup having set CURRENT_ACCOUNT; if it is null, the view
                        // gets no callback at all.
                        if (Constants.CURRENT_ACCOUNT != null) {
                            // Passes the username as the password too, matching accounts created
                            // below with the address in both fields.
                            BmobCloudModel.getInstance().loginByAccount(Constants.CURRENT_ACCOUNT.getUsername(),
                                    Constants.CURRENT_ACCOUNT.getUsername(), new BmobCloudCallBack() {
                                        @Override
                                        public void BmobCallBack(Message msg) {
                                            if (msg.what == Constants.BmobCloud_SUCCEED) {
                                                // the account found keeps its profile; only emailVerified changes
                                                AccountInfoVo user = Constants.CURRENT_ACCOUNT;
                                                // Marking the account unverified before the mail is
                                                // requested means loginEmail refuses it until the
                                                // flag is true again.
                                                user.setEmailVerified(false);
                                                BmobCloudModel.getInstance().update(user, Constants.CURRENT_ACCOUNT.getObjectId(), new BmobCloudCallBack() {
                                                    @Override
                                                    public void BmobCallBack(Message msg) {
                                                        if (msg.what == Constants.BmobCloud_SUCCEED) {
                                                            // The verification mail goes to the stored e-mail
                                                            // address, and gain_succeed is reused to report that
                                                            // it was sent.
                                                            AccountInfoVo.requestEmailVerify(Constants.CURRENT_ACCOUNT.getEmail(), new UpdateListener() {
                                                                @Override
                                                                public void done(BmobException e) {
                                                                    if (e == null) {
                                                                        iLoginView.gain_succeed();
                                                                    } else {
                                                                        iLoginView.reminder_error(e.getMessage());
                                                                    }
                                                                }
                                                            });
                                                        } else if (msg.what == Constants.BmobCloud_FAILURE) {
                                                            iLoginView.reminder_error(msg.obj.toString());
                                                        }
                                                        // Logs out after the update whether it succeeded or
                                                        // failed, so no session from this login stays
                                                        // cached.
                                                        AccountInfoVo.logOut();  //清除缓存用户对象
                                                    }
                                                });
                                            } else if (msg.what == Constants.BmobCloud_FAILURE) {
                                                iLoginView.reminder_error(msg.obj.toString());
                                            }
                                        }
                                    });
                        }
                        break;
                    case Constants.BmobCloud_FAILURE:
                        iLoginView.reminder_error(msg.obj.toString());
                        break;
                    case Constants.Login_FindUser_NULL:
                        // No account exists for this address, so one is built with the address as
                        // username, password and e-mail, marked unverified.
                        AccountInfoVo user = new AccountInfoVo();
                        user.setUsername(emailAccount);
                        user.setPassword(emailAccount);
                        user.setEmail(emailAccount);
                        user.setEmailVerified(false);
                        BmobCloudModel.getInstance().signUp(user, new BmobCloudCallBack() {
                            @Override
                            public void BmobCallBack(Message msg) {
                                if (msg.what == Constants.BmobCloud_SUCCEED) {
                                    iLoginView.gain_succeed();
                                } else if (msg.what == Constants.BmobCloud_FAILURE) {
                                    iLoginView.reminder_error(msg.obj.toString());
                                }
                                AccountInfoVo.logOut();  //清除缓存用户对象 (sign up logged the unverified user in)
                            }
                        });
                        break;
                }
            }
        });
    }

    //登录邮箱
    public void loginEmail(String emailAccount) {
        // Logs in only an account that findBmobUser found and whose emailVerified flag is true; a
        // null CURRENT_ACCOUNT after success gives no callback.
        BmobCloudModel.getInstance().findBmobUser(emailAccount, new BmobCloudCallBack() {
            @Override
            public void BmobCallBack(Message msg) {
                switch (msg.what) {
                    case Constants.BmobCloud_SUCCEED:
                        if (Constants.CURRENT_ACCOUNT != null) {
                            // A null flag counts as not verified and shows the login_not_activate
                            // text.
                            if (Constants.CURRENT_ACCOUNT.getEmailVerified() != null && Constants.CURRENT_ACCOUNT.getEmailVerified()) {
                                // Uses the same username-as-password login as sendEmail, matching
                                // how these accounts are created there.
                                BmobCloudModel.getInstance().loginByAccount(Constants.CURRENT_ACCOUNT.getUsername(),
                                        Constants.CURRENT_ACCOUNT.getUsername(), new BmobCloudCallBack() {
                                            @Override
                                            public void BmobCallBack(Message msg) {
                                                if (msg.what == Constants.BmobCloud_SUCCEED) {
                                                    iLoginView.login_succeed();
                                                } else if (msg.what == Constants.BmobCloud_FAILURE) {
                                                    iLoginView.reminder_error(msg.obj.toString());
                                                }
                                            }
                                        });
                            } else {
                                iLoginView.reminder_error(MyApplication.instance.getString(R.string.login_not_activate));
                            }
                        }
                        break;
                    case Constants.Login_FindUser_NULL:
                        // An address with no account shows the login_reminder_email text.
                        iLoginView.reminder_error(MyApplication.instance.getString(R.string.login_reminder_email));
                        break;
                    case Constants.BmobCloud_FAILURE:
                        iLoginView.reminder_error(msg.obj.toString());
                        break;
                }
            }
        });
    }

    /**
     * using MyApplication
     */
    public void isNetworkAvailable(int tag) {
        // A value of -1 from MyApplication means no network; any other value counts as connected.
        if (MyApplication.instance.isNetworkAvailable() != -1) {
            iLoginView.network_valid(tag);
        } else {
            iLoginView.network_error();
        }
    }

    /**
     * 微信授权
     */
    public void wechatAuthorize() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid())       // 是否已授权
            wechat.removeAccount(true); // 移除授权状态和本地缓存
        // The listener is set before showUser, since the user data arrives only through it.
        wechat.setPlatformActionListener(platformActionListener);
        wechat.SSOSetting(false);
        // Requests the authorized user's profile; the result comes to onComplete with
        // ACTION_USER_INFOR.
        wechat.showUser(null);
    }

    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (i == Platform.ACTION_USER_INFOR) {
                System.out.println("------onComplete ---------" + hashMap.toString());
                AccountInfoVo user = new AccountInfoVo();
                // The openid serves as both username and password, so the same WeChat user always
                // maps to the same credentials and a later signUp falls back to login.
                String openid = hashMap.get("openid").toString();
                user.setUsername(openid);
                user.setPassword(openid);
                user.userName = hashMap.get("nickname").toString();
                // Sex 1 maps to "男", 2 maps to "女", and any other number maps to an empty string.
                user.userSex = Integer.parseInt(hashMap.get("sex").toString()) == 1 ? "男" : (
                        Integer.parseInt(hashMap.get("sex").toString()) == 2 ? "女" : "");
                user.wechat = hashMap.get("nickname").toString();
                user.userImage = hashMap.get("headimgurl").toString();
                // Reuses signUp, so the outcome reaches the view as login_succeed or
                // login_failure.
                signUp(user);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            System.out.println("------onError ---------" + throwable.toString());
            // Only failures of the user-info request reach the view; errors from other actions are
            // just printed.
            if (i == Platform.ACTION_USER_INFOR) {
                iLoginView.reminder_error(MyApplication.instance.getString(R.string.login_reminder_wechat));
            }
        }

        // Cancelling is ignored, and nothing is shown to the user.
        @Override
        public void onCancel(Platform platform, int i) {
        }
    };
}
