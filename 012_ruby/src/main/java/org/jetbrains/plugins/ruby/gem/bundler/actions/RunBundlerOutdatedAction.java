/*
 * Bundler "outdated" action, limited to Bundler 1.1 or newer and accepting extra user options.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.module.Module;
import com.intellij.util.text.VersionComparatorUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * Can be executed only for Bundler 1.1+
 */
public final class RunBundlerOutdatedAction extends AbstractNewBundlerAction {
  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.OUTDATED;
  }

  @Override
  protected boolean isEnabled(Module module, GemInfo bundlerGem) {
    // The version is read only if the base check passes. Versions such as "1.1.0" or "2.3" compare
    // at or above "1.1" and enable the action.
    return super.isEnabled(module, bundlerGem) && VersionComparatorUtil.compare(bundlerGem.getVersion(), "1.1") >= 0;
  }

  @Override
  protected boolean hasAdditionalOptions() {
    return true;
  }
}
