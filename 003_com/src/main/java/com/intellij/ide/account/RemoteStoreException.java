package com.intellij.ide.account;

/**
 * The licence store failed to write its record.
 */
final class RemoteStoreException extends StoreException {
    /**
     * Only cause reaches StoreException; store is not kept.
     */
    RemoteStoreException(LicenseStore store, Throwable cause) {
        super(cause);
    }
}
