/*
 * Bundler "lock" action, which keeps the base class defaults for enablement and extra options.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import org.jetbrains.annotations.NotNull;

public class RunBundlerLockAction extends AbstractNewBundlerAction {
  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.LOCK;
  }
}
