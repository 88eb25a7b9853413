package com.jetbrains.crypto.primes;

/**
 * The obfuscator's control-flow flag of the prime utilities; its value is not in the tree, so it stays 0.
 */
final class BigIntegerReflection {
    private static int branchFlag;

    private BigIntegerReflection() {
    }

    /**
     * Nothing in this class assigns the field, so this returns its default value, 0.
     */
    static int branchFlag() {
        return branchFlag;
    }
}
