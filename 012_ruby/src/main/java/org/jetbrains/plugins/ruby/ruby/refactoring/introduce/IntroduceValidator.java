package org.jetbrains.plugins.ruby.ruby.refactoring.introduce;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Checks the name chosen for an introduced variable, constant, field or parameter against the
 * selected element and the occurrences that will be replaced.
 */
public abstract class IntroduceValidator {
  protected final PsiElement myElement;
  /**
   * The occurrences that may be replaced; whether all of them are depends on the settings passed
   * to check.
   */
  protected final List<PsiElement> myOccurrences;

  protected IntroduceValidator(PsiElement element, List<PsiElement> occurrences) {
    myElement = element;
    myOccurrences = occurrences;
  }

  /** The problem with the settings, or null when they can be used. */
  public abstract @Nullable String check(RubyIntroduceSettings settings);

  /** Whether the name has the form the introduced kind of name needs. */
  public abstract boolean isNameValid(String name);

  /** The problem with the name (a clash), or null when it is free. */
  public abstract @Nullable String checkPossibleName(String name);
}
