/*
 * Holds one classification entry as strings; all fields start null.
 */
package com.jalvivo.cloudpillow.vo;

/**
 * 分类列表
 */
public class QTContentClassifyVo {
    public String id;
    public String name;
    public String sequence;
    public String type;
    public String section_id;

    @Override
    public String toString() {
        // Only id and name are printed.
        return "QTContentClassifyVo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
