package com.jetbrains.certificate;

import com.intellij.ide.B.q.m.A;
import com.intellij.license.internal.util.VerificationException;

/**
 * A certificate of the chain is on a revocation list.
 */
final class RevokedCertificateException extends VerificationException {
    /**
     * Only the message reaches the superclass. The validator is not stored.
     */
    RevokedCertificateException(CertChainValidator validator, String message) {
        super(message);
    }
}
