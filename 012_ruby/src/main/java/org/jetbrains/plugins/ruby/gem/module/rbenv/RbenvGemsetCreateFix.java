/*
 * Quick fix that creates a missing rbenv gemset for a module's Ruby SDK. It resolves the SDK and
 * its gemset version first, and does nothing if either is missing. Otherwise it queues the
 * creation as a cancellable background task. The gemset folder is refreshed in onFinished, which
 * the platform calls after run ends, whether the task succeeded, failed or was cancelled. The base
 * class's applyFix(Project, ProblemDescriptor) calls this method and then saves the config file.
 */
package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

final class RbenvGemsetCreateFix extends RbenvGemsetSaveQuickFix {
  /**
   * Name of the gemset to create, also shown in the fix name and the progress title.
   */
  private final String myGemsetName;

  RbenvGemsetCreateFix(@NotNull Module module, @NotNull String gemsetName) {
    super(module);
    myGemsetName = gemsetName;
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RBundle.message("ruby.rbenv.gemset.inspection.fix.name", myGemsetName);
  }

  @Override
  public void applyFix() {
    Sdk rootSdk = RModuleUtil.getInstance().findRubySdkForModule(myModule);
    if (rootSdk == null) {
      return;
    }
    // The version is passed on to createGemset; a null result means no gemset can be made for this
    // SDK, so the fix quietly stops.
    final String version = RbenvGemsetManager.getGemsetSdkVersion(rootSdk);
    if (version == null) {
      return;
    }
    Task.Backgroundable task = new Task.Backgroundable(myModule.getProject(),
                                                       RBundle.message("ruby.rbenv.gemset.inspection.creating", myGemsetName),
                                                       true) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        RbenvGemsetManager.createGemset(rootSdk, myModule, myModule.getProject(), myGemsetName, version);
      }

      @Override
      public void onFinished() {
        // Refreshing the folder in onFinished rather than run lets the IDE see the new gemset even
        // when creation did not complete normally.
        RbenvGemsetManager.refreshGemsetFolder(rootSdk, myGemsetName);
      }
    };
    ProgressManager.getInstance().run(task);
  }
}
