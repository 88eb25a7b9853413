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

  /** Negative when this stub comes before the other in their file (depth-first order), positive when after. */
  public int compareByOrderWith(StubBase<?> other) {
    List<StubBase<?>> path1 = pathFromRoot(this), path2 = pathFromRoot(other);
    int i = 0;
    while (i < path1.size() && i < path2.size() && path1.get(i) == path2.get(i)) i++;
    if (i == path1.size() || i == path2.size()) return Integer.compare(path1.size(), path2.size());
    if (i == 0) return 0;
    List<StubElement<?>> siblings = path1.get(i - 1).getChildrenStubs();
    return Integer.compare(siblings.indexOf(path1.get(i)), siblings.indexOf(path2.get(i)));
  }

  private static List<StubBase<?>> pathFromRoot(StubBase<?> stub) {
    java.util.LinkedList<StubBase<?>> path = new java.util.LinkedList<>();
    for (StubElement<?> s = stub; s instanceof StubBase<?> base; s = base.getParentStub()) path.addFirst(base);
    return path;
  }
}
