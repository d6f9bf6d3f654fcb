package com.pelsavio.amway.boku.ui.event;

import com.pelsavio.amway.boku.logic.model.NavModel;

/**
 * Immutable event pairing a NavModel with three ints named index, count and type. All four are set
 * once in the constructor and exposed only through getters. Nothing here checks that index is
 * below count.
 */
public class NavEvent {
    private NavModel navModel;
    private int index;
    private int count;
    private int type;

    public NavEvent(NavModel model, int index, int count, int type) {
        this.navModel = model;
        this.index = index;
        this.count = count;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public NavModel getNavModel() {
        return navModel;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }
}
