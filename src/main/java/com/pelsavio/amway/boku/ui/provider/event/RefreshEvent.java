/*
 * Holds one parent id, which stays 0 until setParent_id is called, since no constructor takes it.
 */
package com.pelsavio.amway.boku.ui.provider.event;

/**
 * 刷新类
 */
public class RefreshEvent {
    int parent_id;

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
