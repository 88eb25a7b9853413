/*
 * Completion provider that offers the when and else keywords through the shared keyword helper. It
 * keeps no per-call state and is reached only through its single INSTANCE, because the constructor
 * is private.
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

public class RubyKeywordInCaseCompletionProvider extends RubyTrackedCompletionProvider {
  public static final RubyKeywordInCaseCompletionProvider INSTANCE = new RubyKeywordInCaseCompletionProvider();

  /**
   * Fixed pair of keywords passed to the helper on every call; INSTANCE is declared first, but its
   * constructor does not read this set.
   */
  private static final TokenSet kKEYWORDS_IN_CASE = TokenSet.create(RubyTokenTypes.kWHEN, RubyTokenTypes.kELSE);

  private RubyKeywordInCaseCompletionProvider() {
    // Binds the provider to the Ruby language in the tracked base class.
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Each call adds the same two keywords; this class does not decide which positions are
    // suitable.
    RubyCompletionProviderUtil.addKeywords(parameters, result, kKEYWORDS_IN_CASE);
  }
}
