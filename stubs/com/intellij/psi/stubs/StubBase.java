// Stand-in for the host platform: a stub node that knows its parent, its children and its element type; a stub is
// added to its parent's children when made. No element is built from a stub here.
package com.intellij.psi.stubs;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import java.util.ArrayList;
import java.util.List;

public abstract class StubBase<T extends PsiElement> extends UserDataHolderBase implements StubElement<T> {
  private final StubElement<?> myParent;
  private final IElementType myElementType;
  private final List<StubElement<?>> myChildren = new ArrayList<>();

  protected StubBase(StubElement<?> parent, IElementType elementType) {
    myParent = parent;
    myElementType = elementType;
    if (parent instanceof StubBase<?> parentBase) {
      parentBase.myChildren.add(this);
    }
  }

  @Override
  public StubElement<?> getParentStub() {
    return myParent;
  }

  @Override
  public List<StubElement<?>> getChildrenStubs() {
    return myChildren;
  }

  @Override
  public T getPsi() {
    return null;
  }
}
