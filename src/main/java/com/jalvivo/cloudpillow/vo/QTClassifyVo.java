/*
 * A plain holder for one album's id, title and cover, with a toString that lists all three.
 */
package com.jalvivo.cloudpillow.vo;

/**
 * 专辑信息
 */
public class QTClassifyVo {
    public int id;

    public String title;

    //专辑封面
    public String thumb;

    @Override
    public String toString() {
        return "QTClassifyVo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                '}';
    }
}
