package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

/**
 * Base file target line marker tooltip supplier for a single navigation target.
 * The tooltips for a few or many targets are never requested.
 */
public abstract class RubySingleFileTargetLineMarkerTooltipSupplier extends RubyFileTargetLineMarkerTooltipSupplier {
  /**
   * Always wraps exactly one target, so the base class only ever asks for the single-target
   * tooltip.
   */
  protected RubySingleFileTargetLineMarkerTooltipSupplier(@NotNull NavigationTarget target) {
    super(List.of(target));
  }

  @Override
  protected final @NotNull @Nls String getFewTooltip() {
    // Unreachable with one target; throwing here surfaces any change that starts requesting it.
    throw new UnsupportedOperationException();
  }

  @Override
  protected final @NotNull @Nls String getManyTooltip() {
    throw new UnsupportedOperationException();
  }
}
