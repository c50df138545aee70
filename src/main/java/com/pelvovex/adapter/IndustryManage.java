/*
 * Immutable pair of an industry id and its display name; RecycleBottomAdapter shows the name.
 */
package com.pelvovex.adapter;

/**
 * 行业管理条目: id 和名称
 */
public class IndustryManage {
    private int id;
    private String name;

    public IndustryManage(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
