/*
 * Holds one process-wide setting, the current DevelopMode, in an eagerly created singleton.
 */
package com.pelsavio.amway.boku.system;

public class SystemConfig {
    private static SystemConfig ourInstance = new SystemConfig();

    /**
     * Stays null until setDevelopMode is called, so a caller that reads it earlier gets null.
     */
    private DevelopMode developMode;

    public static SystemConfig getInstance() {
        return ourInstance;
    }

    private SystemConfig() {
    }

    public DevelopMode getDevelopMode() {
        return developMode;
    }

    public void setDevelopMode(DevelopMode developMode) {
        this.developMode = developMode;
    }
}
