/*
 * Bundler "clean" action, offered only for Bundler 1.1 or newer and accepting extra user options.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.module.Module;
import com.intellij.util.text.VersionComparatorUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;

public class RunBundlerCleanAction extends AbstractNewBundlerAction {

  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.CLEAN;
  }

  @Override
  protected boolean isEnabled(Module module, final GemInfo bundler_gem) {
    // The base check runs first; a gem version such as "1.0.22" compares below "1.1", so the
    // action stays disabled.
    return super.isEnabled(module, bundler_gem) && VersionComparatorUtil.compare(bundler_gem.getVersion(), "1.1") >= 0;
  }

  @Override
  protected boolean hasAdditionalOptions() {
    return true;
  }
}
