// Stand-in for the host platform: a debugger value that takes part in pinning members to the top.
package com.intellij.xdebugger.impl.pinned.items;

public interface PinToTopValue {
}
