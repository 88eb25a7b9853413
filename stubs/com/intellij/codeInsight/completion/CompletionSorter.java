// Stand-in for the host platform: the order completion items are shown in; here they stay in the order they come.
package com.intellij.codeInsight.completion;

public abstract class CompletionSorter {
  public static CompletionSorter emptySorter() {
    return new CompletionSorter() {
    };
  }
}
