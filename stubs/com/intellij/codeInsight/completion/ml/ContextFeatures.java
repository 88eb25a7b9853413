// Stand-in for the host platform: the features computed once for a completion session.
package com.intellij.codeInsight.completion.ml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContextFeatures {
  @Nullable
  String featureValue(@NotNull String name);
}
