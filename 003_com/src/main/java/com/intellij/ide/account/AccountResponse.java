package com.intellij.ide.account;

/**
 * An account server's answer. With no account server here, a request that times out gets the fallback, an
 * empty answer.
 */
public final class AccountResponse {
    /**
     * Builds a new instance on each call, so two fallbacks are never the same object.
     */
    public static AccountResponse fallback() {
        return new AccountResponse();
    }
}
