/*
 * Holds four float sleep figures (shallow, deep, wake and quality) for Java serialization.
 */
package com.jalvivo.cloudpillow.vo;

import java.io.Serializable;

public class HealthReportVo implements Serializable {
    //浅睡时间
    public float shallowTimeHRV;
    //深睡时间
    public float deepTimeHRV;
    //清醒时间
    public float wakeTimeHRV;
    //质量
    public float qualityHRV;
}
