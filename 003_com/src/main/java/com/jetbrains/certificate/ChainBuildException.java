package com.jetbrains.certificate;

import com.intellij.license.internal.util.VerificationException;

/**
 * No certificate chain could be built up to a trusted root.
 */
final class ChainBuildException extends VerificationException {
    /**
     * Only the message reaches the superclass. The validator is not stored.
     */
    ChainBuildException(CertChainValidator validator, String message) {
        super(message);
    }
}
