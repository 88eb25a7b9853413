/*
 * Variant of the IRB console action that runs Pry. It is enabled when a pry gem is found for the
 * SDK or, with a module, in the module's gems. It locates the pry executable through IrbUtil,
 * names the run configuration from a bundle message with the module name, and reports PRY as its
 * console type.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.config.IrbConsoleType;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;

public class RunPryConsoleAction extends RunIRBConsoleAction {

  @Override
  protected boolean isEnabled(@Nullable Sdk sdk) {
    // Needs a non-null SDK on which the gem search returns at least one "pry" gem; getFirstItem
    // gives null for an empty result, which disables the action.
    return sdk != null && ContainerUtil.getFirstItem(RubyGemSearchService.getInstance().findGems(sdk, "pry")) != null;
  }

  /** Also when the module's bundle has pry (a path gem among its gems) though the SDK has no pry gem of its own. */
  @Override
  protected boolean isEnabled(@Nullable Module module, @Nullable Sdk sdk) {
    // && binds tighter than ||, so the SDK check is tried first and the module lookup needs both a
    // module and an SDK; a null SDK therefore always disables the action.
    return isEnabled(sdk) || sdk != null && module != null && RubyProjectGemSearchService.findGem(module, IrbUtil.PRY_GEM_NAME) != null;
  }

  @Override
  protected @Nullable String getConsoleExecutablePath(@NotNull Sdk sdk, @Nullable Module module) {
    // Nullable result: the lookup for this SDK and module may find no pry executable.
    return IrbUtil.findPryExecutable(sdk, module);
  }

  @Override
  protected @NotNull @NlsSafe String getRunConfigurationName(@NotNull Module module) {
    return RBundle.message("pry.console", module.getName());
  }

  @Override
  protected @NotNull IrbConsoleType getConsoleType() {
    return IrbConsoleType.PRY;
  }
}
