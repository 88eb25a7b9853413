// Stand-in for the host platform: where completion runs, for the statistics of its items.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.project.Project;

public class CompletionLocation {
  private final CompletionParameters myCompletionParameters;

  public CompletionLocation(CompletionParameters completionParameters) {
    myCompletionParameters = completionParameters;
  }

  public CompletionParameters getCompletionParameters() {
    return myCompletionParameters;
  }

  public Project getProject() {
    return myCompletionParameters.getOriginalFile().getProject();
  }
}
