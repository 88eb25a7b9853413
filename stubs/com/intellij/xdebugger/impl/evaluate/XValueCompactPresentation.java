// Stand-in for the host platform: a value presentation drawn in one line for a tree node.
package com.intellij.xdebugger.impl.evaluate;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

public interface XValueCompactPresentation {
  void renderValue(XValuePresentation.XValueTextRenderer renderer, XValueNodeImpl node);
}
