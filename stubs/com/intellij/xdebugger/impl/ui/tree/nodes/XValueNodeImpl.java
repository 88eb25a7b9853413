// Stand-in for the host platform: a node of the debugger's variables tree.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XValueNode;

public abstract class XValueNodeImpl implements XValueNode {
}
