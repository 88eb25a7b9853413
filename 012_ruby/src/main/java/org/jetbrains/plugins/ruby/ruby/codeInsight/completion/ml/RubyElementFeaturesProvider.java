/*
 * Gives each lookup element offered in Ruby completion one categorical "kind" feature, classified
 * by RubyMLCompletionElementKind.fromLookupElement. The completion location and context features
 * are not consulted.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ml;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.ml.ContextFeatures;
import com.intellij.codeInsight.completion.ml.ElementFeatureProvider;
import com.intellij.codeInsight.completion.ml.MLFeatureValue;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RubyElementFeaturesProvider implements ElementFeatureProvider {
  @Override
  public String getName() {
    return "ruby";
  }

  @Override
  public Map<String, MLFeatureValue> calculateFeatures(@NotNull LookupElement element,
                                                       @NotNull CompletionLocation location,
                                                       @NotNull ContextFeatures contextFeatures) {
    Map<String, MLFeatureValue> result = new HashMap<>();
    // The map always holds exactly this one entry, because every branch of fromLookupElement
    // returns a non-null kind.
    result.put("kind", MLFeatureValue.categorical(RubyMLCompletionElementKind.fromLookupElement(element)));
    return result;
  }
}
