// Stand-in for the host platform: SimpleTree (a tree of simple nodes).
package com.intellij.ui.treeStructure;

public class SimpleTree extends Tree {
}
