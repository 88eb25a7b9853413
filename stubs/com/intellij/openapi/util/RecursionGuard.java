// Stand-in for the host platform: guards against endless recursion; its stamp tells whether a result may be cached.
package com.intellij.openapi.util;

public abstract class RecursionGuard<Key> {
  public interface StackStamp {
    boolean mayCacheNow();
  }
}
