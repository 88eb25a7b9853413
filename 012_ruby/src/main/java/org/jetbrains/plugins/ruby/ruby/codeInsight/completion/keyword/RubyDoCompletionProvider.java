/*
 * Offers the Ruby `do` keyword as a completion item through one shared provider instance. Each
 * call hands the parameters, the result set and a one-token set to
 * RubyCompletionProviderUtil.addKeywords. The class itself makes no check on whether `do` fits the
 * caret context.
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

public class RubyDoCompletionProvider extends RubyTrackedCompletionProvider {

  public static final RubyDoCompletionProvider INSTANCE = new RubyDoCompletionProvider();
  /**
   * Built once and reused on every call, whereas the sibling providers build their TokenSet on
   * each invocation.
   */
  private static final TokenSet kDO_TOKEN_SET = TokenSet.create(RubyTokenTypes.kDO);

  /**
   * Private, so INSTANCE stays the only instance; RubyLanguage is passed to the superclass.
   */
  private RubyDoCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  /**
   * The context argument is not used; only the parameters and the result set reach the helper.
   */
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    RubyCompletionProviderUtil.addKeywords(parameters, result, kDO_TOKEN_SET);
  }
}
