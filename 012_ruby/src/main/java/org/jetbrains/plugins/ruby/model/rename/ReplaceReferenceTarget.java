package org.jetbrains.plugins.ruby.model.rename;

import com.intellij.model.Symbol;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Specifies that the reference should be replaced with a link to the {@link #target} code entity.
 * <p>
 * If the {@link #usageTextByName} is present, the custom usage text is constructed using this function
 * from the given name.
 */
public record ReplaceReferenceTarget(
  @NotNull Symbol target,
  @Nullable Function<String, @Nullable String> usageTextByName
) {
  /**
   * Leaves usageTextByName null, so no custom usage text is constructed from the name.
   */
  public ReplaceReferenceTarget(@NotNull Symbol target) {
    this(target, null);
  }
}
