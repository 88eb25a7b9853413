/*
 * Registers completion for the exception list after rescue. For basic completion at Ruby elements
 * the exception filter accepts, the constructor extends with either the V2 provider or the older
 * provider, picked by a registry flag that defaults to V2. invokeAutoPopup limits automatic popups
 * to rescue clauses outside their bodies.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.position.FilterPattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * Provides completion for standard exceptions in exception mode.
 * E.g.
 * begin
 * rescue <caret>
 * end
 * <p>
 * It should show only the children of Exception class
 */

public final class RubyExceptionCompletionContributor extends CompletionContributor implements DumbAware {
  /**
   * Matches only elements in Ruby code that the exception filter accepts, that is, positions
   * inside a rescue block's exception expression.
   */
  private static final ElementPattern<? extends PsiElement> EXCEPTIONS_FILTER_PATTERN =
    PlatformPatterns.psiElement().withLanguage(RubyLanguage.INSTANCE).and(
      new FilterPattern(new RubyExceptionCompletionFilter())
    );

  public RubyExceptionCompletionContributor() {
    if (Registry.is("ruby.completion.classes.constants.modules.v2", true)) {
      extend(CompletionType.BASIC, EXCEPTIONS_FILTER_PATTERN, RubyExceptionCompletionProviderV2.INSTANCE);
    }
    else {
      extend(CompletionType.BASIC, EXCEPTIONS_FILTER_PATTERN, RubyExceptionCompletionProvider.INSTANCE);
    }
  }

  @Override
  public boolean invokeAutoPopup(@NotNull PsiElement position, char typeChar) {
    // Typing ',' or '=' never opens the popup, even inside a rescue list.
    if (StringUtil.containsChar(",=", typeChar)) return false;
    // Otherwise the popup opens only when the caret sits inside a rescue block and the filter does
    // not treat the position as part of its body.
    if (!RubyExceptionCompletionFilter.isInRescue(position) ||
        RubyExceptionCompletionFilter.isInRescueBody(position)) {
      return false;
    }
    else {
      return true;
    }
  }
}
