/*
 * Callback through which a screen gets a play list with its id, title and url, or a separate
 * notice when there is nothing to show.
 */
package com.jalvivo.cloudpillow.imp;

import com.jalvivo.cloudpillow.vo.QTPlayListVo;

import java.util.List;

/**
 * 部分界面存在UI刷新需要通知的，回调此接口处理UI刷新
 */
public interface IQTActivityCallBack {
    void QTActivityCallBack(List<QTPlayListVo> qtPlayListVoList,int id,String qt_title,String url);
    void QTActivityNullCallBack();
}
