/*
 * Abstract Rails item tied to a module that exposes a non-null action name and the view owner
 * holding that action.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;

public abstract class RailsViewOwnerAction extends RailsItem {
  protected RailsViewOwnerAction(@NotNull Module module) {
    super(module);
  }

  @NotNull
  public abstract String getName();

  @NotNull
  public abstract RailsViewOwner getViewOwner();
}
