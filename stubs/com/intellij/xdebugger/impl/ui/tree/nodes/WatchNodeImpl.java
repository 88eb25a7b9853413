// Stand-in for the host platform: a node of the watches tree.
package com.intellij.xdebugger.impl.ui.tree.nodes;

public abstract class WatchNodeImpl extends XValueNodeImpl {
}
