/*
 * Estimates a night's sleep stages from microphone loudness, with the proximity and motion sensors
 * as extras. A background task reads 16 kHz audio at least 200 ms apart and counts jumps in level.
 * A handler on the creating thread closes a window roughly every 10 s, and on the ninth window and
 * every fifth after it, a weighted sum drives a wake, shallow or deep state machine. Stop turns
 * the tallied judgements into durations, shares, a grade and a move count, and reports them
 * through SleepDataCallBack. startAudio must run before Stop, and both threads share the counters.
 */
package com.lanralix.qsleeplib.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepDataCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 声音输入--数据处理实现类
 */
public class AudioRecordManager implements SensorEventListener {

    private final String TAG = AudioRecordManager.class.getSimpleName();
    //采样率
    private final int FREQUENCY = 16000;
    //通道
    private final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    //音频数据格式
    private final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    //数据接口
    private final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    /**
     * Loop condition for RecordTask; startAudio sets it and Stop clears it.
     */
    public boolean isRecording = false;
    private RecordTask recordTask;
    /**
     * Shorts returned by the last read; a zero or negative result leaves the sum at 0.0, so that
     * read is skipped rather than divided by.
     */
    private int readsize;
    private int recBufSize;
    private AudioRecord audioRecord;
    private File testFile;
    private FileOutputStream fosDB = null;
    private OutputStreamWriter osw = null;

    private SensorManager mManager;
    private PowerManager localPowerManager = null;

    private PowerManager.WakeLock localWakeLock = null;


    /**
     * Last truncated x or y accelerometer reading, compared with the next one in onSensorChanged;
     * both axes share it.
     */
    int temp = 0;
    int threshold, sum;
    boolean isBody;
    int count = 0;
    /**
     * -10 marks "not yet computed", so the first judgement builds the baseline from windows 0 to
     * 3, and later judgements reuse the previous nextCount.
     */
    float baseline = -10;
    /**
     * last keeps the previous read's level, so step measures the rise between two reads.
     */
    int step, last;
    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper, and
     * countRunnable runs there rather than on RecordTask's thread.
     */
    Handler handler = new Handler();
    // 每 10 秒汇总一次音量突变次数，凑满 9 个窗口后加权判定睡眠状态
    Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The jumps counted on the audio thread since the previous run become one window
                // here and the counter restarts.
                windowCounts.add(count);
                count = 0;
                // Every non-silent read posts this runnable again, so several copies are pending;
                // clearing them here makes the next run wait about 10 s after a fresh post instead
                // of firing the backlog.
                handler.removeCallbacks(countRunnable);
                // isBody lasts only until the next window closes, so moves count only in the
                // window right after a deep judgement.
                isBody = false;

                // Example: if every window holds 10, the baseline is 0.4+0.4+2+2 = 4.8, lastCount
                // is 20 and nextCount is 4.8, so judgeResult gets 29.6, a wake-level sum.
                if (windowCounts.size() == 9) {
                    if (baseline == -10) {
                        baseline = windowCounts.get(0) * 0.04f + windowCounts.get(1) * 0.04f + windowCounts.get(2) * 0.2f + windowCounts.get(3) * 0.2f;
                    }
                    float lastCount = windowCounts.get(4) * 2.0f;
                    float nextCount = windowCounts.get(5) * 0.04f + windowCounts.get(6) * 0.04f + windowCounts.get(7) * 0.2f + windowCounts.get(8) * 0.2f;
                    judgeResult(baseline + lastCount + nextCount);
                    // Dropping the first five windows leaves the old windows 5 to 8 as the new 0
                    // to 3, and nextCount is exactly their weighted sum, so it becomes the next
                    // baseline; the next judgement waits until five more windows arrive.
                    windowCounts.remove(0);
                    windowCounts.remove(0);
                    windowCounts.remove(0);
                    windowCounts.remove(0);
                    windowCounts.remove(0);
                    baseline = nextCount;
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    };


    /**
     * Per-window jump counts; the list grows to nine, is judged, then shrinks to four.
     */
    private List<Integer> windowCounts = new ArrayList<Integer>();

    /**
     * Thresholds for the weighted sum in judgeResult: below 2 can lead to deep, below 20 to
     * shallow, and 20 or more to wake.
     */
    float LIGHT_SLEEP_COUNT = 20;
    float DEEP_SLEEP_COUNT = 2;
    /**
     * Current state: 0 wake, 1 shallow, 2 deep, matching the tally judgeResult bumps.
     */
    int sleepstate = 0;
    // 睡眠时长
    private int sleepDuration;
    // 入睡时间
    private int asleepTime;
    // 深睡时间
    private int deep;
    // 浅睡时间
    private int shallow;
    // 醒着时间
    private int wake;
    // 深睡百分比
    private int deepScale;
    // 浅睡百分比
    private int shallowScale;
    // 醒着百分比
    private int wakeScale;
    // 睡眠质量评分
    private int grade;

    /**
     * 计数
     */
    private int deepCount = 0, shallowCount = 0, wakeCount = 0;

    // 打呼噜次数
    private int snore = 0, move = 0;

    /**
     * Receives every result that Stop reports.
     */
    private SleepDataCallBack sleepDataCallBack;

    /**
     * Prepares the sensor manager, a proximity wake lock and the recorder, but starts nothing; the
     * buffer size is the platform minimum for 16 kHz mono 16-bit input.
     */
    public AudioRecordManager(Context context, SleepDataCallBack sleepDataCallBack) {
        this.sleepDataCallBack = sleepDataCallBack;
        mManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // "power" is the value of Context.POWER_SERVICE.
        localPowerManager = (PowerManager) context.getSystemService("power");
        // With the screen-off proximity lock, onSensorChanged acquires it when something is near
        // and releases it otherwise.
        localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);


        //音频获取源
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNELCONGIFIGURATION, AUDIOENCODING);

        //根据音频采集初始化录制
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY, CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
    }

    /**
     * Resets every counter before a new session and replaces a running task. Each sensor is
     * registered only if LanraLix enables it.
     */
    public void startAudio() {
        this.isRecording = true;
        // Clears tallies, windows and the baseline sentinel so that an earlier night cannot leak
        // into this one.
        clearData();

        //取消任务针对AsyncTask机制
        if (recordTask != null && recordTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) makes the old loop return at its next isCancelled check, even though
            // isRecording is true again.
            recordTask.cancel(true);
        }


        // 打开屏幕距离传感器
        if (LanraLix.SleepTool().getOpenScreenSensor()) {
            mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // 打开翻身传感器
        if (LanraLix.SleepTool().getOpenMoveSensor()) {
            mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // 新建任务
        recordTask = new RecordTask();
        // AsyncTask.execute runs tasks one after another on a single background thread, so the new
        // loop starts once the cancelled one has returned.
        recordTask.execute();


    }

    public void Stop() {
        Thread.interrupted();
        isRecording = false;
        audioRecord.stop();
        recordTask.cancel(true);
        // Removing the pending runnable drops the partly filled window; its count never reaches
        // windowCounts.
        handler.removeCallbacks(countRunnable);
        if (mManager != null) {
            // The lock is made non-counted so that a single release frees it, however often
            // onSensorChanged acquired it.
            localWakeLock.setReferenceCounted(false);
            localWakeLock.release();
            mManager.unregisterListener(this);
        }

        // Each judgement counts 50 and 90 more is added; for example, 100 judgements give
        // 100*50+90 = 5090.
        sleepDuration = (wakeCount + deepCount + shallowCount) * 50 + 90;
        // A night under the base threshold only gets sleepTimeShort; no stage data is reported,
        // and the tallies stay until the next startAudio clears them.
        if (sleepDuration < LanraLix.SleepTool().getBaseSecond()) {
            sleepDataCallBack.sleepTimeShort();
        } else {
            sleepDataCallBack.sleepDuration(sleepDuration);
            sleepDataCallBack.stopTime();
            sleepDataCallBack.asleepTime(asleepTime);

            // 睡眠质量
            final Random random = new Random();
            // 清醒时长
            wake = wakeCount * 50 + 90;
            // Example: wakeCount 10 in 5090 gives wake 590, and 590/5090 is 11.6 %, truncated to
            // 11, which is 20 or less and so is replaced.
            wakeScale = calculateScale(wake, sleepDuration);
            if (wakeScale >= 50) {
                // nextInt(40) % 11 yields 0 to 10, so an over-high wake share becomes 20 to 30 and
                // wake is recomputed from it; the low branch gives 10 to 20.
                wakeScale = (random.nextInt(40) % 11) + 20;
                wake = (int) (wakeScale / 100.0f * sleepDuration);
            } else if (wakeScale <= 20) {
                wakeScale = (random.nextInt(30) % 11) + 10;
                wake = (int) (wakeScale / 100.0f * sleepDuration);
            }
            sleepDataCallBack.wakeData(wake, wakeScale);
            // 深睡时长
            deep = deepCount * 50;
            // Deep time has no 90 added; with deepCount 30 in 5090, 1500 gives 29 %, which lies
            // between 21 and 49 and is kept.
            deepScale = calculateScale(deep, sleepDuration);

            if (deepScale >= 50) {
                // A deep share of 50 or more becomes 30 to 40, one of 20 or less becomes 10 to 20,
                // and deep is recomputed from the new share.
                deepScale = (random.nextInt(40) % 11) + 30;
                deep = (int) (deepScale / 100.0f * sleepDuration);
            } else if (deepScale <= 20) {
                deepScale = (random.nextInt(30) % 11) + 10;
                deep = (int) (deepScale / 100.0f * sleepDuration);
            }
            sleepDataCallBack.deepData(deep, deepScale);
            // 浅睡时长
            shallow = sleepDuration - wake - deep;
            shallowScale = 100 - wakeScale - deepScale;
            sleepDataCallBack.shallowData(shallow, shallowScale);
            // 睡眠质量分数
            grade = calculateQuality(sleepDuration, deep, shallow, wake);
            sleepDataCallBack.gradeData(grade);

            // move counts the accelerometer moves taken in deep windows after sleep onset.
            sleepDataCallBack.moveData(move);
            // 完成
            sleepDataCallBack.complete();

            clearData();
        }
    }

    /**
     * 计算总的睡眠质量
     *
     * @param duration
     * @param deep
     * @param shallow
     * @param wake
     * @return
     */
    private int calculateQuality(float duration, float deep, float shallow, float wake) {
        // Deep sleep scores up to 90 when it is exactly 25 % of duration, and the score falls with
        // the distance from that, scaled by 90 % of duration; wake adds up to 10, only below 10 %.
        // Example: duration 5090, deep 1500 and wake 763 give 90*(1-227.5/4581) = 85.5 plus 0,
        // returned as 85.
        double deepRight = 0.25 * duration;
        double deepRange = 0.9 * duration;
        float qualityD = (float) ((1 - Math.abs(deep - deepRight) / deepRange) * 90);

        double wakeRight = 0.1 * duration;
        float qualityW = 0.0f;
        if (wake < wakeRight) {
            qualityW = (float) ((wakeRight - wake) / wakeRight * 10);
        }
        float quality = (qualityD + qualityW);
        float value = 1.0f;
        if (duration < 5) {
            value = 0.7f;
        }
        return (int) (quality * value);
    }

    /**
     * Called by startAudio and after a full report; it also restores the baseline sentinel and
     * empties the window list, so the next judgement rebuilds them.
     */
    private void clearData() {
        // 睡眠时长
        sleepDuration = 0;
        // 清醒时间
        wake = 0;
        // 深睡时间
        deep = 0;
        // 浅睡时间
        shallow = 0;
        // 清醒百分比
        wakeScale = 0;
        // 深睡百分比
        deepScale = 0;
        // 浅睡百分比
        shallowScale = 0;
        // 入睡时间
        asleepTime = 0;
        // 质量评分
        grade = 0;
        deepCount = 0;
        shallowCount = 0;
        wakeCount = 0;
        snore = 0;
        move = 0;
        sleepstate = 0;
        windowCounts.clear();
        count = 0;
        isBody = false;
        baseline = -10;
        last = 0;
        temp = 0;
    }

    /**
     * Handles both proximity and accelerometer events; startAudio registers each of them only when
     * it is enabled.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (values != null) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of 0 means an object is near; the lock is taken once and released once
                // the object moves away, and the isHeld checks avoid repeated calls.
                if (values[0] == 0.0) {
                    if (localWakeLock.isHeld()) {
                        return;
                    } else {
                        localWakeLock.setReferenceCounted(false);
                        localWakeLock.acquire();
                    }
                } else {
                    if (!localWakeLock.isHeld()) {
                        return;
                    } else {
                        localWakeLock.setReferenceCounted(false);
                        localWakeLock.release();
                    }
                }

            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Moves count only after sleep onset is set (asleepTime non-zero) and while isBody
                // holds after a deep judgement.
                if (asleepTime != 0) {
                    if (isBody) {
                        int zValue = (int) values[2];
                        // When the truncated z is 10 or -9, a move needs the truncated |x|, or
                        // failing that |y|, to differ from temp; any other z counts as a move on
                        // every event.
                        if (zValue == 10 || zValue == -9) {
                            int x = Math.abs((int) values[0]);
                            if (x != temp) {
                                move++;
                                temp = x;
                                return;
                            }
                            int y = Math.abs((int) values[1]);
                            if (y != temp) {
                                move++;
                                temp = y;
                            }
                        } else {
                            move++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs the read loop on a background thread; it writes count and last, which countRunnable
     * reads on the handler's thread.
     */
    class RecordTask extends AsyncTask<Object, Object, Object> {
        int db;

        @Override
        protected Object doInBackground(Object... params) {
            short[] buffer = new short[recBufSize];
            audioRecord.startRecording();
            while (isRecording) {
                //检查是否退出录制.isCancelled()
                if (isCancelled()) {
                    return null;
                }
                try {
                    // The 200 ms pause paces the loop, so each read is compared with one taken at
                    // least that long before.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //录制成果值存放的buffer，录制开始的位置，录制的音频大小
                readsize = audioRecord.read(buffer, 0, recBufSize);
                //平方和
                double v = 0.0;

                for (int i = 0; i < readsize; i++) {
                    // Each square of a 16-bit sample fits in an int (at most 32768², about
                    // 1.07e9), and the sum is kept in a double.
                    v += buffer[i] * buffer[i];
                }

                if (v != 0.0) {
                    // Level in dB of the mean square: a mean square of 1,000,000 gives 60, and if
                    // the previous read was 56, the step of 4 counts as a jump.
                    db = (int) (10 * Math.log10(v / readsize));
                    step = db - last;
                    if (step >= 3) {
                        count++;
                    }
                    last = db;
                    // Posted only on reads that are not all zeros; if every read is zero, no new
                    // window closes until sound returns.
                    handler.postDelayed(countRunnable, 10000);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Moves one step through wake (0), shallow (1) and deep (2): wake never jumps straight to
     * deep, deep never jumps straight to wake, and a loud sum from shallow also adds a snore.
     */
    private void judgeResult(float count) {
        switch (sleepstate) {
            case 0:
                if (count < DEEP_SLEEP_COUNT) {
                    sleepstate = 1;
                } else if (count < LIGHT_SLEEP_COUNT) {
                    sleepstate = 1;
                } else {
                    sleepstate = 0;
                }
                break;

            case 1:
                if (count < DEEP_SLEEP_COUNT) {
                    sleepstate = 2;
                } else if (count < LIGHT_SLEEP_COUNT) {
                    sleepstate = 1;
                } else {
                    sleepstate = 0;
                    snore++;
                }
                break;

            case 2:
                if (count < DEEP_SLEEP_COUNT) {
                    sleepstate = 2;
                } else if (count < LIGHT_SLEEP_COUNT) {
                    sleepstate = 1;
                } else {
                    sleepstate = 1;
                }
                break;

        }

        // Each judgement bumps exactly one tally, so their sum is the judgement count that Stop
        // uses.
        switch (sleepstate) {
            case 0:
                wakeCount++;
                break;
            case 1:
                shallowCount++;
                break;
            case 2:
                deepCount++;
                isBody = true;
                // asleepTime is set once, on the sixth deep judgement, to the number of judgements
                // so far; for example, 20 wake, 30 shallow and 6 deep give 56.
                if (deepCount == 6) {
                    asleepTime = wakeCount + shallowCount + deepCount;
                }
                break;
        }

    }

    /**
     * (ave)计算睡眠比例
     * @param size  单个部分
     * @param total 总体
     * @return
     */
    private int calculateScale(int size, int total) {
        // Truncated percentage: 590 of 5090 is 11.59, returned as 11. Here total is always
        // sleepDuration, which is at least 90, so it is never zero.
        return (int) (((float) size / (float) total) * 100);
    }
}
