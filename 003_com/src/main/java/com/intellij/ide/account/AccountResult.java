package com.intellij.ide.account;

/**
 * The result of an account request: the server's answer and the value read from it.
 */
public final class AccountResult<T> {
    private final AccountResponse response;
    private final T value;

    /**
     * Keeps only the response and the value, as given; a null value is accepted.
     */
    public AccountResult(long key, AccountResponse response, T value) {
        this.response = response;
        this.value = value;
    }
}
