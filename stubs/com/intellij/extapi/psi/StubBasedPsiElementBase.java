// Stand-in for the host platform: a PSI element that may be backed by a stub instead of a parsed tree.
package com.intellij.extapi.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.stubs.StubElement;

public abstract class StubBasedPsiElementBase<T extends StubElement> extends PsiElementBase implements PsiElement {
  private volatile T myStub;

  /** The stub the element is backed by, if one is loaded. */
  public T getGreenStub() {
    return myStub;
  }

  public void setStub(T stub) {
    myStub = stub;
  }
}
