/*
 * Adds both `else` and `elsif` to completion results through
 * RubyCompletionProviderUtil.addKeywords, using one shared provider instance. The class makes no
 * context check itself; deciding where these words belong is left to whatever filter is paired
 * with it.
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

public class RubyElseElsifCompletionProvider extends RubyTrackedCompletionProvider {

  public static final RubyElseElsifCompletionProvider INSTANCE = new RubyElseElsifCompletionProvider();

  /**
   * Private, so INSTANCE stays the only instance; RubyLanguage is passed to the superclass.
   */
  private RubyElseElsifCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {

    // A new two-token set is built on every call, and both keywords go to the same result set; the
    // context argument is ignored.
    RubyCompletionProviderUtil.addKeywords(parameters, result, TokenSet.create(RubyTokenTypes.kELSE, RubyTokenTypes.kELSIF));

  }
}
