/*
 * Adds no members, so implementors provide only the inherited value and size getters.
 */
package com.jetbrains.numeric.reflect.api;

public interface CompleteBigNumberSource extends ExtendedBigNumberSource {
}
