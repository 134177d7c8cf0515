/*
 * Shows QingTing radio categories as tabs, lists the tracks of a chosen album in a right-side
 * drawer, and plays them through the QingTing SDK player. onCreate fetches the category ids
 * asynchronously and only then builds one QTMusicFragment per category. QTActivityCallBack fills
 * the drawer with an album's first page, and scrolling to the end loads further pages. Tapping a
 * row prepares that track and snapshots the list and album into the playing* fields and
 * currentPlayList. The playback listener uses that snapshot to highlight the track and advance to
 * the next one. A sleep timer (stopQTHandler) or an external QTMusicTimerAction broadcast pauses
 * playback.
 */
package com.jalvivo.cloudpillow.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalvivo.cloudpillow.MainActivity;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.frament.QTMusicFragment;
import com.jalvivo.cloudpillow.gadget.CircleImageView;
import com.jalvivo.cloudpillow.gadget.CustomDrawerLayout;
import com.jalvivo.cloudpillow.imp.IQTActivityCallBack;
import com.jalvivo.cloudpillow.imp.IQTPlayListCallBack;
import com.jalvivo.cloudpillow.model.QingTingModel;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.QTPlayListVo;
import com.squareup.picasso.Picasso;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.player.QTPlayer;
import fm.qingting.qtsdk.player.QTPlayerManager;
import fm.qingting.qtsdk.player.listener.QTPlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class QingTingAct extends AppCompatActivity implements IQTActivityCallBack {

    private final String TAG = QingTingAct.class.getSimpleName();

    @Nullable
    @BindView(R.id.qtCustomDrawerLayout)
    CustomDrawerLayout mDrawerLayout;
    /**
     * Unbinder returned by ButterKnife.bind in onCreate; released in onDestroy.
     */
    Unbinder bind;
    @Nullable
    @BindView(R.id.qtViewPager)
    ViewPager mViewPager;
    @Nullable
    @BindView(R.id.QtTabLayout)
    TabLayout mTabLayout;
    @Nullable
    @BindView(R.id.qtSidebarLayout)
    LinearLayout mSidebarLayout;
    @Nullable
    @BindView(R.id.tv_qtSidebar_title)
    TextView mSidebarTitle;
    @Nullable
    @BindView(R.id.civ_qtSidebar_icon)
    CircleImageView mSidebarIcon;
    @Nullable
    @BindView(R.id.tv_qtPlay_name)
    TextView PlayOperateName;
    @Nullable
    @BindView(R.id.tv_qtPlay_special)
    TextView PlayOperateSpecial;
    @Nullable
    @BindView(R.id.ibtn_qtPlay_operate)
    ImageButton mPlayOperate;
    @Nullable
    @BindView(R.id.lv_qtSidebar_list)
    XRecyclerView mSidebarList;

    @Nullable
    @BindView(R.id.iv_qtPlay_icon)
    ImageView mPlayIcon;

    /**
     * Drawer list adapter, shared by load-more, the playback listener, row taps and
     * playOperateIcon.
     */
    private MyRecyclerAdapter adapter;

    /**
     * One fragment per category id; created only after the category request succeeds.
     */
    private QTMusicFragment mMusicFrag, mHealthFrag, mChildFrag, mNovelFrag, mOperaFrag;
    /**
     * Built inside the category handler, while titles is built synchronously in onCreate;
     * FragmentAdapter reads both by the same index, so the two lists must keep the same order:
     * music, health, child, novel, opera.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Null until onConnected runs and set back to null on failure or disconnect; the tap,
     * pause/resume, timer, receiver and onDestroy paths check it for null before use.
     */
    public QTPlayer player;
    /**
     * Kept so onDestroy can detach the same listener instance from the player.
     */
    private QTPlaybackListener playbackListener;


    /**
     * Album name and cover of what is playing, captured at tap time; speciaTitle and speciaThumb
     * instead follow the album currently browsed in the drawer.
     */
    public String playingSpecialName;
    public String playingThumb;

    /**
     * Snapshot of the queue being played, indexed by clickPosition; copied so that browsing
     * another album does not change what plays next.
     */
    public List<QTPlayListVo> currentPlayList = new ArrayList<>();


    //保存此时选中的专辑id
    public int specialId;
    //播放页数
    public int playPage;
    //点击的曲目位置
    public int clickPosition;
    //保存此时播放专辑的id
    public int playingSpecialId;
    //播放专辑已加载的页数
    public int playingPage;


    //正在播放歌曲的位置
    public int playingPosition;

    //广播停止电台
    private QTMusicStopReceiver qtMusicStopReceiver;


    //播放专辑名
    public String speciaTitle;
    //播放专辑海报
    public String speciaThumb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_qingting);
        // Must run after setContentView, since the bound views are looked up in that layout.
        bind = ButterKnife.bind(this);

        // Publishes this instance through a static field on Constants.
        Constants.QINGTING_ACT = this;


        //注册广播接收器
        qtMusicStopReceiver = new QTMusicStopReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalvivo.cloudpillow.QTMusicTimerAction");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(qtMusicStopReceiver, intentFilter);


        //侧边栏宽度按屏幕宽度设置
        DrawerLayout.LayoutParams sidebarLLPs = (DrawerLayout.LayoutParams) mSidebarLayout.getLayoutParams();
        // Integer division happens first: with pixelWidth 1080, 1080 / 4 = 270, times 3 = 810,
        // minus 12 gives a drawer 798 px wide.
        sidebarLLPs.width = MyApplication.pixelWidth / 4 * 3 - 12;
        mSidebarLayout.setLayoutParams(sidebarLLPs);


        //侧边栏专辑图标大小按屏幕高度设置
        LinearLayout.LayoutParams sidebarIconLayoutLLPs = (LinearLayout.LayoutParams) mSidebarIcon.getLayoutParams();
        // Square icon one eighth of the screen height, e.g. 1920 / 8 = 240 px.
        sidebarIconLayoutLLPs.width = MyApplication.pixelHeight / 8;
        sidebarIconLayoutLLPs.height = MyApplication.pixelHeight / 8;
        mSidebarIcon.setLayoutParams(sidebarIconLayoutLLPs);


        //联网获取电台音乐分类
        QingTingModel.getInstance().QTcontentClassify(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    //获得分类的id之后 给每个id绑定一个碎片页面
                    fragments = new ArrayList<>();

                    mMusicFrag = QTMusicFragment.newInstance(QingTingModel.mMusicId);
                    mHealthFrag = QTMusicFragment.newInstance(QingTingModel.mHealthId);
                    mChildFrag = QTMusicFragment.newInstance(QingTingModel.mChildId);
                    mNovelFrag = QTMusicFragment.newInstance(QingTingModel.mNovelId);
                    mOperaFrag = QTMusicFragment.newInstance(QingTingModel.mOperaId);

                    fragments.add(mMusicFrag);
                    fragments.add(mHealthFrag);
                    fragments.add(mChildFrag);
                    fragments.add(mNovelFrag);
                    fragments.add(mOperaFrag);

                    // Local variable that shadows the drawer adapter field of the same name.
                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(adapter);

                    // Replaces the tabs added further down with tabs built from
                    // FragmentAdapter.getPageTitle, so those placeholder tabs show only until the
                    // categories load.
                    mTabLayout.setupWithViewPager(mViewPager);

                }

            }
        });


        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        //不允许手动控制Drawerlayout
        mDrawerLayout.setDrawerLockMode(CustomDrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        // The drawer starts locked closed so it cannot be swiped open; it is unlocked while open
        // so the user can swipe it shut, then relocked, leaving OpenSidebar as the only way in.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(CustomDrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(CustomDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        titles = new ArrayList<>();
        titles.add(getString(R.string.Qt_navigation_music));
        titles.add(getString(R.string.Qt_navigation_health));
        titles.add(getString(R.string.Qt_navigation_child));
        titles.add(getString(R.string.Qt_navigation_novel));
        titles.add(getString(R.string.Qt_navigation_opera));


        //配置tablayout 涉及ViewPager ViewPagerAdapter
        for (int i = 0; i < titles.size(); i++) {

            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));

        }


        mSidebarList.setLayoutManager(new LinearLayoutManager(mSidebarList.getContext()));
        // Only load-more is used; the first page comes from QTActivityCallBack.
        mSidebarList.setPullRefreshEnabled(false);
        adapter = new MyRecyclerAdapter();
        mSidebarList.setAdapter(adapter);

        mSidebarList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // QTActivityCallBack resets playPage to 1, so the first load-more asks for page 2
                // of specialId.
                playPage++;
                QingTingModel.getInstance().QTplayList(specialId, playPage, 0, new IQTPlayListCallBack() {
                    @Override
                    public void QTPlayListCallBack(List<QTPlayListVo> PlayList) {

                        // A null list means there is nothing more to load; loadMoreComplete is
                        // called on both branches so the footer stops spinning.
                        if (PlayList == null) {
                            Toast.makeText(QingTingAct.this, R.string.Qt_pulldown_end, Toast.LENGTH_SHORT).show();
                            mSidebarList.loadMoreComplete();
                        } else {
                            // Appends (add = true) rather than replacing the rows already shown.
                            adapter.setData(PlayList, true);
                            adapter.notifyDataSetChanged();
                            mSidebarList.loadMoreComplete();
                        }

                    }
                });
            }
        });


        // Connection is asynchronous; until onConnected, player stays null and taps on tracks or
        // the play button do nothing.
        QTPlayerManager.obtainPlayer(new QTPlayerManager.Connect2PlayerCallback() {
            @Override
            public void onConnected(QTPlayer contentPlayer) {
                player = contentPlayer;
                // The listener is stored as it is registered so onDestroy can remove it.
                player.addPlaybackListener(playbackListener = new QTPlaybackListener() {
                    @Override
                    public void onPlaybackStateChanged(PlaybackState state) {
                        super.onPlaybackStateChanged(state);
                        // On PLAYING, the app's own music service is paused, so only one source
                        // plays at a time. The playing track, currentPlayList at clickPosition, is
                        // highlighted and named, whichever album the drawer shows.
                        if (state == PlaybackState.PLAYING) {

                            MyApplication.instance.getmService().pause();

                            adapter.setIsClickID(currentPlayList.get(clickPosition).id);
                            adapter.notifyDataSetChanged();

                            PlayOperateName.setText(currentPlayList.get(clickPosition).title);
                            mPlayOperate.setImageResource(R.mipmap.qt_stop);
                            // Tells other code reading these flags that the radio, not the raw
                            // music, is the active source.
                            Constants.isRawPlaying = false;
                            Constants.isQTPlaying = true;

                            PlayOperateSpecial.setText(playingSpecialName);
                            Picasso.with(QingTingAct.this)
                                    .load(playingThumb)
                                    .resize(60, 60)
                                    .into(mPlayIcon);


                        } else if (state == PlaybackState.ENDED) {
                            //播放完一首后自动播放下一首，列表末尾则停止
                            if (clickPosition + 1 < currentPlayList.size()) {
                                // With a list of 10 and clickPosition 8: 9 < 10, so track 9 is
                                // prepared; at 9, 10 < 10 fails and playback stops. The drawer is
                                // reset to the playing queue and the album is taken from
                                // playingSpecialId, so it does not depend on what is being
                                // browsed; notifyDataSetChanged is left to the PLAYING branch.
                                clickPosition++;
                                adapter.setData(currentPlayList, false);
                                player.prepare(playingSpecialId, currentPlayList.get(clickPosition).id);
                            }

                        }
                    }

                    @Override
                    public void onPrepareUrlFail(QTException ex) {
                    }
                });
            }

            @Override
            public void onFair(QTException ex) {
                player = null;

            }

            @Override
            public void onDisconnected() {
                player = null;
            }
        });


        // Applies the launch intent's rawMusic extra and sets the play button to match the current
        // state.
        setIsRawplay(getIntent());

    }


    /**
     * Reads the rawMusic extra (default 0). Only while Constants.isRawPlaying, values 1 to 10 pick
     * icons t1 to t10; other values leave the icon as it is, and the track and album texts are
     * cleared. The play button is refreshed in every case.
     */
    private void setIsRawplay(Intent intent) {
        int rawMusic = intent.getIntExtra("rawMusic", 0);
        if (Constants.isRawPlaying) {
            switch (rawMusic) {

                case 1:
                    mPlayIcon.setImageResource(R.mipmap.t1);
                    break;
                case 2:
                    mPlayIcon.setImageResource(R.mipmap.t2);
                    break;
                case 3:
                    mPlayIcon.setImageResource(R.mipmap.t3);
                    break;
                case 4:
                    mPlayIcon.setImageResource(R.mipmap.t4);
                    break;
                case 5:
                    mPlayIcon.setImageResource(R.mipmap.t5);
                    break;
                case 6:
                    mPlayIcon.setImageResource(R.mipmap.t6);
                    break;
                case 7:
                    mPlayIcon.setImageResource(R.mipmap.t7);
                    break;
                case 8:
                    mPlayIcon.setImageResource(R.mipmap.t8);
                    break;
                case 9:
                    mPlayIcon.setImageResource(R.mipmap.t9);
                    break;
                case 10:
                    mPlayIcon.setImageResource(R.mipmap.t10);
                    break;

            }

            PlayOperateName.setText("");
            PlayOperateSpecial.setText("");

        }


        setMusicOperate();
    }

    private void setMusicOperate() {
        // The stop icon appears if either source is playing, the app's music service or the
        // QingTing player; with no player connected and the service idle it shows start.
        if (MyApplication.instance.getmService().isPlay() || (player != null && player.getPlaybackState() == PlaybackState.PLAYING)) {
            mPlayOperate.setImageResource(R.mipmap.qt_stop);

        } else {
            mPlayOperate.setImageResource(R.mipmap.qt_start);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing instance recomputes the icon and button from its
        // extra.
        setIsRawplay(intent);
    }

    class QtPlaySucceedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    /**
     * Keeps its own list, separate from currentPlayList, and colours the row whose id equals
     * isClickID.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
        private List<QTPlayListVo> playList = new ArrayList<>();
        /**
         * Id of the track last reported PLAYING; 0 until the first PLAYING callback.
         */
        private int isClickID;

        public MyRecyclerAdapter() {

        }

        /**
         * add = false replaces the rows and add = true appends; data must not be null, which is
         * why load-more checks for null first.
         */
        public void setData(List<QTPlayListVo> data, boolean add) {

            if (!add) playList.clear();

            playList.addAll(data);

        }

        public void setIsClickID(int isClickID) {
            this.isClickID = isClickID;
        }

        public List<QTPlayListVo> getPlayList() {
            return playList;
        }

        @Override
        public MyRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.qingting_play_list, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MyRecyclerAdapter.ViewHolder holder, final int position) {

            final View mView = holder.mView;

            if (playList == null || playList.size() == 0) {

            } else {

                if (!TextUtils.isEmpty("" + isClickID)) {

                    // Only the bound row whose id matches turns red, and only then is
                    // playingPosition updated, for the scroll in playOperateIcon.
                    if (isClickID == playList.get(position).id) {
                        holder.mItemTitle.setTextColor(Color.parseColor("#e44e4c"));
                        playingPosition = position;

                    } else {
                        holder.mItemTitle.setTextColor(Color.BLACK);
                    }

                }

                holder.mItemTitle.setText(playList.get(position).title);

            }


            //播放
            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (player == null) return;
                    // Plays from the browsed album (specialId); the lines below then promote the
                    // browsed state to the playing state.
                    player.prepare(specialId, playList.get(position).id);

                    //保存此时PlayList点中的位置 点的是哪个 item_id就是哪个对应的position 和 playList里面的position一致
                    clickPosition = position;

                    //保存此时的播放列表
                    currentPlayList.clear();
                    // Copies rather than keeps a reference, so later setData calls on the adapter
                    // do not alter the queue.
                    currentPlayList.addAll(adapter.getPlayList());

                    //保存此时歌曲的专辑名
                    playingSpecialName = speciaTitle;
                    //保存此时的专辑封面
                    playingThumb = speciaThumb;
                    playingSpecialId = specialId;
                    playingPage = playPage;


                    // Minutes to milliseconds: a MUSIC_TIME of 30 gives 30 × 60 × 1000 = 1,800,000
                    // ms.
                    stopTime = Constants.MUSIC_TIME * 60 * 1000;
                    Log.w(TAG, "QT..play..stopTime..." + stopTime);
                    // The old timer is always removed so only one is pending; a MUSIC_TIME of 0
                    // therefore also cancels any timer left from an earlier track.
                    stopQTHandler.removeCallbacks(stopQTRunnable);
                    if (Constants.MUSIC_TIME != 0) {
                        stopQTHandler.postDelayed(stopQTRunnable, stopTime);
                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            return playList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final TextView mItemTitle;


            public ViewHolder(View view) {
                super(view);
                mView = view;
                mItemTitle = (TextView) view.findViewById(R.id.tv_qingting_playItem);
            }

        }
    }

    /**
     * Pages come from fragments and titles come from titles, so both must exist with equal sizes
     * before this adapter is set.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Re-shows the fragment hidden by destroyItem when its page comes back into range.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            return fragment;
        }

        /**
         * Does not call super: the fragment is only hidden and stays added to the FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments.get(position);
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Starts MainActivity without finishing this activity.
     */
    @OnClick(R.id.ibtn_qt_back)
    public void QtBack(View view) {

        startActivity(new Intent(QingTingAct.this, MainActivity.class));

    }

    //播放状态栏
    @OnClick(R.id.iv_qtPlay_icon)
    public void playOperateIcon(View view) {

        // The sidebar only opens when something has been played. It is refilled with the playing
        // album, not the album that was last browsed, and its taps and load-more go to that album.
        if (currentPlayList.size() != 0) {
            specialId = playingSpecialId;
            playPage = playingPage;
            speciaTitle = playingSpecialName;
            speciaThumb = playingThumb;
            adapter.setData(currentPlayList, false);
            adapter.notifyDataSetChanged();

            Picasso.with(QingTingAct.this)
                    .load(playingThumb)
                    .resize(60, 60)
                    .into(mSidebarIcon);

            mSidebarTitle.setText(playingSpecialName);

            mSidebarList.smoothScrollToPosition(playingPosition + 2);
            OpenSidebar();
        }
    }


    //暂停或继续播放电台
    @OnClick(R.id.ibtn_qtPlay_operate)
    public void play(View view) {

        // Pausing cancels the sleep timer. Resuming restarts it at the full MUSIC_TIME, not the
        // time left: a 30-minute timer paused after 20 minutes runs 30 more.
        if (player == null) return;
        if (player.getPlaybackState() == PlaybackState.PLAYING) {
            player.pause();
            mPlayOperate.setImageResource(R.mipmap.qt_start);
            stopQTHandler.removeCallbacks(stopQTRunnable);

        } else {
            player.play();
            mPlayOperate.setImageResource(R.mipmap.qt_stop);
            if (Constants.MUSIC_TIME != 0) {
                stopTime = Constants.MUSIC_TIME * 60 * 1000;
                stopQTHandler.removeCallbacks(stopQTRunnable);
                stopQTHandler.postDelayed(stopQTRunnable, stopTime);
            }
        }

    }


    /**
     * openDrawer works even while the drawer is locked closed, because the lock mode only blocks
     * user gestures.
     */
    public void OpenSidebar() {
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Releases the views, receiver, pending timer and listener; the player is not stopped
        // here.
        super.onDestroy();
        bind.unbind();
        currentPlayList.clear();
        unregisterReceiver(qtMusicStopReceiver);
        stopQTHandler.removeCallbacks(stopQTRunnable);
        if (player != null) player.removePlaybackListener(playbackListener);
    }


    /**
     * Called with a newly chosen album: resets paging to page 1, replaces the rows, and stores the
     * browsing fields. The playing* fields and currentPlayList are left alone, so current playback
     * continues.
     */
    @Override
    public void QTActivityCallBack(List<QTPlayListVo> playList, int id, String title, String url) {
        playPage = 1;

        mSidebarList.smoothScrollToPosition(0);
        adapter.setData(playList, false);
        adapter.notifyDataSetChanged();

        specialId = id;

        speciaTitle = title;
        speciaThumb = url;

        Picasso.with(QingTingAct.this)
                .load(url)
                .resize(60, 60)
                .into(mSidebarIcon);

        mSidebarTitle.setText(title);
        OpenSidebar();

    }

    /**
     * Opens the drawer with whatever rows it already holds.
     */
    @Override
    public void QTActivityNullCallBack() {
        OpenSidebar();
    }

    /**
     * Overrides back without calling super, so this activity is not finished; MainActivity is
     * started instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(QingTingAct.this, MainActivity.class));
    }


    //延迟关掉电台
    private int stopTime;

    /**
     * Created during field initialisation on the main thread, so stopQTRunnable runs there.
     */
    Handler stopQTHandler = new Handler();
    /**
     * When the sleep timer fires, the radio is paused and sleepMusicTimerAction is
     * broadcast for the other screens to react.
     */
    Runnable stopQTRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) player.pause();
            mPlayOperate.setImageResource(R.mipmap.qt_start);
            stopQTHandler.removeCallbacks(this);
            sendBroadcast(new Intent("com.jalvivo.cloudpillow.sleepMusicTimerAction"));
        }
    };


    /**
     * Pauses the radio and cancels the local timer when QTMusicTimerAction arrives. Unlike
     * stopQTRunnable, it sends no broadcast of its own.
     */
    class QTMusicStopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The registered filter holds only this action, so this check matches every intent the
            // receiver gets.
            if (intent.getAction().equals("com.jalvivo.cloudpillow.QTMusicTimerAction")) {

                if (player != null) player.pause();
                mPlayOperate.setImageResource(R.mipmap.qt_start);
                stopQTHandler.removeCallbacks(stopQTRunnable);

            }


        }
    }


}
