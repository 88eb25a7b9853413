/*
 * Completion provider that offers break, next and redo through the shared keyword helper. It is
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

public class RubyKeywordInCyclesCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * The three loop-control keywords, built once at class load and handed to the helper unchanged
   * on every call.
   */
  private static final TokenSet kKEYWORDS_IN_CYCLE =
    TokenSet.create(RubyTokenTypes.kBREAK, RubyTokenTypes.kNEXT, RubyTokenTypes.kREDO);

  public static final RubyKeywordInCyclesCompletionProvider INSTANCE = new RubyKeywordInCyclesCompletionProvider();

  private RubyKeywordInCyclesCompletionProvider() {
    // Private so callers use INSTANCE; the base class receives the Ruby language.
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Each call adds the same three keywords; which positions reach this provider is decided
    // outside this class.
    RubyCompletionProviderUtil.addKeywords(parameters, result, kKEYWORDS_IN_CYCLE);
  }

}
