// Stand-in for the host platform: a value shown in the debugger: its presentation and children are computed on demand.
package com.intellij.xdebugger.frame;

public abstract class XValue extends XValueContainer {
  public abstract void computePresentation(XValueNode node, XValuePlace place);

  public XValueModifier getModifier() {
    return null;
  }

  public String getEvaluationExpression() {
    return null;
  }

  public boolean canNavigateToSource() {
    return false;
  }

  public void computeSourcePosition(XNavigatable navigatable) {
    navigatable.setSourcePosition(null);
  }

  /** Gives the inline debugger the value's position; UNSURE when not computed. */
  public com.intellij.util.ThreeState computeInlineDebuggerData(XInlineDebuggerDataCallback callback) {
    return com.intellij.util.ThreeState.UNSURE;
  }

  public boolean canNavigateToTypeSource() {
    return false;
  }

  public void computeTypeSourcePosition(XNavigatable navigatable) {
  }
}
