// Stand-in for the host platform: a leaf node (token) of a parsed syntax tree.
package com.intellij.psi.impl.source.tree;

public abstract class LeafElement extends TreeElement {
}
