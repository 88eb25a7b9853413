// Stand-in for the host platform: marks every node it visits as generated code (made by the program, not typed).
package com.intellij.psi.impl;

import com.intellij.openapi.util.Key;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeElementVisitor;

public class GeneratedMarkerVisitor extends TreeElementVisitor {
  public static final Key<Boolean> GENERATED = Key.create("GENERATED");

  @Override
  public void visitElement(TreeElement element) {
    element.putUserData(GENERATED, Boolean.TRUE);
  }
}
