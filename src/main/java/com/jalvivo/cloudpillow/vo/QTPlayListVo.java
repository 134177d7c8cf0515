/*
 * Holds one play list item: an int id, a title and a file path, all public and unset until
 * assigned.
 */
package com.jalvivo.cloudpillow.vo;

/**
 * 列表信息
 */
public class QTPlayListVo {
    public int id;

    public String title;

    public String file_path;

    @Override
    public String toString() {
        return "QTPlayListVo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", file_path='" + file_path + '\'' +
                '}';
    }
}
