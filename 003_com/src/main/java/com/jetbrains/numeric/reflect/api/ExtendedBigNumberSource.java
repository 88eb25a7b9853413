/*
 * Declares nothing beyond BigNumberSource, whose value and size getters it inherits.
 */
package com.jetbrains.numeric.reflect.api;

public interface ExtendedBigNumberSource extends BigNumberSource {
}
