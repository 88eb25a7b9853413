/*
 * Connects Ruby containers to the platform's class-members refactoring framework. Dependent
 * members are collected by RubyDependentMembersCollector, and every member counts as proper.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.ClassMembersRefactoringSupport;
import com.intellij.refactoring.classMembers.DependentMembersCollectorBase;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyClassMembersRefactoringSupport implements ClassMembersRefactoringSupport<RContainer> {
  @Override
  public DependentMembersCollectorBase<?, ? extends RContainer> createDependentMembersCollector(RContainer clazz, RContainer superClass) {
    return new RubyDependentMembersCollector(clazz, superClass);
  }

  @Override
  public boolean isProperMember(MemberInfoBase<?> member) {
    return true;
  }

  public static RubyMemberInfoStorage getSelectedMemberInfos(RContainer clazz, PsiElement element) {

    RubyMemberInfoStorage infoStorage = new RubyMemberInfoStorage(clazz);
    for (RubyMemberInfo member : infoStorage.getClassMemberInfos(clazz)) {
      // A member is checked when the element lies inside it or is the member itself; every other
      // member is unchecked.
      member.setChecked(PsiTreeUtil.isAncestor(member.getMember(), element, false));
    }

    return infoStorage;
  }
}
