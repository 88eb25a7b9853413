// Stand-in for the host platform: adds items to code completion.
package com.intellij.codeInsight.completion;

public abstract class CompletionContributor {
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
  }
}
