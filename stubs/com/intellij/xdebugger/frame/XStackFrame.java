// Stand-in for the host platform: a frame of an execution stack: its position, variables and evaluator.
package com.intellij.xdebugger.frame;

import com.intellij.ui.ColoredTextContainer;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

public abstract class XStackFrame extends XValueContainer {
  public XSourcePosition getSourcePosition() {
    return null;
  }

  public Object getEqualityObject() {
    return null;
  }

  public XDebuggerEvaluator getEvaluator() {
    return null;
  }

  /**
   * Empty in this stub, while the platform shows the frame's file name and 1-based line.
   */
  public void customizePresentation(ColoredTextContainer component) {
  }
}
