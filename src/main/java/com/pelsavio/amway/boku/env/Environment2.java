/*
 * Lists the environments AppConfig can select; ApiConstants treats only DEV differently.
 */
package com.pelsavio.amway.boku.env;

/**
 * <p>作用:<p>
 * <p>dev为测试环境，product为正式环境</p>
 */
public enum Environment2 {
    DEV,
    QA_IN,
    QA_OUT,
    PRODUCT,
}
