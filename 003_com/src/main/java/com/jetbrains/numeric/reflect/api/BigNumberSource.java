package com.jetbrains.numeric.reflect.api;

import java.math.BigInteger;

/**
 * Interface to get a BigInteger value and an int size.
 */
public interface BigNumberSource {
    BigInteger getValue();
    /**
     * An int size paired with the value.
     */
    int getSize();
}
