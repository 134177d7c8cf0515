/*
 * Login screen: each button hands its work to LoginPresenter, and the ILoginView callbacks report
 * back. The gain and login buttons first ask the presenter to check the network with a tag. Given
 * one of those tags, network_valid then chooses the e-mail or phone path from the account text.
 * The presenter's event handler is registered in onCreate and unregistered in onDestroy, before
 * the views are unbound.
 */
package com.jalvivo.cloudpillow.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvivo.cloudpillow.MainActivity;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.presenter.LoginPresenter;
import com.jalvivo.cloudpillow.view.ILoginView;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

/**
 * 登录: by phone (SMS code) or e-mail (verification mail), both in one account field (an address
 * holds '@'), or by WeChat.
 */
public class LoginAct extends Activity implements ILoginView {
	@BindView(R.id.et_login_country)
	EditText mCountry;
	@BindView(R.id.et_login_account)
	EditText mAccount;
	@BindView(R.id.et_login_code)
	EditText mCode;
	Unbinder bind;
	private LoginPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.act_login);
		// Must come after setContentView so the bound ids exist; the returned Unbinder is released
		// in onDestroy.
		bind = ButterKnife.bind(this);
		// Created after binding, since callbacks here read the bound fields.
		presenter = new LoginPresenter(this);
		presenter.registerEventHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregisterEventHandler();
		bind.unbind();
	}

	@OnClick(R.id.btn_login_gain)
	public void login_gain(View view) {
		presenter.isNetworkAvailable(LoginPresenter.network_valid_gain);
	}

	@OnClick(R.id.btn_login)
	public void login(View view) {
		presenter.isNetworkAvailable(LoginPresenter.network_valid_login);
	}

	@OnClick(R.id.btn_login_wechat)
	public void login_wechat(View view) {
		presenter.wechatAuthorize();
	}

	private String account() {
		return mAccount.getText().toString().trim();
	}

	@Override
	public void network_valid(int tag) {
		// Any '@' picks the e-mail path; an empty account has none and takes the phone path.
		boolean isEmail = account().contains("@");
		// Tags other than these two are ignored.
		if (tag == LoginPresenter.network_valid_gain) {
			if (isEmail)
				presenter.sendEmail(account());
			else
				presenter.getVerificationCode(mCountry.getText().toString(), account());
		} else if (tag == LoginPresenter.network_valid_login) {
			if (isEmail)
				presenter.loginEmail(account());
			else
				presenter.submitVerificationCode(mCountry.getText().toString(), account(), mCode.getText().toString());
		}
	}

	//验证码正确: the phone is the user name and password
	@Override
	public void codeNum_verify() {
		AccountInfoVo user = new AccountInfoVo();
		user.setUsername(account());
		user.setPassword(account());
		presenter.signUp(user);
	}

	@Override
	public void login_succeed() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes login off the back stack, so Back from the main screen does not return
		// here.
		finish();
	}

	@Override
	public void gain_succeed() {
		Toast.makeText(this, R.string.login_gain_succeed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void reminder_error(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void network_error() {
		Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void login_failure() {
		Toast.makeText(this, R.string.login_failure, Toast.LENGTH_SHORT).show();
	}

	// LoginPresent's callbacks: LoginPresenter does not call them
	@Override
	public void login_phoneNum() {
	}

	@Override
	public void login_email() {
	}

	@Override
	public void verify_email() {
	}

	@Override
	public void verify_phoneNum() {
	}
}
