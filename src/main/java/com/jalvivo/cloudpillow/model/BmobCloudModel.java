/*
 * Wraps asynchronous Bmob SDK account calls behind one lazily created instance: username lookup,
 * SMS code request, sign-up, SMS sign-up-or-login, password reset by SMS or email, account login
 * and object update. Each method starts the SDK request and returns at once. When the SDK listener
 * fires, the result goes into a new Message whose what is BmobCloud_SUCCEED, BmobCloud_FAILURE or
 * Login_FindUser_NULL, with arg1 and obj holding counts, codes or error text, and is handed to the
 * caller's BmobCloudCallBack. Some success paths also write shared state:
 * Constants.CURRENT_ACCOUNT, Constants.isLogin and the password kept through SharePreferenceUtil.
 */
package com.jalvivo.cloudpillow.model;

import android.os.Message;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.jalvivo.cloudpillow.imp.BmobCloudCallBack;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import java.util.List;

/**
 * <p>Description：BmobCloud数据库数据访问方法<br>
 */
public class BmobCloudModel {

    private final String TAG = BmobCloudModel.class.getSimpleName();
    /**
     * Private constructor, so the only instance is the one held by SingletonHolder.
     */
    private BmobCloudModel(){}
    /**
     * The holder class is initialized by the JVM only on the first getInstance call, and class
     * initialization runs once, so creation is lazy and needs no explicit lock.
     */
    private static class SingletonHolder {
        private static BmobCloudModel instance = new BmobCloudModel();
    }

    public static BmobCloudModel getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Counts accounts whose username equals the given value. On success arg1 is the number of
     * matches, for example 0 when no account has that name. On failure arg1 stays at its default 0
     * and no error code or message is passed on.
     */
    public void findObjects(final String username, final BmobCloudCallBack callBack) {
        BmobQuery<AccountInfoVo> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereEqualTo("username", username);
        bmobQuery.findObjects(new FindListener<AccountInfoVo>() {
            @Override
            public void done(List<AccountInfoVo> list, BmobException e) {
                Message msg = new Message();
                if (e == null) {
                    msg.what = Constants.BmobCloud_SUCCEED;
                    msg.arg1 = list.size();
                } else {
                    msg.what = Constants.BmobCloud_FAILURE;
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * Asks Bmob to send an SMS code to phone using a fixed template string; on success arg1 holds
     * the integer the SDK returns.
     */
    public void requestSMSCode(String  phone, final BmobCloudCallBack callBack){
        BmobSMS.requestSMSCode(phone, "清享悦眠", new QueryListener<Integer>() {
            @Override
            public void done(Integer integer, BmobException e) {
                Message msg = new Message();
                if (e == null) {
                    msg.what = Constants.BmobCloud_SUCCEED;
                    msg.arg1 = integer;
                } else {
                    msg.what = Constants.BmobCloud_FAILURE;
                    // Only SMS_Code_ERROR_CODE is copied to arg1, so the caller can tell that
                    // failure apart from all others, which leave arg1 at 0.
                    if(e.getErrorCode() == Constants.SMS_Code_ERROR_CODE){
                        msg.arg1 = Constants.SMS_Code_ERROR_CODE;
                    }
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * Registers the account on the server; the caller learns the outcome only through the callback
     * Message.
     */
    public void signUp(AccountInfoVo accountInfoVo,final BmobCloudCallBack callBack){
        accountInfoVo.signUp(new SaveListener<AccountInfoVo>() {
            @Override
            public void done(AccountInfoVo accountInfoVo, BmobException e) {
                Message msg = new Message();
                if(e==null){
                    // The account object returned by the listener becomes the shared current
                    // account, so later screens read the new user from Constants.
                    Constants.CURRENT_ACCOUNT=accountInfoVo;
                    msg.what=Constants.BmobCloud_SUCCEED;
                }else{
                    msg.what=Constants.BmobCloud_FAILURE;
                    msg.obj = e.getMessage();
                    // obj always carries the error text, while arg1 is 202 only for error code 202
                    // and 0 for any other failure.
                    if(e.getErrorCode() == 202){
                        msg.arg1 = 202;
                    }
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * Signs up or logs in with the SMS code. Unlike signUp, success stores no account and failure
     * sets no obj; only error code 202 is reported in arg1.
     */
    public void signOrLogin(AccountInfoVo accountInfoVo, String smsCode, final BmobCloudCallBack callBack){
        accountInfoVo.signOrLogin(smsCode, new SaveListener<AccountInfoVo>() {
            @Override
            public void done(AccountInfoVo accountInfoVo, BmobException e) {
                Message msg = new Message();
                if(e==null){
                    msg.what=Constants.BmobCloud_SUCCEED;
                }else{
                    msg.what=Constants.BmobCloud_FAILURE;
                    if(e.getErrorCode() == 202){
                        msg.arg1 = 202;
                    }
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * 短信验证重新密码
     * @param smsCode
     * @param newPassword
     * @param callBack
     */
    public void resetPasswordBySMSCode(String smsCode, final String newPassword, final BmobCloudCallBack callBack){
        BmobUser.resetPasswordBySMSCode(smsCode, newPassword, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                Message msg = new Message();
                if(e==null){
                    // The new password is stored locally only after the server accepts the reset,
                    // so a failed reset leaves the saved password unchanged.
                    SharePreferenceUtil.getSharePreferenceUtil().setPasswd(newPassword);
                    msg.what=Constants.BmobCloud_SUCCEED;
                }else{
                    msg.what=Constants.BmobCloud_FAILURE;
                }
                callBack.BmobCallBack(msg);
            }
        });
    }
    /**
     * 邮箱发送重置密码链接
     * @param emailString
     * @param callBack
     */
    public void resetPasswordByEmail(String emailString,final BmobCloudCallBack callBack){
        // Asks the server to send a reset link to the given email; the callback learns only
        // success or failure, with no code or message.
        BmobUser.resetPasswordByEmail(emailString, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                Message msg = new Message();
                if(e==null){
                    msg.what=Constants.BmobCloud_SUCCEED;
                }else{
                    msg.what=Constants.BmobCloud_FAILURE;
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * 账号登陆
     * @param username
     * @param password
     * @param callBack
     */
    public void loginByAccount(final String username, final String password, final BmobCloudCallBack callBack){
        BmobUser.loginByAccount(username, password, new LogInListener<AccountInfoVo>() {
            @Override
            public void done(AccountInfoVo user, BmobException e) {
                Message msg = new Message();
                if(e==null){
                    // On success the password is saved and isLogin set to true; the returned user
                    // object is not kept, as CURRENT_ACCOUNT is filled by findBmobUser or signUp
                    // instead.
                    SharePreferenceUtil.getSharePreferenceUtil().setPasswd(password);
                    Constants.isLogin = true;
                    msg.what=Constants.BmobCloud_SUCCEED;
                }else{
                    // A failed attempt clears isLogin even if an earlier login succeeded.
                    Constants.isLogin = false;
                    msg.what=Constants.BmobCloud_FAILURE;
                    msg.obj = e.getMessage();
                    // arg1 marks only Login_ERROR_CODE failures; other codes leave arg1 at 0 while
                    // obj still holds the message.
                    if(e.getErrorCode() == Constants.Login_ERROR_CODE){
                        msg.arg1 = Constants.Login_ERROR_CODE;
                    }
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * Looks up an account by exact username. No match sends Login_FindUser_NULL; exactly one match
     * is stored as Constants.CURRENT_ACCOUNT and sends BmobCloud_SUCCEED.
     */
    public void findBmobUser(String username, final BmobCloudCallBack callBack){
        BmobQuery<AccountInfoVo> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereEqualTo("username", username);
        bmobQuery.findObjects(new FindListener<AccountInfoVo>() {
            @Override
            public void done(List<AccountInfoVo> list, BmobException e) {
                Message msg = new Message();
                if(e==null){
                    if(list.size()==0){
                        msg.what=Constants.Login_FindUser_NULL;
                    }else if(list.size()==1){
                        Constants.CURRENT_ACCOUNT = list.get(0);
                        msg.what=Constants.BmobCloud_SUCCEED;
                    }
                }else{
                    // Unlike the other failure paths, this one passes the full error code in arg1
                    // as well as the message in obj.
                    msg.what=Constants.BmobCloud_FAILURE;
                    msg.arg1 = e.getErrorCode();
                    msg.obj = e.getMessage();
                }
                callBack.BmobCallBack(msg);
            }
        });
    }

    /**
     * Writes the fields set on accountInfoVo to the stored object with the given objectId; on
     * failure obj holds the error message.
     */
    public void update(AccountInfoVo accountInfoVo, String objectId, final BmobCloudCallBack callBack){
        accountInfoVo.update(objectId, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                Message msg = new Message();
                if (e == null) {
                    msg.what=Constants.BmobCloud_SUCCEED;
                } else {
                    msg.what=Constants.BmobCloud_FAILURE;
                    msg.obj = e.getMessage();
                }
                callBack.BmobCallBack(msg);
            }
        });
    }
}
