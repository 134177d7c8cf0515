/*
 * Shows radio albums as rows with a cover and title. Tapping a row asks QingTingModel for that
 * album's play list and passes the outcome to the activity through IQTActivityCallBack. Albums
 * arrive in pages through setData, which only appends, so the list only grows.
 */
package com.jalvivo.cloudpillow.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.imp.IQTActivityCallBack;
import com.jalvivo.cloudpillow.imp.IQTPlayListCallBack;
import com.jalvivo.cloudpillow.model.QingTingModel;
import com.jalvivo.cloudpillow.vo.QTClassifyVo;
import com.jalvivo.cloudpillow.vo.QTPlayListVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台专辑列表，点击专辑获取第一页曲目并通知界面打开侧边栏
 */
public class QtXRecyclerViewAdapter extends RecyclerView.Adapter<QtXRecyclerViewAdapter.ViewHolder> {
    private Activity activity;
    private IQTActivityCallBack actCallBack;
    /**
     * Backs getItemCount and onBindViewHolder; position i maps to classifyList.get(i).
     */
    private List<QTClassifyVo> classifyList = new ArrayList<>();

    public QtXRecyclerViewAdapter(Activity activity, IQTActivityCallBack actCallBack) {
        this.activity = activity;
        this.actCallBack = actCallBack;
    }

    //追加一页专辑
    public void setData(List<QTClassifyVo> data) {
        // Nothing is cleared, so after page 1 and then page 2, page 1's albums stay first.
        classifyList.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.qingting_album_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final QTClassifyVo album = classifyList.get(position);
        holder.mTitle.setText(album.title);
        // Picasso cancels an earlier load into this ImageView, so a recycled row does not show the
        // previous album's cover.
        Picasso.with(activity).load(album.thumb).into(holder.mCover);
        // Set on every bind because holders are reused; the listener captures the album now at
        // this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QingTingModel.getInstance().QTplayList(album.id, 1, 0, new IQTPlayListCallBack() {
                    @Override
                    public void QTPlayListCallBack(List<QTPlayListVo> playList) {
                        // A null list goes to the separate null callback; an empty but non-null
                        // list still takes the normal path with the album's id, title and thumb.
                        if (playList == null) {
                            actCallBack.QTActivityNullCallBack();
                        } else {
                            actCallBack.QTActivityCallBack(playList, album.id, album.title, album.thumb);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return classifyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mCover;
        public final TextView mTitle;

        public ViewHolder(View view) {
            super(view);
            mCover = (ImageView) view.findViewById(R.id.iv_qtAlbum_cover);
            mTitle = (TextView) view.findViewById(R.id.tv_qtAlbum_title);
        }
    }
}
