// Stand-in for the host platform: an expression typed in the debugger, with its language and mode.
package com.intellij.xdebugger;

public interface XExpression {
  String getExpression();

  default String getCustomInfo() {
    return null;
  }
}
