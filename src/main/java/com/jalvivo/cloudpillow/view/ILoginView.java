package com.jalvivo.cloudpillow.view;

/**
 * Screen callbacks, one for each login or verification outcome.
 */
public interface ILoginView {

    //电话号码有误
    void login_phoneNum();

    //验证码有误
    void codeNum_verify();

    void login_email();

    //自动切换邮箱注册
    void verify_email();

    //自动切换电话注册
    void verify_phoneNum();

    void login_succeed();

    void network_error();

    //network is available; tag is LoginPresenter.network_valid_login or network_valid_gain
    void network_valid(int tag);

    void login_failure();

    void reminder_error(String str);

    void gain_succeed();
}
