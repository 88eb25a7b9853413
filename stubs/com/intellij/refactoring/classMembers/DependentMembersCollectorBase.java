// Stand-in for the host platform: collects the members of a class that given members use (they have to move too).
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class DependentMembersCollectorBase<T extends PsiElement, C extends PsiElement> {
  protected final Set<T> myCollection = new LinkedHashSet<>();
  protected final C myClass;
  protected final C mySuperClass;

  public DependentMembersCollectorBase(C aClass, C superClass) {
    myClass = aClass;
    mySuperClass = superClass;
  }

  public C getClazz() {
    return myClass;
  }

  public C getSuperClass() {
    return mySuperClass;
  }

  public Set<T> getCollection() {
    return myCollection;
  }

  public abstract void collect(T member);
}
