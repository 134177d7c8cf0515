/*
 * Runs the app's main screen, a full-screen drawer layout whose side menu switches between four
 * pages kept in one frame and shows the signed-in account's avatar and nickname. The menu also
 * offers log-off and an emergency call. Pages are created lazily, added once and afterwards only
 * hidden or shown, and currentFrag tracks the visible one so addOrShowFragment knows what to hide.
 * A call-state listener registered in onCreate and removed in onDestroy pauses the app-wide music
 * service during a ringing or active call and restarts it on idle if it had been playing. Back on
 * any other page returns to the sleep page, while back on the sleep page asks to quit; a confirmed
 * quit ends the process when the activity is destroyed.
 */
package com.jalvivo.cloudpillow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

import com.jalvivo.cloudpillow.act.LoginAct;
import com.jalvivo.cloudpillow.act.UserinfoAct;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.frament.AlarmClockFrag;
import com.jalvivo.cloudpillow.frament.DeviceFrag;
import com.jalvivo.cloudpillow.frament.HealthFrag;
import com.jalvivo.cloudpillow.frament.SleepFrag;
import com.jalvivo.cloudpillow.gadget.CircleImageView;
import com.jalvivo.cloudpillow.imp.IQTplayDecideCallBack;
import com.jalvivo.cloudpillow.util.AlertDialogUtil;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.FileUtil;
import com.jalvivo.cloudpillow.util.ImageTools;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

public class MainActivity extends AppCompatActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.drawer_layout)
    @Nullable
    DrawerLayout drawer;
    @BindView(R.id.mainSidebarLayout)
    @Nullable
    LinearLayout mSidebarLayout;//侧滑栏右布局
    @BindView(R.id.civ_sidebar_head)
    @Nullable
    CircleImageView civSidebarHead;//用户头像区域
    @BindView(R.id.tv_sidebar_nickname)
    @Nullable
    TextView tvSidebarNickname;//用户昵称区域

    private FragmentTransaction transaction;//模板方法操作对象
    private Fragment mSleepFrag;//沉睡睡眠模式页面
    private Fragment mAlarmClockFrag;//闹钟页面
    private Fragment mHealthFrag;//健康模式页面
    private Fragment mDeviceFrag;//设备页面
    /**
     * The visible page: addOrShowFragment hides it before showing another, and onBackPressed
     * compares it with mSleepFrag to choose between the quit dialog and returning to the sleep
     * page.
     */
    private Fragment currentFrag;//当前Fragment值
    Unbinder bind;

    /**
     * Set true only by the confirmed quit in onBackPressed and false by log-off; onDestroy kills
     * the process only when it is true, so logging off leaves the process running for the login
     * screen.
     */
    private boolean isExit = false;
    /**
     * Remembers that music was playing when a call interrupted it; it is ORed with the current
     * state, so ringing followed by off-hook, when playback is already paused, keeps the earlier
     * "was playing" value.
     */
    private boolean mResumeAfterCall = false;

    /**
     * 相关通话处理
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int ringvolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    // With the ringer at volume 0, playback keeps running while the phone rings;
                    // it is still paused once the call is answered.
                    if (ringvolume > 0) {
                        mResumeAfterCall = (MyApplication.instance.getmService().isPlay() || mResumeAfterCall);
                        MyApplication.instance.getmService().pause();
                    }
                }
                break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mResumeAfterCall = (MyApplication.instance.getmService().isPlay() || mResumeAfterCall);
                    MyApplication.instance.getmService().pause();
                    break;
                // On return to idle, resume only if a ringing or off-hook phase paused music that
                // was playing, then clear the flag so a later idle does not restart it.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mResumeAfterCall) {
                        MyApplication.instance.getmService().start();
                        mResumeAfterCall = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved pages are not restored; initHome adds fresh ones, which restored pages would overlap.
        super.onCreate(null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Binding must come before initUI, which reads the drawer and sidebar views that this
        // fills in.
        bind = ButterKnife.bind(this);
        ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        initUI();
        initHome();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this activity asks the registered callback to check
        // playback, so setQTpalyDecide must have been called before one arrives.
        ipd.isPlayQT();
    }

    /**
     * Stores the single callback used by onNewIntent; a later call replaces the earlier one.
     */
    public void setQTpalyDecide(IQTplayDecideCallBack ipd) {
        this.ipd = ipd;
    }

    private IQTplayDecideCallBack ipd;

    @Override
    protected void onDestroy() {

        ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
        // The call listener was removed above, so no call event reaches the music service after
        // its binding is released here.
        MyApplication.instance.unbindMusicService();
        bind.unbind();
        // Dropping the page references lets them be collected along with the activity.
        mSleepFrag = mAlarmClockFrag = mHealthFrag = mDeviceFrag = null;
        transaction = null;
        System.gc();  //内存回收

        // Only a confirmed quit sets isExit, so only then is the whole process ended, along with
        // anything else still running in it.
        if (isExit) {//强制杀死进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 初始化默认睡眠模式页面
     */
    private void initHome() {
        if (null == mSleepFrag)
            mSleepFrag = new SleepFrag();
        // Adds the sleep page as the first visible page and records it as currentFrag, which the
        // first sidebar switch will hide.
        if (!mSleepFrag.isAdded()) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.mainFrameLayout, mSleepFrag).commit();
            currentFrag = mSleepFrag;
        }
    }


    private void initUI() {
        //设置侧滑栏宽度为屏幕的3/4
        if (null != mSidebarLayout) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mSidebarLayout.getLayoutParams();
            params.height = DrawerLayout.LayoutParams.MATCH_PARENT;
            // The division runs first, as integer division. A 1080-pixel-wide screen gives 1080 /
            // 4 = 270, times 3 = 810 pixels. A width that 4 does not divide loses the remainder,
            // so 1081 also gives 810.
            params.width = MyApplication.pixelWidth / 4 * 3;
            mSidebarLayout.setLayoutParams(params);
        }

        if (null != civSidebarHead) {
            // When the account has an image URL, a BmobFile named after the username is built so
            // that obtainHeadImg has something to download.
            if (!TextUtils.isEmpty(Constants.CURRENT_ACCOUNT.userImage))
                Constants.CURRENT_ACCOUNT.head = new BmobFile(Constants.CURRENT_ACCOUNT.getUsername() + ".png", "", Constants.CURRENT_ACCOUNT.userImage);
            // The cached avatar file for this username is tried first; the download is attempted
            // only when that file is missing or cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getInstance().getFilePath(Constants.CURRENT_ACCOUNT.getUsername()));
            if (null != bitmap)
                civSidebarHead.setImageBitmap(bitmap);
            else
                obtainHeadImg();
        }

        if (null != tvSidebarNickname)
            tvSidebarNickname.setText(Constants.CURRENT_ACCOUNT.userName);

        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable drawer consumes taps itself, so they do not fall through to the page
                // beneath it.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /***
     * 获取头像
     */
    private void obtainHeadImg() {
        // With no head file, because the account has no image URL, nothing is downloaded and the
        // view keeps its layout default.
        if (Constants.CURRENT_ACCOUNT.head != null) {
            // The download writes to the file that createFile makes for the username, the same
            // path initUI decodes next time, so a successful download caches the avatar.
            Constants.CURRENT_ACCOUNT.head.download(FileUtil.getInstance().createFile(Constants.CURRENT_ACCOUNT.getUsername()), new DownloadFileListener() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        Bitmap mBitmap = BitmapFactory.decodeFile(FileUtil.getInstance().getFilePath(Constants.CURRENT_ACCOUNT.getUsername()));
                        // A download that succeeds but yields an undecodable file falls back to
                        // the default avatar, as a failed download does.
                        if (mBitmap == null)
                            civSidebarHead.setImageResource(R.mipmap.userinfo_head);
                        else
                            civSidebarHead.setImageBitmap(mBitmap);
                    } else {
                        civSidebarHead.setImageResource(R.mipmap.userinfo_head);
                    }
                }

                @Override
                public void onProgress(Integer integer, long l) {

                }
            });
        }
    }

    public void OpenSidebar() {
        drawer.openDrawer(Gravity.START);
    }

    public void LockSidebarSleep() {
        // Keeps the drawer shut and stops it from being swiped open until UnlockSidebarSleep sets
        // the normal mode again.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void UnlockSidebarSleep() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * SB用户头像区域点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_usermore)
    public void sidebar_usermore(View v) {
        // Request code 15 is matched in onActivityResult, which reloads the account and refreshes
        // the avatar and nickname whatever the result code is.
        startActivityForResult(new Intent(this, UserinfoAct.class), 15);
        drawer.closeDrawers();
    }

    /**
     * SB沉睡模式模块点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_sleep)
    public void sidebar_sleep(View v) {
        // Each page button follows the same pattern: create the page on first use, switch to it
        // through addOrShowFragment, then close the drawer.
        if (null == mSleepFrag)
            mSleepFrag = new SleepFrag();
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mSleepFrag);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * SB闹钟模块点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_alarmClock)
    public void sidebar_alarmClock(View v) {
        if (null == mAlarmClockFrag)
            mAlarmClockFrag = new AlarmClockFrag();
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mAlarmClockFrag);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * SB健康模式模块点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_health)
    public void sidebar_health(View v) {
        if (null == mHealthFrag)
            mHealthFrag = new HealthFrag();
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mHealthFrag);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * SB设备模块点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_device)
    public void sidebar_device(View v) {
        if (null == mDeviceFrag)
            mDeviceFrag = new DeviceFrag();
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mDeviceFrag);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * SB注销模块点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_logoff)
    public void sidebar_logoff(View v) {
        logoffDialog();
    }

    /**
     * Times in milliseconds of the previous and the latest SOS tap, compared by sidebar_sos to
     * detect a double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    /**
     * Message 1 shows the double-tap hint after a lone SOS tap, and message 2 places the emergency
     * call; both are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("MissingPermission")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(MainActivity.this, R.string.sidebar_double_tap, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    String SOSnum = SharePreferenceUtil.getSharePreferenceUtil().getSOSnum();
                    // With no stored SOS number the user gets a reminder instead; ACTION_CALL
                    // dials at once, with no dialler confirmation step.
                    if (TextUtils.isEmpty(SOSnum))
                        Toast.makeText(MainActivity.this, R.string.SOSFailReminder, Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SOSnum));
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * SB紧急呼叫模块点击
     *
     * @param v
     */
    @OnClick(R.id.btn_sidebar_sos)
    @SuppressLint("MissingPermission")
    public void sidebar_sos(View v) {
        // For taps 200 ms apart, the first schedules message 1 for 310 ms later; the second sees a
        // gap under 300, cancels that hint, resets both times and sends message 2 at once. For
        // taps 400 ms apart, each schedules a hint and no call is made.
        mLastTime = mCurTime;
        mCurTime = System.currentTimeMillis();
        if ((mCurTime - mLastTime) < 300) {
            // Zeroing both times makes a quick third tap count as a new first tap rather than
            // another double tap.
            mCurTime = mLastTime = 0;
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessageDelayed(1, 310);
        }
    }

    /**
     * SF添加显示Fragment方法
     *
     * @param transaction
     * @param fragment
     */
    public void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // this.currentFrag is the page shown before the switch. Reselecting the shown page does
        // nothing.
        if (this.currentFrag == fragment)
            return;
        // A page is added to the frame only once; later switches only show it, so its view and
        // state survive between visits.
        if (!fragment.isAdded()) { // 先判断是否被add过
            transaction.hide(this.currentFrag).add(R.id.mainFrameLayout, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(this.currentFrag).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
        }
        this.currentFrag = fragment;
    }

    /**
     * SB注销模块操作提示框
     */
    private void logoffDialog() {
        AlertDialog.Builder builder = AlertDialogUtil.getAlertDialogInstance(this);
        builder.setMessage(R.string.logout_account);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //回到登錄界面
                SharePreferenceUtil.getSharePreferenceUtil().clear();
                // Together with the preferences cleared above, this ends the Bmob session;
                // Constants.CURRENT_ACCOUNT then reads null until the next login sets it.
                BmobUser.logOut();
                Constants.CURRENT_ACCOUNT = null;
                MyApplication.instance.getmService().stop();
                // Kept false so onDestroy leaves the process alive for the login screen started
                // next.
                isExit = false;
                startActivity(new Intent(MainActivity.this, LoginAct.class));
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }


    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // On the sleep page, back asks to quit; on any other page it switches to the sleep page,
        // creating it if needed, without leaving the activity.
        if (currentFrag == mSleepFrag) {
            AlertDialog.Builder builder = AlertDialogUtil.getAlertDialogInstance(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.quit_prompt);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the activity held in Constants.QINGTING_ACT, if there is one, before
                    // the music service stops and this activity finishes.
                    if (null != Constants.QINGTING_ACT)
                        Constants.QINGTING_ACT.finish();
                    MyApplication.instance.getmService().stop();
                    isExit = true;
                    finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            if (null == mSleepFrag)
                mSleepFrag = new SleepFrag();
            addOrShowFragment(getSupportFragmentManager().beginTransaction(), mSleepFrag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the user-info request is handled; the account is read again from the current Bmob
        // user so edits made there show in the sidebar.
        if (requestCode == 15) {
            Constants.CURRENT_ACCOUNT = AccountInfoVo.getCurrentUser(AccountInfoVo.class);
            Bitmap bitmap = ImageTools.getPhotoFromSDCard(FileUtil.getInstance().getUserRootPath(), Constants.CURRENT_ACCOUNT.getUsername());
            // The avatar changes only when the picture file loads; otherwise the previous image
            // stays.
            if (null != bitmap)
                civSidebarHead.setImageBitmap(bitmap);
            tvSidebarNickname.setText(Constants.CURRENT_ACCOUNT.userName);
        }
    }
}
