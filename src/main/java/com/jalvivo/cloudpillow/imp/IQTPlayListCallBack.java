/*
 * Callback that delivers the list of QTPlayListVo entries once a play list request finishes.
 */
package com.jalvivo.cloudpillow.imp;

import com.jalvivo.cloudpillow.vo.QTPlayListVo;

import java.util.List;

/**
 * 音乐数据请求回调
 */
public interface IQTPlayListCallBack {
    void QTPlayListCallBack(List<QTPlayListVo> qtPlayListVoList);
}
