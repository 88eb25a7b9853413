/*
 * Decides whether Rake tasks can be loaded for a module. It checks, in order, Ruby support, a
 * valid Ruby SDK, and a Rakefile in the module's Rake home directory.
 */
package org.jetbrains.plugins.ruby.rake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;

public final class RakeSupport {
  private RakeSupport() {
  }

  public static boolean isTasksLoadingAvailable(@NotNull Module module) {
    if (!RModuleUtil.getInstance().hasRubySupport(module)) return false;
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (!RubySdkUtil.isSDKValid(sdk)) return false;
    // Reached only when both earlier checks pass, so the file-system check is skipped for modules
    // without Ruby support or a valid SDK.
    return RakeUtil.rakeFileExists(RakeUtil.getRakeHomeDir(module));
  }
}
