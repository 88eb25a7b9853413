/*
 * Bundler "gem" action, which reports its type as GEM and lets the user pass extra options.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import org.jetbrains.annotations.NotNull;

public class RunBundlerGemAction extends AbstractNewBundlerAction {
  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.GEM;
  }

  @Override
  protected boolean hasAdditionalOptions() {
    return true;
  }
}
