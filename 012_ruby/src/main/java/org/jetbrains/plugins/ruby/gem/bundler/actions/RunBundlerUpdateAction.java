/*
 * Bundler "update" action, built on the install action so it inherits support for extra user
 * options.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import org.jetbrains.annotations.NotNull;

public class RunBundlerUpdateAction extends RunBundlerInstallAction {

  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.UPDATE;
  }
}
