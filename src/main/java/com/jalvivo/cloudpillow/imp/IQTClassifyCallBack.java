/*
 * Callback that delivers the list of QTClassifyVo entries once a classification request finishes.
 */
package com.jalvivo.cloudpillow.imp;

import com.jalvivo.cloudpillow.vo.QTClassifyVo;

import java.util.List;

/**
 * 音乐帆类数据请求回调
 */
public interface IQTClassifyCallBack {
    void QTClassifyCallBack(List<QTClassifyVo> qtClassifyVoList);
}
