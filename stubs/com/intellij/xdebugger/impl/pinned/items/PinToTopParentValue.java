// Stand-in for the host platform: a value whose pinned members are told apart by its tag.
package com.intellij.xdebugger.impl.pinned.items;

public interface PinToTopParentValue extends PinToTopValue {
  String getTag();
}
