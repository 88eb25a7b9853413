// Stand-in for the host platform: the refactoring support registered for languages (lang.refactoringSupport extensions).
package com.intellij.lang;

import com.intellij.lang.refactoring.RefactoringSupportProvider;

public final class LanguageRefactoringSupport extends LanguageExtension<RefactoringSupportProvider> {
  private static final LanguageRefactoringSupport INSTANCE = new LanguageRefactoringSupport();

  private LanguageRefactoringSupport() {
    super("com.intellij.lang.refactoringSupport");
  }

  public static LanguageRefactoringSupport getInstance() {
    return INSTANCE;
  }
}
