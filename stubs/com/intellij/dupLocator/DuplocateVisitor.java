// Stand-in for the host platform: hashes the trees a duplicates search gives it, node by node.
package com.intellij.dupLocator;

import com.intellij.psi.PsiElement;

public interface DuplocateVisitor {
  void visitNode(PsiElement node);

  void hashingFinished();
}
