// Stand-in for the host platform: a node showing one value: its presentation and whether it has children.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import javax.swing.Icon;

public interface XValueNode {
  int MAX_VALUE_LENGTH = 1000;

  void setPresentation(Icon icon, String type, String value, boolean hasChildren);

  void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren);

  void setFullValueEvaluator(XFullValueEvaluator fullValueEvaluator);

  default boolean isObsolete() {
    return false;
  }
}
