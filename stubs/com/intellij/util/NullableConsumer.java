// Stand-in for the host platform: a callback that may be given null.
package com.intellij.util;

@FunctionalInterface
public interface NullableConsumer<T> extends Consumer<T> {
}
