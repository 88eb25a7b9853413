/*
 * Static helpers that refresh a module's gem state. updateAndAttach shows or expires the
 * missing-gems notification and then calls updateGemset. updateGemset defers to the UI thread to
 * update the gemset and the rbenv gemset SDKs, dumps the gem list when verbose, and then restarts
 * code analysis on a pooled thread. hasMissingGems takes a definite yes from the module's gem
 * infrastructure, and otherwise computes the missing dependencies itself.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cli.RMInspectionToolLaunchSettings;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public final class GemUpdateUtil {

  private GemUpdateUtil() {
  }

  /**
   * Updates the module's gemset configuration for the module's Sdk.
   *
   * @param module Updated module.
   */
  public static void updateGemset(@NotNull Module module) {
    Application application = ApplicationManager.getApplication();
    // invokeLater runs the body later on the UI thread, so the SDK lookup and the dispose check
    // happen at that time, not at the call.
    application.invokeLater(
      () -> {
        Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
        if (sdk == null) {
          return;
        }

        if (module.isDisposed()) {
          return;
        }
        GemManager.updateGemset(module, sdk);

        RbenvGemsetManager.refreshAttachedGemsetSdks(module);
        RMInspectionToolLaunchSettings inspectionToolLaunchSettings = RMInspectionToolLaunchSettings.getInstance();
        // The list is dumped only when the inspection tool launch settings are active with a
        // verbose level above zero.
        if (inspectionToolLaunchSettings.isActivated() &&
            inspectionToolLaunchSettings.getVerboseLevel() > 0) {
          dumpAttachedGemsList(module);
        }
        // The analyzer restart goes to a pooled thread, leaving the UI thread once the gemset work
        // is done.
        application.executeOnPooledThread(
          () -> DaemonCodeAnalyzer.getInstance(module.getProject()).restart("GemUpdateUtil.updateGemset"));
      });
  }


  public static void updateAndAttach(@NotNull Module module, @Nullable Boolean hasMissingGems) {
    if (module.isDisposed())return;
    final RModuleUtil moduleUtil = RModuleUtil.getInstance();
    final Sdk sdk = moduleUtil.findRubySdkForModule(module);
    if (sdk == null) {
      LOG.warn("No Sdk selected for " + module);
      return;
    }

    Project project = module.getProject();

    // The flag has three states. TRUE notifies without checking. FALSE expires the notification.
    // Null computes missing dependencies from GemRequirementsHolder, so null with nothing missing
    // also expires it.
    if (hasMissingGems != null && hasMissingGems ||
        hasMissingGems == null && !GemUtil.getMissingDependencies(sdk, module, GemRequirementsHolder.getInstance(module).getRequirements()).isEmpty()) {
      RubyMissingGemsNotificationService.getInstance(project).notifyMissingGems();
    } else {
      RubyMissingGemsNotificationService.getInstance(project).tryExpire();
    }

    // update the module gemset
    updateGemset(module);
  }

  /**
   * @return true if module has missing gems
   */
  public static boolean hasMissingGems(@NotNull Module module) {
    RModuleUtil moduleUtil = RModuleUtil.getInstance();
    Sdk sdk = moduleUtil.findRubySdkForModule(module);

    // Boolean.TRUE.equals also handles a null answer; only a definite true returns early, and null
    // or false falls through to the computed check.
    if (Boolean.TRUE.equals(ModuleGemInfrastructure.getInstance(module).hasMissingGems(sdk))) return true;

    var requirements = GemRequirementsHolder.getInstance(module).getRequirements();
    var missingDependencies = GemUtil.getMissingDependencies(sdk, module, requirements);
    return !missingDependencies.isEmpty();
  }

  /**
   * For debug purposes only. Prints the gems detected for the module.
   */
  public static void dumpAttachedGemsList(@NotNull Module module) {
    // The output goes to standard output, not to the IDE log.
    System.out.println("\nFollowing gems were detected:\n");
    List<GemInfo> gems = RubyProjectGemSearchService.Companion.getAllGems(module);
    if (gems.isEmpty()) {
      System.out.println("    <no gems>");
    } else {
      for (GemInfo gem : gems) {
        System.out.println("    " + gem.toString() + (gem.isValid() ? "" : " [invalid]"));
      }
    }
  }

  private static final Logger LOG = Logger.getInstance(GemUpdateUtil.class);
}
