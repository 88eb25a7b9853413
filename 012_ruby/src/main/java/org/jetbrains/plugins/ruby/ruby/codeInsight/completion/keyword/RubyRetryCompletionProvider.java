/*
 * Completion provider that offers only the retry keyword through the shared keyword helper. It is
 * stateless and reached only through its single INSTANCE, since the constructor is private.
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

public class RubyRetryCompletionProvider extends RubyTrackedCompletionProvider {
  public static final RubyRetryCompletionProvider INSTANCE = new RubyRetryCompletionProvider();
  /**
   * One-element set, because the helper takes a token set rather than a single token.
   */
  private static final TokenSet kRETRY = TokenSet.create(RubyTokenTypes.kRETRY);

  private RubyRetryCompletionProvider() {
    // Binds the provider to the Ruby language in the tracked base class.
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Each call adds the same keyword; the rescue-only rule comes from a filter and is not checked
    // here.
    RubyCompletionProviderUtil.addKeywords(parameters, result, kRETRY);
  }
}
