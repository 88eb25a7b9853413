package com.intellij.ide.account;

import com.intellij.ide.notification.bridge.AccountData;

/**
 * Account data as the account manager loaded it.
 */
final class AccountInfo implements AccountData {
    /**
     * Set once in the constructor and final, so it keeps the same account data for the object's
     * whole life.
     */
    private final AccountData data;

    /**
     * Keeps only data, stored as given with no null check.
     */
    AccountInfo(int keyHigh, AccountData data, int keyMid, byte keyLow) {
        this.data = data;
    }
}
