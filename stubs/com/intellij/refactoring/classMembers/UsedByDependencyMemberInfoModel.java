// Stand-in for the host platform: a member model whose problems are members used by the checked members (push down:
// they would be left without what they use). Which members use which is not worked out here, so no member is reported.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public class UsedByDependencyMemberInfoModel<T extends PsiElement, C extends PsiElement, M extends MemberInfoBase<T>>
  extends DependencyMemberInfoModel<T, M> {
  private final C myClazz;

  public UsedByDependencyMemberInfoModel(C aClass) {
    super(WARNING);
    myClazz = aClass;
  }

  @Override
  public boolean isMemberEnabled(M member) {
    return true;
  }

  @Override
  public boolean isAbstractEnabled(M member) {
    return false;
  }
}
