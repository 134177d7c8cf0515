/*
 * Wraps three QTSDK requests (categories, albums of a category, tracks of an album) and turns
 * their results into the app's value objects. Each method returns at once, and its result arrives
 * later in the SDK callback. Categories go to a Handler as a Message, while albums and tracks go
 * to a callback interface. The category request also stores the ids of five named categories in
 * public static fields, so they can be read after that request has completed. One shared instance
 * is reached through getInstance.
 */
package com.jalvivo.cloudpillow.model;

import android.os.Handler;
import android.os.Message;

import com.jalvivo.cloudpillow.imp.IQTClassifyCallBack;
import com.jalvivo.cloudpillow.imp.IQTPlayListCallBack;
import com.jalvivo.cloudpillow.vo.QTClassifyVo;
import com.jalvivo.cloudpillow.vo.QTContentClassifyVo;
import com.jalvivo.cloudpillow.vo.QTPlayListVo;

import java.util.ArrayList;
import java.util.List;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSDK;

/**
 * 蜻蜓FM内容访问方法：分类、专辑、曲目
 */
public class QingTingModel {

    //每页专辑数, 默认每页曲目数
    private static final int CLASSIFY_PAGE_SIZE = 6, PLAY_LIST_PAGE_SIZE = 10;

    /**
     * These stay 0 until QTcontentClassify succeeds and finds a category of exactly that name; a
     * later success that finds the name overwrites them.
     */
    public static int mMusicId, mHealthId, mChildId, mNovelId, mOperaId;

    private QingTingModel(){}
    /**
     * The holder class creates the instance the first time getInstance touches it, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static QingTingModel instance = new QingTingModel();
    }

    public static QingTingModel getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取内容分类，找出音乐、健康、儿童、小说、戏曲的id；成功 what = 100，obj 为分类列表，失败 what = 99
     */
    public void QTcontentClassify(final Handler handler) {
        QTSDK.requestCategories(new QTSDK.Callback<List<QTSDK.Category>>() {
            @Override
            public void done(List<QTSDK.Category> categories, QTException e) {
                // A fresh Message for each reply; on failure obj stays null, so receivers must
                // check what before reading obj.
                Message msg = new Message();
                if (e == null) {
                    List<QTContentClassifyVo> list = new ArrayList<>();
                    for (QTSDK.Category c : categories) {
                        QTContentClassifyVo vo = new QTContentClassifyVo();
                        // Category ids are numbers in the SDK but are kept as strings in the value
                        // object.
                        vo.id = "" + c.id;
                        vo.name = c.name;
                        vo.sequence = c.sequence;
                        vo.type = c.type;
                        vo.section_id = c.section_id;
                        list.add(vo);
                        // Names are compared exactly; a category under any other name leaves these
                        // id fields unchanged.
                        if ("音乐".equals(vo.name)) mMusicId = c.id;
                        else if ("健康".equals(vo.name)) mHealthId = c.id;
                        else if ("儿童".equals(vo.name)) mChildId = c.id;
                        else if ("小说".equals(vo.name)) mNovelId = c.id;
                        else if ("戏曲".equals(vo.name)) mOperaId = c.id;
                    }
                    msg.what = 100;
                    msg.obj = list;
                } else {
                    msg.what = 99;
                }
                // sendMessage delivers the message on the handler's looper thread, so the receiver
                // runs there.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取分类下第page页专辑，没有更多或失败时回调null
     */
    public void QTMusicClassify(int id, int page, final IQTClassifyCallBack callBack) {
        // The page size is fixed at 6; a page past the last comes back empty and is reported as
        // null, the same as an error, so a caller paging until null stops at either.
        QTSDK.requestAlbums(id, page, CLASSIFY_PAGE_SIZE, new QTSDK.Callback<List<QTSDK.Album>>() {
            @Override
            public void done(List<QTSDK.Album> albums, QTException e) {
                if (e != null || albums.isEmpty()) {
                    callBack.QTClassifyCallBack(null);
                    return;
                }
                List<QTClassifyVo> list = new ArrayList<>();
                for (QTSDK.Album a : albums) {
                    QTClassifyVo vo = new QTClassifyVo();
                    vo.id = a.id;
                    vo.title = a.title;
                    vo.thumb = a.thumb;
                    list.add(vo);
                }
                callBack.QTClassifyCallBack(list);
            }
        });
    }

    /**
     * 获取专辑第page页曲目，每页n首（0为默认），没有更多或失败时回调null
     */
    public void QTplayList(int albumId, int page, int n, final IQTPlayListCallBack callBack) {
        // n = 0 requests the default 10 tracks, and any other n is passed as given, e.g. n = 25
        // requests 25.
        QTSDK.requestTracks(albumId, page, n == 0 ? PLAY_LIST_PAGE_SIZE : n, new QTSDK.Callback<List<QTSDK.Track>>() {
            @Override
            public void done(List<QTSDK.Track> tracks, QTException e) {
                if (e != null || tracks.isEmpty()) {
                    callBack.QTPlayListCallBack(null);
                    return;
                }
                List<QTPlayListVo> list = new ArrayList<>();
                for (QTSDK.Track t : tracks) {
                    QTPlayListVo vo = new QTPlayListVo();
                    // Only id and title are carried over from each track.
                    vo.id = t.id;
                    vo.title = t.title;
                    list.add(vo);
                }
                callBack.QTPlayListCallBack(list);
            }
        });
    }
}
