// Stand-in for the host platform: the members whose choice changed.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public class MemberInfoChange<T extends PsiElement, M extends MemberInfoBase<T>> {
  private final Collection<M> myChangedMembers;

  public MemberInfoChange(Collection<M> changedMembers) {
    myChangedMembers = changedMembers;
  }

  public Collection<M> getChangedMembers() {
    return myChangedMembers;
  }
}
