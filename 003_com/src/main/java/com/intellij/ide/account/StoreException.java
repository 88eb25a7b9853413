package com.intellij.ide.account;

/**
 * The licence store cannot write.
 */
public class StoreException extends Exception {
    /**
     * Exception(Throwable) sets the message to cause.toString(), or to null when cause is null.
     */
    public StoreException(Throwable cause) {
        super(cause);
    }
}
