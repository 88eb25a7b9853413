/*
 * Adds a fixed set of eighteen Ruby keywords as completion items by handing them to
 * RubyCompletionProviderUtil.addKeywords. The provider itself checks nothing about the caret
 * position.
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

public class RubyCommonKeywordsCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * The constructor is private, so this field holds the only instance.
   */
  public static final RubyCommonKeywordsCompletionProvider INSTANCE = new RubyCommonKeywordsCompletionProvider();
  /**
   * Editing this set changes exactly which keywords are offered; kBEGIN and klBEGIN, and klEND,
   * are listed as separate token types.
   */
  private static final TokenSet kCOMMON_KEYWORDS = TokenSet.create(
      RubyTokenTypes.kALIAS,
      RubyTokenTypes.kBEGIN,
      RubyTokenTypes.kCASE,
      RubyTokenTypes.kCLASS,
      RubyTokenTypes.kDEF,
      RubyTokenTypes.kDEFINED,
      RubyTokenTypes.kFOR,
      RubyTokenTypes.kIF,
      RubyTokenTypes.klBEGIN,
      RubyTokenTypes.klEND,
      RubyTokenTypes.kMODULE,
      RubyTokenTypes.kNOT,
      RubyTokenTypes.kRETURN,
      RubyTokenTypes.kUNDEF,
      RubyTokenTypes.kUNLESS,
      RubyTokenTypes.kUNTIL,
      RubyTokenTypes.kWHILE,
      RubyTokenTypes.kYIELD
  );

  private RubyCommonKeywordsCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Passes the caret parameters along with the whole set; no keyword is dropped here.
    RubyCompletionProviderUtil.addKeywords(parameters, result, kCOMMON_KEYWORDS);
  }
}
