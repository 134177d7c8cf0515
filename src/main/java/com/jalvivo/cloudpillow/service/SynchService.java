/*
 * Syncs the current account's sleep records between the local database and the Bmob cloud in one
 * chain of callbacks. onStartCommand counts the account's remote records, gainBmobRecursion then
 * fetches them one at a time and stores any that are missing locally, and uploadSurplus and
 * uploadRecursion then save the local records that are not yet uploaded. Each step starts only
 * from the previous step's callback, so every step reads and advances the counter fields in turn.
 * Every outcome ends in one SLEEP_SYNCH_STOP_ACTION broadcast, carrying either the download and
 * upload counts or a fail value of -1.
 */
package com.jalvivo.cloudpillow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.jalvivo.cloudpillow.database.SleepDataBase;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.SleepDataVo;

import java.util.List;

public class SynchService extends Service {

    private final String TAG = SynchService.class.getSimpleName();

    /**
     * Extra key for the error broadcast; its value is -1, and the literal "fail" used by the other
     * error paths is the same key.
     */
    public final static String failKey = "fail";

    /**
     * Extra key for downloadNum, the number of records newly inserted locally.
     */
    public static final String downloadKey = "downloadSUM";

    public static final String uploadKey = "uploadSUM";

    BmobQuery<SleepDataVo> queryBmobSum = new BmobQuery<>();
    int sum;
    BmobQuery<SleepDataVo> query = new BmobQuery<>();

    /**
     * Counts only remote records actually inserted, not every record fetched.
     */
    int downloadNum = 0;

    /**
     * Skip offset of the next remote record to fetch; the download phase ends when it reaches sum.
     */
    int downloadIndex = 0;

    /**
     * Position in the not-uploaded list; it is only reset in onDestroy.
     */
    int uploadIndex = 0;

    /**
     * Created on each start and reused for every result broadcast of that run.
     */
    private Intent intentSynch;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the database cannot be opened for writing, no sync runs and no broadcast is sent.
        if (SleepDataBase.getInstance().getWritableDB()) {
            intentSynch = new Intent(Constants.SLEEP_SYNCH_STOP_ACTION);
            //从网络下载最新数据
            queryBmobSum();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Closes the database and resets the counters so the next run starts from zero; the two
        // queries are nulled and rebuilt on first use.
        super.onDestroy();
        SleepDataBase.getInstance().Close();
        queryBmobSum = null;
        uploadIndex = 0;
        downloadIndex = 0;
        sum = 0;
        query = null;
        downloadNum = 0;
        System.gc();
    }

    //从网络下载最新数据
    private void queryBmobSum() {
        if (queryBmobSum == null) {
            queryBmobSum = new BmobQuery<SleepDataVo>();
        }
        // CURRENT_ACCOUNT must be set before the service starts, since its username filters every
        // query.
        queryBmobSum.addWhereEqualTo("account", Constants.CURRENT_ACCOUNT.getUsername());
        queryBmobSum.count(SleepDataVo.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if (e == null) {
                    // With no remote records the download phase is skipped and only the upload
                    // runs.
                    if (!(integer == 0)) {
                        //云服务器上有睡眠数据
                        sum = integer;
                        gainBmobRecursion();
                    } else {
                        //没有云端数据，上传本地没上传的数据
                        uploadSurplus();
                    }
                } else {
                    intentSynch.putExtra("fail", -1);
                    SynchService.this.sendBroadcast(intentSynch);
                }
            }
        });
    }

    private void gainBmobRecursion() {
        if (query == null) {
            query = new BmobQuery<SleepDataVo>();
        }
        //在网络上面创建查询条件，要是本地有次条数据就不加入，要是没有就插入
        query.setLimit(1).setSkip(downloadIndex).addWhereEqualTo("account", Constants.CURRENT_ACCOUNT.getUsername())
                .findObjects(new FindListener<SleepDataVo>() {
                    @Override
                    public void done(List<SleepDataVo> list, BmobException e) {
                        if (e == null) {
                            //满足条件时插入本地
                            if (!list.isEmpty() && SleepDataBase.getInstance().queryNotExist(Constants.CURRENT_ACCOUNT.getUsername(), list.get(0).endDate)) {
                                SleepDataBase.getInstance().uploadInsert(list.get(0));
                                downloadNum++;
                            }

                            downloadIndex++;
                            if (downloadIndex != sum) {
                                gainBmobRecursion();
                            } else {
                                uploadSurplus();
                            }
                        } else {
                            intentSynch.putExtra("fail", -1);
                            SynchService.this.sendBroadcast(intentSynch);
                        }
                    }
                });
    }
    //同步的最后一步，上传没上传的数据，执行上传操作

    private void uploadSurplus() {
        List<SleepDataVo> array = SleepDataBase.getInstance().queryNotUpload(Constants.CURRENT_ACCOUNT.getUsername());
        if (array == null || array.size() == 0) {
            intentSynch.putExtra(downloadKey, downloadNum);
            intentSynch.putExtra(uploadKey, 0);
            SynchService.this.sendBroadcast(intentSynch);
        } else {
            uploadRecursion(array);
        }
    }

    private void uploadRecursion(final List<SleepDataVo> sleepDataVos) {
        // Marked uploaded before saving, so the cloud copy is stored with upload = 1 and that same
        // object is then written back locally.
        sleepDataVos.get(uploadIndex).upload = 1;
        sleepDataVos.get(uploadIndex).save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    //更新本地数据
                    SleepDataBase.getInstance().updateUpload(sleepDataVos.get(uploadIndex));
                    uploadIndex++;
                    if (uploadIndex != sleepDataVos.size()) {
                        uploadRecursion(sleepDataVos);
                    } else {
                        intentSynch.putExtra(uploadKey, uploadIndex);
                        intentSynch.putExtra(downloadKey, downloadNum);
                        SynchService.this.sendBroadcast(intentSynch);
                    }
                } else {
                    intentSynch.putExtra(failKey, -1);
                    SynchService.this.sendBroadcast(intentSynch);
                }
            }

        });

    }
}
