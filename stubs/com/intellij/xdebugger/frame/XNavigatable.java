// Stand-in for the host platform: told a value's source position once it is found.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

public interface XNavigatable {
  void setSourcePosition(XSourcePosition sourcePosition);
}
