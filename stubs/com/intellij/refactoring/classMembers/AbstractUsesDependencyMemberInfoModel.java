// Stand-in for the host platform: a member model whose problems are members that the checked members use (they
// would be left behind). Which members use which is not worked out here, so no member is reported.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public abstract class AbstractUsesDependencyMemberInfoModel<T extends PsiElement, C extends PsiElement, M extends MemberInfoBase<T>>
  extends DependencyMemberInfoModel<T, M> {
  private final C myClazz;
  protected C mySuperClass;

  /**
   * Ignores recursive, which the platform uses when it works out dependencies.
   */
  public AbstractUsesDependencyMemberInfoModel(C aClass, C superClass, boolean recursive) {
    super(ERROR);
    myClazz = aClass;
    mySuperClass = superClass;
  }

  public void setSuperClass(C superClass) {
    mySuperClass = superClass;
  }
}
