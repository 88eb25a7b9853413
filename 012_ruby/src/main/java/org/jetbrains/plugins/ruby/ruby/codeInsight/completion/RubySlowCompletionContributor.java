/*
 * Registers two basic-completion providers, one for qualified and one for simple names, at
 * positions inside a Ruby constant. Both share one pattern: the element must be in the Ruby
 * language, must not be a comment, and must have an RConstant parent. Positions accepted by
 * RubyExceptionCompletionFilter are excluded. Being DumbAware, the contributor is also consulted
 * while indexes are being built.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.position.FilterPattern;

import java.util.function.Predicate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception.RubyExceptionCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubySimpleNameCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

final class RubySlowCompletionContributor extends CompletionContributor implements DumbAware {

  private static final PsiElementPattern.Capture<PsiElement> RUBY_ELEMENT_PATTERN = PlatformPatterns.psiElement().withLanguage(RubyLanguage.INSTANCE);

  private static final ElementPattern<PsiElement> QUALIFIED_NAME_PATTERN =
    fromPredicate(RubySlowCompletionContributor::isInsideConstant)
      .andNot(new FilterPattern(new RubyExceptionCompletionFilter()));

  RubySlowCompletionContributor() {
    // Both providers receive exactly the same positions, and each contributes its own items to the
    // same completion.
    extend(CompletionType.BASIC, QUALIFIED_NAME_PATTERN, RubyQualifiedNameCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC, QUALIFIED_NAME_PATTERN, RubySimpleNameCompletionProvider.INSTANCE);
  }

  /**
   * Wraps a predicate as a pattern over Ruby elements; comments and non-PSI objects are rejected
   * before the predicate runs, so it only ever sees non-comment PSI elements.
   */
  private static PsiElementPattern.@NotNull Capture<PsiElement> fromPredicate(@NotNull Predicate<PsiElement> accept) {
    return RUBY_ELEMENT_PATTERN.and(new FilterPattern(new ElementFilter() {
      @Override
      public boolean isAcceptable(@NotNull Object object, @Nullable PsiElement context) {
        return object instanceof PsiElement && !(object instanceof PsiComment) && accept.test((PsiElement)object);
      }

      @Override
      public boolean isClassAcceptable(@Nullable Class hintClass) {
        // Returning true for every class disables class-based prefiltering, leaving every decision
        // to isAcceptable.
        return true;
      }
    }));
  }

  @Contract("null -> false")
  private static boolean isInsideConstant(@Nullable PsiElement element) {
    // Only the immediate parent is checked: an element whose direct parent is an RConstant passes,
    // while one nested deeper does not, and null yields false as the contract states.
    return element != null && element.getParent() instanceof RConstant;
  }
}
