// Stand-in for the host platform: whether a tree node is shown as a leaf.
package com.intellij.ui.tree;

public enum LeafState {
  /** Always a leaf. */
  ALWAYS,
  /** Never a leaf: shown expandable before its children are known. */
  NEVER,
  /** A leaf when it has no children. */
  DEFAULT
}
