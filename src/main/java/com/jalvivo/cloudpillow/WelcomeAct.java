/*
 * Shows a full-screen welcome picture and store name chosen by the "welcome_tag" extra, then after
 * two seconds opens the main screen or the login screen. The delayed Runnable goOn is the only way
 * forward, so onCreate posts it and onDestroy withdraws it.
 */
package com.jalvivo.cloudpillow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.cloudpillow.act.LoginAct;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

/**
 * 欢迎页: shows the welcome of the store chosen in WelcomeChooseAct ("welcome_tag" 0..5), then
 * goes on to LoginAct, or to MainActivity while a logged-in user is cached.
 */
public class WelcomeAct extends Activity {

    /**
     * Indexed by the tag, so the tag must be 0..5 and main_welcome_stores needs at least as many
     * entries.
     */
    private final int[] welcomeImages = {R.mipmap.main_welcome0, R.mipmap.main_welcome1, R.mipmap.main_welcome2,
            R.mipmap.main_welcome3, R.mipmap.main_welcome4, R.mipmap.main_welcome5};

    private final Handler handler = new Handler();
    private final Runnable goOn = new Runnable() {
        @Override
        public void run() {
            // Reads the cached user when the delay ends, not in onCreate, and stores it in
            // Constants.CURRENT_ACCOUNT for other code to read.
            Constants.CURRENT_ACCOUNT = AccountInfoVo.getCurrentUser(AccountInfoVo.class);
            if (Constants.CURRENT_ACCOUNT != null)
                startActivity(new Intent(WelcomeAct.this, MainActivity.class));
            else
                startActivity(new Intent(WelcomeAct.this, LoginAct.class));
            // Finishing takes the welcome screen off the back stack.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_welcome);
        int tag = getIntent().getIntExtra("welcome_tag", 0);
        ((ImageView) findViewById(R.id.iv_welcome)).setImageResource(welcomeImages[tag]);
        ((TextView) findViewById(R.id.tv_welcome_store)).setText(getResources().getStringArray(R.array.main_welcome_stores)[tag]);
        handler.postDelayed(goOn, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a welcome screen closed early would still open the next screen two seconds
        // later.
        handler.removeCallbacks(goOn);
    }
}
