/*
 * Registers a CatBoost model from the base class to rank completion items in Ruby files, enabled
 * by default. It passes a localized display name and the names "ruby_features" and "ruby_model" to
 * the superclass.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ml;

import com.intellij.internal.ml.catboost.CatBoostJarCompletionModelProvider;
import com.intellij.internal.ml.completion.DecoratingItemsPolicy;
import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyMLRankingProvider extends CatBoostJarCompletionModelProvider {
  @Override
  public boolean isLanguageSupported(@NotNull Language language) {
    return language instanceof RubyLanguage;
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public DecoratingItemsPolicy getDecoratingPolicy() {
    // Combines an absolute score threshold of 4 with a relative threshold of 2.5 to decide which
    // items are decorated. DecoratingItemsPolicy.Composite defines how the two are combined.
    return new DecoratingItemsPolicy.Composite(
      new DecoratingItemsPolicy.ByAbsoluteThreshold(4D),
      new DecoratingItemsPolicy.ByRelativeThreshold(2.5D)
    );
  }

  public RubyMLRankingProvider() {
    super(RBundle.message("settings.completion.ml.ruby.display.name"), "ruby_features", "ruby_model");
  }
}
