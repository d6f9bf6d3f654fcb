/*
 * Lists the build environments the app can be set to run against.
 */
package com.pelsavio.amway.boku.system;

public enum DevelopMode {
    DEV, QA_IN, QA_OUT, PRODUCT
}
