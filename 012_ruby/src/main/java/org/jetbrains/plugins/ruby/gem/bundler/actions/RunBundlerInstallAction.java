/*
 * Bundler "install" action, which accepts extra user options; the update action extends it and
 * inherits that support.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import org.jetbrains.annotations.NotNull;

public class RunBundlerInstallAction extends AbstractNewBundlerAction {

  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.INSTALL;
  }

  @Override
  protected boolean hasAdditionalOptions() {
    return true;
  }
}
