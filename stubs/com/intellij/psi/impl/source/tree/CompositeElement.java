// Stand-in for the host platform: a syntax tree node with children (not a token).
package com.intellij.psi.impl.source.tree;

public abstract class CompositeElement extends TreeElement {
}
