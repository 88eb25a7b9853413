// Stand-in for the host platform: a computation whose value may be null.
package com.intellij.openapi.util;

@FunctionalInterface
public interface NullableComputable<T> extends Computable<T> {
}
