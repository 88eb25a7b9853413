/*
 * Computes context features for ML ranking of Ruby completion: the kinds of the PSI ancestors
 * above the caret and the lookup usage location of the file being completed. Both helpers write
 * into one fresh map, and each adds its keys only when its element or location is non-null, so the
 * returned map may be empty.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ml;

import com.intellij.codeInsight.completion.ml.CompletionEnvironment;
import com.intellij.codeInsight.completion.ml.ContextFeatureProvider;
import com.intellij.codeInsight.completion.ml.MLFeatureValue;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocation;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocationDescriptor;

public class RubyContextFeatureProvider implements ContextFeatureProvider {
  @Override
  public @NotNull String getName() {
    return "ruby";
  }

  @Override
  public @NotNull Map<String, MLFeatureValue> calculateFeatures(@NotNull CompletionEnvironment environment) {
    Map<String, MLFeatureValue> result = new HashMap<>();
    calculateKindFeature(environment, result);
    calculateLookupUsageLocationFeature(environment, result);
    return result;
  }

  private static void calculateKindFeature(@NotNull CompletionEnvironment environment, @NotNull Map<String, MLFeatureValue> result) {
    // Takes the caret position's grandparent, skipping its immediate parent. If the parent is
    // null, doIfNotNull yields null and no kind features are added.
    final PsiElement parent = ObjectUtils.doIfNotNull(environment.getParameters().getPosition().getParent(), PsiElement::getParent);
    if (parent != null) {
      result.put("parent_kind", getKindFeatureValue(parent));

      // The grandparent is read only once its parent exists, so "grandparent_kind" never appears
      // without "parent_kind".
      final PsiElement grandparent = parent.getParent();
      if (grandparent != null) {
        result.put("grandparent_kind", getKindFeatureValue(grandparent));
      }
    }
  }

  private static @NotNull MLFeatureValue getKindFeatureValue(@NotNull PsiElement psiElement) {
    return MLFeatureValue.categorical(RubyMLCompletionElementKind.fromPsiElement(psiElement));
  }

  private static void calculateLookupUsageLocationFeature(@NotNull CompletionEnvironment environment, @NotNull Map<String, MLFeatureValue> result) {
    // Reads the location from the original file in the completion parameters. A null location
    // leaves "lookup_usage_location" out of the map.
    final RubyLookupUsageLocation location = RubyLookupUsageLocationDescriptor.getLocationFromFile(environment.getParameters().getOriginalFile());
    if (location != null) {
      result.put("lookup_usage_location", MLFeatureValue.categorical(location));
    }
  }
}
