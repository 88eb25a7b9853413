/*
 * Narrows the general keyword-availability filter to `do`. The inherited isAcceptable still
 * rejects string and comment tokens, but a covering Ruby element is now judged by
 * RubyCompletionProvider.isDoKeywordAllowed instead of areReswordsAvailable.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyDoKeywordAvailableCompletionFilter extends RubyKeywordAvailableCompletionFilter {
  @Override
  protected boolean isAllowedByAllProviders(@Nullable RPsiElement rContext) {
    return RubyCompletionProvider.isDoKeywordAllowed(rContext);
  }
}
