// Stand-in for the host platform: a group of structure-view nodes that a grouper makes.
package com.intellij.ide.util.treeView.smartTree;

public interface Group {
}
