package com.pelsavio.amway.boku.logic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的菜单: item titles with their icon drawables, index for index.
 */
public class MyHomeMenu implements Serializable {

    private int[] icon;
    private List<String> list;

    public int[] getIcon() {
        return icon;
    }

    public void setIcon(int[] icon) {
        this.icon = icon;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
