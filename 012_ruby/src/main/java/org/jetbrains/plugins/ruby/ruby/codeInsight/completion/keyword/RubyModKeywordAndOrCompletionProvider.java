/*
 * Completion provider that offers the modifier keywords together with and and or through the
 * shared keyword helper. It is stateless and reached only through its single INSTANCE.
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
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;

public class RubyModKeywordAndOrCompletionProvider extends RubyTrackedCompletionProvider {
  public static final RubyModKeywordAndOrCompletionProvider INSTANCE = new RubyModKeywordAndOrCompletionProvider();

  /**
   * Union of the grammar's modifier keyword set and the and/or tokens, built once at class load.
   * INSTANCE is declared earlier, but its constructor does not read this field.
   */
  private static final TokenSet kMOD_KEYWORDS_AND_OR =
    TokenSet.orSet(RubyTokenSets.getTMOD_KEYWORDS(), TokenSet.create(RubyTokenTypes.kAND, RubyTokenTypes.kOR));

  private RubyModKeywordAndOrCompletionProvider() {
    // Private so callers use INSTANCE; the base class receives the Ruby language.
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Each call adds the whole union; which positions reach this provider is decided outside this
    // class.
    RubyCompletionProviderUtil.addKeywords(parameters, result, kMOD_KEYWORDS_AND_OR);
  }
}
