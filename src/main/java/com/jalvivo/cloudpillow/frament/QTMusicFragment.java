/*
 * Shows one classification's items in a paged XRecyclerView, fetched with
 * QingTingModel.QTMusicClassify using a classify id read from the fragment arguments. The first
 * fetch is lazy: setlazyLoad runs it only after onActivityCreated has built the adapter and set
 * isPrepared, and while the inherited isVisible flag is true. Later pages come from the pull-up
 * listener that loadMore installs. The host activity must implement IQTActivityCallBack, which is
 * handed to the adapter.
 */
package com.jalvivo.cloudpillow.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.adapter.QtXRecyclerViewAdapter;
import com.jalvivo.cloudpillow.imp.IQTActivityCallBack;
import com.jalvivo.cloudpillow.imp.IQTClassifyCallBack;
import com.jalvivo.cloudpillow.model.QingTingModel;
import com.jalvivo.cloudpillow.util.PDialogUtil;
import com.jalvivo.cloudpillow.vo.QTClassifyVo;

import java.util.List;

public class QTMusicFragment extends QTDelayFragment {
    private final String TAG = QTMusicFragment.class.getSimpleName();
    private XRecyclerView mRecyclerView;
    private QtXRecyclerViewAdapter recyclerAdapter;
    private IQTActivityCallBack actCalBack;
    public int mID, page;
    private boolean isPrepared;
    /**
     * Each classification keeps its own page counter, starting at 1; for the music id, the first
     * load-more moves musicPage from 1 to 2 and requests page 2.
     */
    public int musicPage = 1, healthPage = 1, childPage = 1, novelPage = 1, operaPage = 1;

    /**
     * The id and a starting page of 1 go into the arguments so onCreate can read them back after
     * the fragment is recreated.
     */
    public static QTMusicFragment newInstance(int id){
        QTMusicFragment qtMusicFragment = new QTMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("classifyID", id);
        bundle.putInt("page",1);
        qtMusicFragment.setArguments(bundle);
        return qtMusicFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement IQTActivityCallBack.
        actCalBack = (IQTActivityCallBack) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mID = getArguments().getInt("classifyID");
        page = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root view must itself be an XRecyclerView, or this cast fails.
        mRecyclerView = (XRecyclerView) inflater.inflate(R.layout.frag_qt_music, container, false);
        return mRecyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        recyclerAdapter = new QtXRecyclerViewAdapter(getActivity(), actCalBack);
        mRecyclerView.setAdapter(recyclerAdapter);
        // Only pull-up paging is used, which is why onRefresh is left empty.
        mRecyclerView.setPullRefreshEnabled(false);
        isPrepared = true;
        // loadMore only registers the listener; the first request comes from setlazyLoad.
        loadMore();
    }

    //下拉刷新，我这里没用到只写了上拉刷新的代码
    public void loadMore() {

        if (mRecyclerView ==null)
            return;

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新是用到
            }

            @Override
            public void onLoadMore() {
                // If mID matches none of the five ids, page stays unchanged and the same page is
                // requested again.
                if (mID == QingTingModel.mMusicId){
                    page = ++musicPage;
                }else if (mID == QingTingModel.mHealthId){
                    page = ++healthPage;
                }else if (mID == QingTingModel.mChildId){
                    page = ++childPage;
                }else if (mID == QingTingModel.mOperaId){
                    page = ++operaPage;
                }else if (mID == QingTingModel.mNovelId){
                    page = ++novelPage;
                }

                QingTingModel.getInstance().QTMusicClassify(mID, page, new IQTClassifyCallBack() {
                    @Override
                    public void QTClassifyCallBack(List<QTClassifyVo> data) {
                        // A null result is taken as the end of the list; loadMoreComplete is
                        // called in both branches so the footer stops loading.
                        if (data == null) {
                            Toast.makeText(getActivity(), R.string.Qt_pulldown_end, Toast.LENGTH_SHORT).show();
                            mRecyclerView.loadMoreComplete();
                        } else {
                            recyclerAdapter.setData(data);
                            recyclerAdapter.notifyDataSetChanged();
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setlazyLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, setlazyLoad does nothing on resume until onActivityCreated sets isPrepared
        // again.
        isPrepared = false;
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();

        if (!isPrepared || !isVisible) {
            return;
        } else {
            PDialogUtil.showProgress(getActivity());
            // Requests the current page value, which is higher than 1 if load-more has already
            // run.
            QingTingModel.getInstance().QTMusicClassify(mID, page, new IQTClassifyCallBack() {
                @Override
                public void QTClassifyCallBack(List<QTClassifyVo> data) {
                    if (data == null || data.size() == 0) {
                        Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
                    } else {
                        recyclerAdapter.setData(data);
                        recyclerAdapter.notifyDataSetChanged();

                        // Cleared only on success, so an empty or failed result leaves isPrepared
                        // true and the next resume retries.
                        isPrepared = false;
                    }
                    // The progress dialog is closed whether or not data arrived.
                    PDialogUtil.cancelProgress();
                }
            });
        }
    }
}
