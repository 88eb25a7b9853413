// Stand-in for the host platform: computes the features of one completion item (extension point completion.ml.elementFeatures).
package com.intellij.codeInsight.completion.ml;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface ElementFeatureProvider {
  String getName();

  Map<String, MLFeatureValue> calculateFeatures(@NotNull LookupElement element,
                                                @NotNull CompletionLocation location,
                                                @NotNull ContextFeatures contextFeatures);
}
