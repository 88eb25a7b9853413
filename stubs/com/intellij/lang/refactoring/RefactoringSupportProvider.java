// Stand-in for the host platform: tells which refactorings a language supports (none unless overridden).
package com.intellij.lang.refactoring;

import com.intellij.psi.PsiElement;

public abstract class RefactoringSupportProvider {
  public boolean isMemberInplaceRenameAvailable(PsiElement element, PsiElement context) {
    return false;
  }

  /** The extract-method refactoring of the language; none unless overridden. */
  public com.intellij.refactoring.RefactoringActionHandler getExtractMethodHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getIntroduceVariableHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getIntroduceConstantHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getIntroduceFieldHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getIntroduceParameterHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getPullUpHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getPushDownHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getExtractModuleHandler() {
    return null;
  }

  public com.intellij.refactoring.RefactoringActionHandler getExtractSuperClassHandler() {
    return null;
  }

  public boolean isInplaceRenameAvailable(PsiElement element, PsiElement context) {
    return false;
  }

  public boolean isSafeDeleteAvailable(PsiElement element) {
    return false;
  }
}
