// Stand-in for the host platform: computes a completion session's features (extension point completion.ml.contextFeatures).
package com.intellij.codeInsight.completion.ml;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface ContextFeatureProvider {
  @NotNull
  String getName();

  @NotNull
  Map<String, MLFeatureValue> calculateFeatures(@NotNull CompletionEnvironment environment);
}
