// Stand-in for the host platform: a member value that can be pinned to the top of its parent.
package com.intellij.xdebugger.impl.pinned.items;

public interface PinToTopMemberValue extends PinToTopValue {
  default boolean canBePinned() {
    return false;
  }
}
