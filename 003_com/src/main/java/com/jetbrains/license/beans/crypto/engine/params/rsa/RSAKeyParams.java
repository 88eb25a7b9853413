package com.jetbrains.license.beans.crypto.engine.params.rsa;

import java.math.BigInteger;

/**
 * An RSA key: whether it is private, its modulus and exponent.
 */
public final class RSAKeyParams {
    /**
     * Tells a private key from a public one. Both share the modulus and differ in the exponent.
     */
    private final boolean privateKey;
    private final BigInteger modulus;
    private final BigInteger exponent;

    /**
     * Stores the references as given. Null values are not rejected.
     */
    public RSAKeyParams(boolean privateKey, BigInteger modulus, BigInteger exponent, long key) {
        this.privateKey = privateKey;
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
