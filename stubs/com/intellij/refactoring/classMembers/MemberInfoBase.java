// Stand-in for the host platform: one member of a class as a refactoring dialog lists it (checked or not, static,
// overriding, its display name).
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public abstract class MemberInfoBase<T extends PsiElement> {
  protected final T myMember;
  protected boolean isStatic;
  protected String displayName;
  protected Boolean overrides;
  private boolean isChecked;

  protected MemberInfoBase(T member) {
    myMember = member;
  }

  public T getMember() {
    return myMember;
  }

  public boolean isStatic() {
    return isStatic;
  }

  public String getDisplayName() {
    return displayName;
  }

  /** True when the member overrides one of a superclass, false when not, null when unknown. */
  public Boolean getOverrides() {
    return overrides;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  /** Decides which members are listed. */
  public interface Filter<T extends PsiElement> {
    boolean includeMember(T member);
  }

  public static class EmptyFilter<T extends PsiElement> implements Filter<T> {
    @Override
    public boolean includeMember(T member) {
      return true;
    }
  }
}
