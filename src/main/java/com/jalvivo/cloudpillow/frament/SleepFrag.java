/*
 * Drives the sleep screen: a long press on the start image toggles a LanraLix detection session
 * together with a looping progress ring, and the SleepResultCallBack methods store each reported
 * value in a field until onComplete turns them into one SleepDataVo record. That record is
 * inserted into the local SleepDataBase and then saved remotely, and the save callback marks it
 * uploaded on success, updates the local row and refreshes the day view. A horizontal strip of
 * eleven tiles either opens QingTingAct from the first tile or starts one of ten bundled tracks
 * through the application's music service, and a non-zero Constants.MUSIC_TIME schedules an
 * automatic pause. The SOS button tells a single tap from a double tap within 300 ms, and only a
 * double tap dials the stored number. Views are bound in onCreateView and released, together with
 * the receiver and the pending runnables, in onDestroyView.
 */
package com.jalvivo.cloudpillow.frament;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.jalvivo.cloudpillow.MainActivity;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.act.QingTingAct;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.database.SleepDataBase;
import com.jalvivo.cloudpillow.gadget.CircleGrade;
import com.jalvivo.cloudpillow.gadget.CircleImageView;
import com.jalvivo.cloudpillow.gadget.HorizontalListView;
import com.jalvivo.cloudpillow.imp.IQTplayDecideCallBack;
import com.jalvivo.cloudpillow.util.AlertDialogUtil;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.PWindowUtil;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;
import com.jalvivo.cloudpillow.vo.SleepDataVo;
import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepResultCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Sleep screen. It starts and stops LanraLix detection and receives its results through
 * SleepResultCallBack. It also plays the bundled tracks and learns through IQTplayDecideCallBack
 * when the radio was chosen instead.
 */
public class SleepFrag extends Fragment implements IQTplayDecideCallBack, SleepResultCallBack {
    private final String TAG = SleepFrag.class.getSimpleName();
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it.
     */
    Unbinder bind;
    /**
     * Set to true once setPlayMusic has started a bundled track; setOperation reads it to resume
     * that track instead of starting track 1.
     */
    public boolean isRawPlay = false;
    @BindView(R.id.btn_sleep_sos)
    @Nullable
    Button mBtnSOS;
    @BindView(R.id.ibtn_sleep_sidebarOper)
    @Nullable
    ImageButton mIbtnSidebarOper;
    @BindView(R.id.tv_sleep_startSleepTag)
    @Nullable
    TextView mStartSleepTag;
    @BindView(R.id.iv_sleep_startSleepBg)
    @Nullable
    ImageView mStartSleepBg;
    @BindView(R.id.sleepMainMusicBgLayout)
    @Nullable
    LinearLayout mMusicOperLayout;
    @BindView(R.id.civ_sleep_musicOperBg)
    @Nullable
    CircleImageView mCivMusicOper;
    @BindView(R.id.iv_sleep_musicOper)
    @Nullable
    ImageView mIvMusicOper;
    @BindView(R.id.sleepMainMusicTagLayout)
    @Nullable
    RelativeLayout mMusicTagLayout;
    @BindView(R.id.sleepMusicHorizontalListView)
    @Nullable
    HorizontalListView mMusicViewPager;
    @BindView(R.id.SleepCircleGrade)
    @Nullable
    CircleGrade mCircleGrade;
    /**
     * True between startSleep and the stop branch of sleep_startSleepBg, and decides which of the
     * two a long press runs.
     */
    private boolean isSleep = false;
    /**
     * Auto-stop delay in milliseconds, derived from Constants.MUSIC_TIME minutes; for example 30
     * gives 30 * 60 * 1000 = 1800000.
     */
    private int StopTime;
    /**
     * Tile index of the bundled track last started (1 to 10), passed to QingTingAct as the
     * rawMusic extra while Constants.isRawPlaying is set.
     */
    private int playingPosition;
    /**
     * Tick counter for the progress ring, reset to 0 when a session stops.
     */
    int progress = 0;
    /**
     * Created in onCreate, registered in onActivityCreated and unregistered in onDestroyView, so
     * it listens only while the view exists.
     */
    private SleepMusciStopReceiver sleepMusciStopReceiver;

    Handler stopMusicHandler = new Handler();
    /**
     * Fires MUSIC_TIME minutes after a track starts: pauses the service, shows the play icon again
     * and broadcasts the same QTMusicTimerAction intent that setPlayMusic sends.
     */
    Runnable stopMusicRunnable = new Runnable() {
        @Override
        public void run() {
            MyApplication.instance.getmService().pause();
            mIvMusicOper.setBackgroundResource(R.mipmap.sleep_music_star);
            // Clears any further queued copy of this runnable on the same handler.
            stopMusicHandler.removeCallbacks(this);
            getActivity().sendBroadcast(new Intent("com.jalvivo.cloudpillow.QTMusicTimerAction"));
        }
    };

    /**
     * Tap timestamps compared by sleep_sos; both start at 0, so the first tap's gap is the whole
     * current time and counts as a single tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    /**
     * Message 1 is the delayed single-tap hint and message 2 the double-tap call; sleep_sos
     * removes a pending 1 before sending 2, so a double tap shows no hint.
     */
    private Handler sosHandler = new Handler() {
        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  //单击
                    Toast.makeText(getActivity(), R.string.SOS_double_tap, Toast.LENGTH_LONG).show();
                    break;
                case 2:  //双击
                    String SOSnum = SharePreferenceUtil.getSharePreferenceUtil().getSOSnum();
                    // A null or empty stored number shows the failure toast; otherwise ACTION_CALL
                    // dials it directly, which is why the permission lint check is suppressed
                    // above.
                    if (!TextUtils.isEmpty(SOSnum)) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + SOSnum));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.SOSFailReminder), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void noNoticeWarn() {
        Toast.makeText(getActivity(), R.string.remind_notify, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sleepTimeWarn() {
        Toast.makeText(getActivity(), R.string.test_time_too_short, Toast.LENGTH_SHORT).show();
    }

    /**
     * The library's results arrive through the callbacks below, each stored in a field that
     * onComplete reads; the validity and percent arguments are not kept.
     */
    @Override
    public void startSleepTime(long time, boolean value) {
        startTime = time;
    }

    @Override
    public void stopSleepTime(long time) {
        stopTime = time;
    }

    @Override
    public void startSleepDuration(int duration, boolean validity) {
        asleepTime = duration;
    }

    @Override
    public void sleepDuration(int duration, boolean validity) {
        sleepTime = duration;
    }

    @Override
    public void deepSleep(int duration, int percent, boolean validity) {
        deepTime = duration;
    }

    @Override
    public void lightSleep(int duration, int percent, boolean validity) {
        lightTime = duration;
    }

    @Override
    public void wakeDream(int duration, int percent, boolean validity) {
        wakeTime = duration;
    }

    @Override
    public void bodyMovement(int count, boolean validity) {
        // The movement count is kept in the snore field and stored as the record's snore string.
        snore = count;
    }

    @Override
    public void sleepGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public void recordSound(File wavFileCompress, File wavFile) {

    }

    /**
     * onComplete divides these durations by 3600 and rounds to one decimal; for example 27000
     * becomes 7.5.
     */
    private int asleepTime;
    private int sleepTime;
    private int wakeTime;
    private int deepTime;
    private int lightTime;
    private int snore;
    private int grade;
    /**
     * Start and stop instants in epoch milliseconds, since onComplete passes them straight to new
     * Date.
     */
    private long startTime;
    private long stopTime;

    @Override
    public void onComplete() {
        // Locale.US symbols keep the decimal separator a period, so Float.parseFloat can read the
        // formatted text back whatever the device locale.
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        // Example: sleepTime 5000 gives 5000 / 3600f = 1.388…, which the pattern "0.0" formats as
        // "1.4" and parseFloat turns into 1.4f.
        float totalTime = sleepTime / 3600f;
        float deepTimes = deepTime / 3600f;
        float lightTimes = lightTime / 3600f;
        float wakeTimes = wakeTime / 3600f;
        SleepDataVo sdv = new SleepDataVo();
        // Requires a logged-in account in Constants.CURRENT_ACCOUNT; a null value would throw here
        // before anything is stored.
        sdv.account = Constants.CURRENT_ACCOUNT.getUsername();
        sdv.startDate = TimeUtil.formatDate(new Date(startTime));
        sdv.startTime = TimeUtil.formatDateTime(new Date(startTime));
        sdv.endDate = TimeUtil.formatDate(new Date(stopTime));
        sdv.endTime = TimeUtil.formatDateTime(new Date(stopTime));
        sdv.totalTime = Float.parseFloat(df.format(totalTime));
        sdv.deepTime = Float.parseFloat(df.format(deepTimes));
        sdv.shallowTime = Float.parseFloat(df.format(lightTimes));
        sdv.wakeTime = Float.parseFloat(df.format(wakeTimes));
        sdv.quality = (float) grade;
        sdv.snore = Integer.toString(snore);
        // 0 marks the row as not yet saved remotely; the save callback changes it to 1 only when
        // the remote save reports no exception.
        sdv.upload = 0;
        // 写入数据库
        if (SleepDataBase.getInstance().getWritableDB()) {
            // The local insert happens only when getWritableDB returns true.
            SleepDataBase.getInstance().insert(sdv);
        }
        // The remote save completes through this listener; done calls getWritableDB again and
        // updates the local row, passing endDate as the key, so it stores the final upload flag.
        sdv.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    sdv.upload = 1;
                }
                if (SleepDataBase.getInstance().getWritableDB()) {
                    SleepDataBase.getInstance().update(sdv.endDate, sdv);
                    SleepDataBase.getInstance().Close();
                }
                // The day view is refreshed for today's date whether the save succeeded or failed.
                Constants.IFlush.flushDayData(new Date());
            }
        });
        // Closes the database after the insert; the save callback opens and closes it again on its
        // own when it runs.
        SleepDataBase.getInstance().Close();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定音乐播放决策完成回调
        ((MainActivity) getActivity()).setQTpalyDecide(this);
        sleepMusciStopReceiver = new SleepMusciStopReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sleep_main, container, false);
        bind = ButterKnife.bind(this, view);
        // LanraLix is bound here and unbound in onDestroy, so the detection binding outlives a
        // view teardown and lasts as long as the fragment.
        LanraLix.SleepTool().bind(getActivity(), this);
        LanraLix.SleepTool().setBaseSecond(3600);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after the view exists because the receiver changes mIvMusicOper; it is
        // unregistered in onDestroyView.
        getActivity().registerReceiver(sleepMusciStopReceiver, new IntentFilter("com.jalvivo.cloudpillow.sleepMusicTimerAction"));
        initUI();
        // On first use the sleep guide popup is posted 100 ms later and the flag is cleared, so
        // the guide appears once.
        if (SharePreferenceUtil.getSharePreferenceUtil().getIsGuide1()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    PWindowUtil.sleepCourse(getActivity());
                    SharePreferenceUtil.getSharePreferenceUtil().setIsGuide1(false);
                }
            }, 100);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ring animation and the auto-stop timer are cancelled here so neither runs against a
        // destroyed view.
        bind.unbind();
        getActivity().unregisterReceiver(sleepMusciStopReceiver);
        handler.removeCallbacks(runnable);
        stopMusicHandler.removeCallbacks(stopMusicRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the LanraLix bind in onCreateView.
        LanraLix.SleepTool().unbind();
    }

    /**
     * Sizes views from the screen size kept in MyApplication; for example pixelHeight 1920 makes
     * the start image 640 px square, and pixelWidth 1080 makes the music button 216 px and its
     * icon 60 px. The casts rely on each view's parent being a RelativeLayout, or a LinearLayout
     * for the strip.
     */
    private void initUI() {
        if (mStartSleepTag != null) {
            mStartSleepTag.setText(R.string.sleep_textView_start);
        }
        if (mStartSleepBg != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStartSleepBg.getLayoutParams();
            layoutParams.width = MyApplication.pixelHeight / 3;
            layoutParams.height = MyApplication.pixelHeight / 3;
            mStartSleepBg.setLayoutParams(layoutParams);
        }
        if (mMusicOperLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMusicOperLayout.getLayoutParams();
            layoutParams.topMargin = MyApplication.pixelHeight / 18;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mMusicOperLayout.setLayoutParams(layoutParams);
        }
        if (mCivMusicOper != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCivMusicOper.getLayoutParams();
            layoutParams.width = MyApplication.pixelWidth / 5;
            layoutParams.height = MyApplication.pixelWidth / 5;
            mCivMusicOper.setLayoutParams(layoutParams);
        }
        if (mIvMusicOper != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvMusicOper.getLayoutParams();
            layoutParams.width = MyApplication.pixelWidth / 18;
            layoutParams.height = MyApplication.pixelWidth / 18;
            mIvMusicOper.setLayoutParams(layoutParams);
            mIvMusicOper.setBackgroundResource(R.mipmap.sleep_music_star);
        }

        if (mMusicViewPager != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMusicViewPager.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = MyApplication.pixelWidth / 4;
            mMusicViewPager.setLayoutParams(layoutParams);
            mMusicViewPager.setAdapter(new MusicListViewAdapter());
            mMusicViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tile 0 opens the radio prompt; tiles 1 to 10 start the matching bundled
                    // track.
                    if (position == 0) {
                        QTAlertDialog();
                    } else {
                        setPlayMusic(position);
                    }
                }
            });

        }
    }

    @OnClick(R.id.ibtn_sleep_sidebarOper)
    public void sleep_sidebarOper(View view) {
        ((MainActivity) getActivity()).OpenSidebar();
    }

    @OnClick(R.id.btn_sleep_sos)
    public void sleep_sos(View view) {
        // Example: taps at 1000 and 1200 ms give a 200 ms gap, so the pending single message is
        // dropped and the call message is sent; a lone tap leaves message 1 to fire 310 ms later.
        mLastTime = mCurTime;
        mCurTime = System.currentTimeMillis();
        if (mCurTime - mLastTime < 300) {
            mLastTime = mCurTime = 0;//清空这两个变量，否则会一直触发双击
            sosHandler.removeMessages(1);
            sosHandler.sendEmptyMessage(2);
        } else {
            //延迟指定时间发消息，如果在300毫秒内没再次触发事件，单击发生
            sosHandler.sendEmptyMessageDelayed(1, 310);
        }
    }

    /**
     * 进入清听提示框
     */
    private void QTAlertDialog() {
        // When isNetworkAvailable returns 0 the user must confirm before QingTingAct opens; any
        // other value opens it at once.
        if (MyApplication.instance.isNetworkAvailable() == 0) {
            AlertDialog.Builder builder = AlertDialogUtil.getAlertDialogInstance(getActivity());
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.QT_enter_reminder);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent openQT = new Intent(getActivity(), QingTingAct.class);
                    // The rawMusic extra carries the bundled track index only while
                    // Constants.isRawPlaying is set.
                    if (Constants.isRawPlaying) {
                        openQT.putExtra("rawMusic", playingPosition);
                    }
                    startActivity(openQT);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            Intent openQT = new Intent(getActivity(), QingTingAct.class);
            if (Constants.isRawPlaying) {
                openQT.putExtra("rawMusic", playingPosition);
            }
            startActivity(openQT);
        }
    }

    @OnClick(R.id.civ_sleep_musicOperBg)
    public void sleep_musicOperBg(View view) {
        setOperation();
    }

    @OnLongClick(R.id.iv_sleep_startSleepBg)
    public boolean sleep_startSleepBg() {
        if (!isSleep) {
            startSleep();
        } else {
            // The stop branch reverses startSleep. It resets the progress ring, hides SOS, unlocks
            // the sidebar, stops the animation and stops LanraLix.
            mStartSleepTag.setText(R.string.sleep_textView_start);
            mCircleGrade.setProgress(0);
            mBtnSOS.setVisibility(View.INVISIBLE);
            isSleep = false;
            ((MainActivity) getActivity()).UnlockSidebarSleep();
            progress = 0;
            mIbtnSidebarOper.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            mStartSleepBg.setImageResource(R.mipmap.btn_sleep_start_before);
            LanraLix.SleepTool().stopSleep();
        }
        return false;
    }

    //控制需要暂停的背景音乐
    private void setOperation() {
        // When the service is playing it pauses and cancels the auto-stop; otherwise it resumes
        // the chosen bundled track or, if none was chosen, starts track 1, then schedules the
        // auto-stop.
        if (MyApplication.instance.getmService().isPlay()) { //停止播放
            MyApplication.instance.getmService().pause();
            mIvMusicOper.setBackgroundResource(R.mipmap.sleep_music_star);
            stopMusicHandler.removeCallbacks(stopMusicRunnable);
        } else {
            if (isRawPlay) {
                // Resumes only while the play icon is visible; isPlayQT hides it when the radio is
                // chosen, so this button then does nothing.
                if (mIvMusicOper.getVisibility() == View.VISIBLE) {
                    MyApplication.instance.getmService().start();
                }
            } else {
                MyApplication.instance.getmService().playMusic(R.raw.t01);
                mCivMusicOper.setImageResource(R.mipmap.t1);
                playingPosition = 1;
                Constants.isRawPlaying = true;
            }
            mIvMusicOper.setBackgroundResource(R.mipmap.sleep_music_stop);
            // A MUSIC_TIME of 0 means no auto-stop is scheduled.
            if (Constants.MUSIC_TIME != 0) {
                StopTime = Constants.MUSIC_TIME * 60 * 1000;
                stopMusicHandler.postDelayed(stopMusicRunnable, StopTime);
            }
        }

    }

    /**
     * Progress animation for the running session. progress advances every 500 ms and wraps to 0
     * at 120, so it stays within 0 to 119 and one cycle lasts 60 s.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progress++;
            if (progress == 120) {
                progress = 0;
            }
            mCircleGrade.setProgress(progress);
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Each change here is undone by the stop branch of sleep_startSleepBg; the first tick is
     * posted 500 ms ahead, so the ring starts at 1.
     */
    public void startSleep() {
        // The bottom warning popup is shown while getSleepWarn returns false.
        if (!SharePreferenceUtil.getSharePreferenceUtil().getSleepWarn()) {
            //第一次点击开始检测显示提示框
            PWindowUtil.sleepBottomAlert(getActivity());
        }
        isSleep = true;// 记录已按下
        mBtnSOS.setVisibility(View.VISIBLE);
        mStartSleepTag.setText(R.string.sleep_textView_end);
        ((MainActivity) getActivity()).LockSidebarSleep();
        mIbtnSidebarOper.setVisibility(View.INVISIBLE);
        handler.postDelayed(runnable, 500);
        mStartSleepBg.setImageResource(R.mipmap.btn_sleep_start);
        LanraLix.SleepTool().setNotifyStyle(R.mipmap.ic_launcher, getString(R.string.app_name), "Sleeping");
        LanraLix.SleepTool().startSleep(null);
    }

    @Override
    public void isPlayQT() {  //播放清听电台回调
        if (!Constants.isRawPlaying) {
            mCivMusicOper.setImageResource(R.mipmap.t0);
            mIvMusicOper.setVisibility(View.GONE);
        }
    }

    /**
     * Eleven fixed tiles: position 0 shows the radio artwork t0 and positions 1 to 10 the bundled
     * tracks; getItem returns null and rows are identified only by position.
     */
    class MusicListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 11;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder stored in its tag, so only a fresh row is
            // inflated and bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vp_music_lay, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            setImageViewBackground(viewHolder, position);

            return convertView;
        }

        /**
         * ButterKnife.bind fills imageView through
         * SleepFrag$MusicListViewAdapter$ViewHolder_ViewBinding.
         */
        class ViewHolder {
            @BindView(R.id.iv_vp_music1)
            ImageView imageView;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

        /**
         * Positions outside 0 to 10 leave the recycled background unchanged; getCount keeps
         * positions inside that range.
         */
        private void setImageViewBackground(ViewHolder viewHolder, int i) {
            switch (i) {
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t0);
                    break;
                case 1:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t1);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t2);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t3);
                    break;
                case 4:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t4);
                    break;
                case 5:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t5);
                    break;
                case 6:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t6);
                    break;
                case 7:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t7);
                    break;
                case 8:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t8);
                    break;
                case 9:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t9);
                    break;
                case 10:
                    viewHolder.imageView.setBackgroundResource(R.mipmap.t10);
                    break;
            }
        }
    }

    /**
     * Called from tile clicks with positions 1 to 10; each case pairs raw track tNN with artwork
     * tN, and the icon is made visible again after isPlayQT hid it.
     */
    private void setPlayMusic(int i) {
        mIvMusicOper.setVisibility(View.VISIBLE);
        switch (i) {
            case 1:
                MyApplication.instance.getmService().playMusic(R.raw.t01);
                mCivMusicOper.setImageResource(R.mipmap.t1);
                break;
            case 2:
                MyApplication.instance.getmService().playMusic(R.raw.t02);
                mCivMusicOper.setImageResource(R.mipmap.t2);
                break;
            case 3:
                MyApplication.instance.getmService().playMusic(R.raw.t03);
                mCivMusicOper.setImageResource(R.mipmap.t3);
                break;
            case 4:
                MyApplication.instance.getmService().playMusic(R.raw.t04);
                mCivMusicOper.setImageResource(R.mipmap.t4);
                break;
            case 5:
                MyApplication.instance.getmService().playMusic(R.raw.t05);
                mCivMusicOper.setImageResource(R.mipmap.t5);
                break;
            case 6:
                MyApplication.instance.getmService().playMusic(R.raw.t06);
                mCivMusicOper.setImageResource(R.mipmap.t6);
                break;
            case 7:
                MyApplication.instance.getmService().playMusic(R.raw.t07);
                mCivMusicOper.setImageResource(R.mipmap.t7);
                break;
            case 8:
                MyApplication.instance.getmService().playMusic(R.raw.t08);
                mCivMusicOper.setImageResource(R.mipmap.t8);
                break;
            case 9:
                MyApplication.instance.getmService().playMusic(R.raw.t09);
                mCivMusicOper.setImageResource(R.mipmap.t9);
                break;
            case 10:
                MyApplication.instance.getmService().playMusic(R.raw.t10);
                mCivMusicOper.setImageResource(R.mipmap.t10);
                break;
            default:
                break;
        }
        isRawPlay = true;
        // These Constants flags are static and read outside this method, for example by
        // QTAlertDialog when it builds the rawMusic extra.
        Constants.isRawPlaying = true;
        Constants.isQTPlaying = false;
        playingPosition = i;

        mIvMusicOper.setBackgroundResource(R.mipmap.sleep_music_stop);
        // Each start replaces the pending auto-stop. Pausing through setOperation or the stop
        // receiver removes it.
        stopMusicHandler.removeCallbacks(stopMusicRunnable);
        if (Constants.MUSIC_TIME != 0) {
            StopTime = Constants.MUSIC_TIME * 60 * 1000;
            stopMusicHandler.postDelayed(stopMusicRunnable, StopTime);
        }
        // Broadcast on every start, including when MUSIC_TIME is 0.
        getActivity().sendBroadcast(new Intent("com.jalvivo.cloudpillow.QTMusicTimerAction"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets the tag to the end text for any request and result code.
        mStartSleepTag.setText(R.string.sleep_textView_end);
    }

    /**
     * Handles the sleepMusicTimerAction broadcast by pausing, restoring the play icon and
     * cancelling the auto-stop, the same steps as a pause through setOperation.
     */
    class SleepMusciStopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.instance.getmService().pause();
            mIvMusicOper.setBackgroundResource(R.mipmap.sleep_music_star);
            stopMusicHandler.removeCallbacks(stopMusicRunnable);
        }
    }
}
