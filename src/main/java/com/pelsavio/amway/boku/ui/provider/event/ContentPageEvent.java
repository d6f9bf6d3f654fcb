/*
 * Mutable holder for a single int navigation id, set at construction and replaceable through its
 * setter.
 */
package com.pelsavio.amway.boku.ui.provider.event;

public class ContentPageEvent {

    private int navId;

    public ContentPageEvent(int navId) {
        this.navId = navId;
    }

    public int getNavId() {
        return navId;
    }

    public void setNavId(int navId) {
        this.navId = navId;
    }
}
