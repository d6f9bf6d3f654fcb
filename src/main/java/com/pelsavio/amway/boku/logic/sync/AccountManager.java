package com.pelsavio.amway.boku.logic.sync;

/**
 * The account (ada) the app syncs for: set at sign-in from the typed account and at start from the
 * stored user.
 */
public class AccountManager {

    private static String currentAda;

    public static void saveUser(String ada) {
        currentAda = ada;
    }

    public static void setAda(String ada) {
        currentAda = ada;
    }
}
