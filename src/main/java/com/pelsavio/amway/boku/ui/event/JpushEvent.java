/*
 * Wraps one JpushBean for posting on the bus; the no-argument constructor leaves it null, so
 * getJpushBean may return null.
 */
package com.pelsavio.amway.boku.ui.event;

import com.pelsavio.amway.boku.logic.bean.JpushBean;

public class JpushEvent {

    private JpushBean jpushBean;

    public JpushEvent() {
    }

    public JpushEvent(JpushBean jpushBean) {
        this.jpushBean = jpushBean;
    }

    public JpushBean getJpushBean() {
        return jpushBean;
    }
}
