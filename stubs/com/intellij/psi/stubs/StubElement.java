// Stand-in for the host platform: a node of a file's stub tree (the indexed outline of a file).
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import java.util.List;

public interface StubElement<T extends PsiElement> {
  StubElement<?> getParentStub();

  List<StubElement<?>> getChildrenStubs();

  T getPsi();
}
