/*
 * Adds the single Ruby `else` keyword to completion results through
 * RubyCompletionProviderUtil.addKeywords, using one shared provider instance. The class makes no
 * check of its own on whether `else` fits the caret context.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class RubyElseCompletionProvider extends RubyTrackedCompletionProvider {

  public static final RubyElseCompletionProvider INSTANCE = new RubyElseCompletionProvider();

  /**
   * Private, so INSTANCE stays the only instance; RubyLanguage is passed to the superclass.
   */
  private RubyElseCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                      @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {

    // A fresh one-element TokenSet is created on every call, and the context argument is ignored.
    RubyCompletionProviderUtil.addKeywords(parameters, result, TokenSet.create(RubyTokenTypes.kELSE));

  }
}
