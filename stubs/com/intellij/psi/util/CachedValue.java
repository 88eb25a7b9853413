// Stand-in for the host platform: a value computed on demand.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
