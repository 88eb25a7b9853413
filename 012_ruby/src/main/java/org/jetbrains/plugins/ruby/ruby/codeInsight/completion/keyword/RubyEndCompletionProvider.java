/*
 * Adds the single Ruby `end` keyword to completion results through
 * RubyCompletionProviderUtil.addKeywords, using one shared provider instance. The class makes no
 * context check of its own on whether `end` is needed at the caret.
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

public class RubyEndCompletionProvider extends RubyTrackedCompletionProvider {

  public static final RubyEndCompletionProvider INSTANCE = new RubyEndCompletionProvider();

  /**
   * Private, so INSTANCE stays the only instance; RubyLanguage is passed to the superclass.
   */
  private RubyEndCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                      @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {

    // A fresh one-element TokenSet is created on every call, and the context argument is ignored.
    RubyCompletionProviderUtil.addKeywords(parameters, result, TokenSet.create(RubyTokenTypes.kEND));

  }
}
