package org.jetbrains.plugins.ruby.rails.model;

import org.jetbrains.annotations.Nullable;

/**
 * A view or a layout of a controller.
 */
public interface RailsLayoutOrView extends RailsBaseView {
  /**
   * Null when no controller is found for the template.
   */
  @Nullable
  RailsController getController();

  /**
   * Partials are wrapped as RailsPartialView by RailsController.getAllViewsAndPartials.
   */
  boolean isPartial();
}
