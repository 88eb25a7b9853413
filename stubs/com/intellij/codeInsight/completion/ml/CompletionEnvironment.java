// Stand-in for the host platform: what a completion session is run with.
package com.intellij.codeInsight.completion.ml;

import com.intellij.codeInsight.completion.CompletionParameters;
import org.jetbrains.annotations.NotNull;

public interface CompletionEnvironment {
  @NotNull
  CompletionParameters getParameters();
}
