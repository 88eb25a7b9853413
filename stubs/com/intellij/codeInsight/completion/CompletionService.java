// Stand-in for the host platform: the completion service; its sorter keeps items in the order they come.
package com.intellij.codeInsight.completion;

public class CompletionService {
  private static final CompletionService INSTANCE = new CompletionService();

  public static CompletionService getCompletionService() {
    return INSTANCE;
  }

  public CompletionSorter defaultSorter(CompletionParameters parameters, PrefixMatcher matcher) {
    // Unlike IntelliJ's default sorter, no weighers are applied here.
    return CompletionSorter.emptySorter();
  }
}
