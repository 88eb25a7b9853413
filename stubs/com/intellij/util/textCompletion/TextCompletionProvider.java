// Stand-in for the host platform: completion in a plain text field.
package com.intellij.util.textCompletion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.CharFilter;

public interface TextCompletionProvider {
  String getAdvertisement();

  String getPrefix(String text, int offset);

  CompletionResultSet applyPrefixMatcher(CompletionResultSet result, String prefix);

  CharFilter.Result acceptChar(char c);

  void fillCompletionVariants(CompletionParameters parameters, String prefix, CompletionResultSet result);
}
