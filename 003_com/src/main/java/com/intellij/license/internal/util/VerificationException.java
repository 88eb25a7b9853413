package com.intellij.license.internal.util;

import com.intellij.ide.B.q.m.A;

/**
 * A licence certificate or its chain failed verification.
 */
public class VerificationException extends RuntimeException {
    /**
     * The exception is unchecked, so callers need not declare it. The message is passed on as is.
     */
    public VerificationException(String message) {
        super(message);
    }
}
