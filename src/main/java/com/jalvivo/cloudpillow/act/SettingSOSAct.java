/*
 * Screen for editing the SOS number kept in shared preferences. On create it fills the edit field
 * with the stored number. On confirm, input accepted by InputVerify.isNum is saved and the screen
 * closes; other non-empty input shows a failure toast and the screen stays open.
 */
package com.jalvivo.cloudpillow.act;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.util.InputVerify;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;

public class SettingSOSAct extends Activity {
	/**
	 * Set by ButterKnife.bind in onCreate.
	 */
	@BindView(R.id.edt_SOS_num)
	@Nullable
	EditText mSOSnum;
	Unbinder bind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window =this.getWindow();
		// Full-screen mode is requested before the content view is set.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.act_sos);
		// Bind must come after setContentView because the lookups search the inflated layout.
		bind = ButterKnife.bind(this);
		mSOSnum.setText(SharePreferenceUtil.getSharePreferenceUtil().getSOSnum());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the view fields and click listeners set up by bind.
		bind.unbind();
		System.gc();
	}

	@OnClick(R.id.ibtn_SOS_back)
	public void SOS_back(View view){
		finish();
	}

	@OnClick(R.id.btn_SOS_affirm)
	public void SOS_affirm(View view){
		String num = mSOSnum.getText().toString();
		// Empty input returns without a toast and leaves the screen open.
		if(TextUtils.isEmpty(num))return;
		if(InputVerify.isNum(num)){
			SharePreferenceUtil.getSharePreferenceUtil().setSOSnum(num);
			finish();
		}else {
			Toast.makeText(this, this.getResources().getString(R.string.SOS_setting_fail), Toast.LENGTH_SHORT).show();
		}
	}

}
