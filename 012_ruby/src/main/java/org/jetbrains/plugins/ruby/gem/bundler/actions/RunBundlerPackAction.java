/*
 * Bundler "pack" action, which relies on the base class for enablement and option handling.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import org.jetbrains.annotations.NotNull;

public class RunBundlerPackAction extends AbstractNewBundlerAction {
  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.PACK;
  }
}
