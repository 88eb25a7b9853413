/*
 * Completion provider that adds every token in the grammar's pseudo-constant set through the
 * shared keyword helper. It is stateless and reached only through its single INSTANCE, since the
 * constructor is private.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;

public class RubyPseudoConstantsCompletionProvider extends RubyTrackedCompletionProvider {
  public static final RubyPseudoConstantsCompletionProvider INSTANCE = new RubyPseudoConstantsCompletionProvider();

  private RubyPseudoConstantsCompletionProvider() {
    // Binds the provider to the Ruby language in the tracked base class.
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Passes the grammar's shared set directly, so any change to that set changes what is offered
    // here without editing this class.
    RubyCompletionProviderUtil.addKeywords(parameters, result, TokenBNF.kPSEUDO_CONSTANTS);
  }
}
