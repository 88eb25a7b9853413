// Stand-in for the host platform: a syntax tree whose nodes are handed out from its root.
package com.intellij.util.diff;

public interface FlyweightCapableTreeStructure<T> {
  T getRoot();
}
