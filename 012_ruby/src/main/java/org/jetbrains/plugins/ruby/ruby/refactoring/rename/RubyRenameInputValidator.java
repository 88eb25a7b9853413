/*
 * Checks new names during rename of delegate-call elements matched by getPattern. If the element
 * is an argument of a call that has a delegate prefix, the new name must begin with that prefix.
 * Otherwise any name is accepted.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.rename;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenameInputValidator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.DelegateCallType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public final class RubyRenameInputValidator implements RenameInputValidator {
  @Override
  public @NotNull ElementPattern<? extends PsiElement> getPattern() {
    return PlatformPatterns.psiElement(DelegateCallType.MyPsiElement.class);
  }

  @Override
  public boolean isInputValid(@NotNull String newName, @NotNull PsiElement element, @NotNull ProcessingContext context) {
    String prefix = ObjectUtils.doIfNotNull(ArgumentFakePsiElement.getCallByArgument(element),
                                            call -> DelegateCallType.getPrefix((RPossibleCall)call));
    // For example, with prefix "foo_", "foo_bar" is valid and "bar" is rejected.
    return prefix == null || newName.startsWith(prefix);
  }
}
