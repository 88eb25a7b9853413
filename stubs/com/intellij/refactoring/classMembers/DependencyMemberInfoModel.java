// Stand-in for the host platform: a member model that reports, for a member left unchecked, whether checked members
// depend on it (ERROR or WARNING by the problem level). The dependencies come from the subclass; none are known here
// unless it says so.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class DependencyMemberInfoModel<T extends PsiElement, M extends MemberInfoBase<T>> implements MemberInfoModel<T, M> {
  private final int myProblemLevel;
  protected final Set<T> myChecked = new LinkedHashSet<>();

  public DependencyMemberInfoModel(int problemLevel) {
    myProblemLevel = problemLevel;
  }

  /** Whether a checked member depends on this one. */
  protected boolean isDependent(M member) {
    return false;
  }

  @Override
  public boolean isCheckedWhenDisabled(M member) {
    return false;
  }

  @Override
  public boolean isAbstractWhenDisabled(M member) {
    return false;
  }

  @Override
  public int checkForProblems(M member) {
    return doCheck(member, !member.isChecked() && isDependent(member) ? myProblemLevel : OK);
  }

  protected int doCheck(M memberInfo, int problem) {
    return problem;
  }

  @Override
  public String getTooltipText(M member) {
    return null;
  }

  @Override
  public void memberInfoChanged(MemberInfoChange<T, M> event) {
    for (M member : event.getChangedMembers()) {
      if (member.isChecked()) myChecked.add(member.getMember());
      else myChecked.remove(member.getMember());
    }
  }
}
