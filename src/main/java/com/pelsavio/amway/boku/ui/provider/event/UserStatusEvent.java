/*
 * Holds one string field, ada, which is null until its setter is called.
 */
package com.pelsavio.amway.boku.ui.provider.event;

public class UserStatusEvent {
    private String ada;

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }
}
