// Stand-in for the host platform: changes a value in the debugged program.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XExpression;

public abstract class XValueModifier {
  public abstract void setValue(XExpression expression, XModificationCallback callback);

  public String getInitialValueEditorText() {
    return null;
  }

  public interface XModificationCallback {
    void valueModified();

    void errorOccurred(String errorMessage);
  }
}
