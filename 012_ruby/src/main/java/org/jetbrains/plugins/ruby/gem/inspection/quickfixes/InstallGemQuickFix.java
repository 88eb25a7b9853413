/*
 * Quick fix that installs one missing gem dependency into a Ruby SDK. applyFix passes the single
 * requirement to GemInstallUtil as a background job that skips documentation and installs only
 * what is missing. On completion a callback refreshes the SDK's gem library roots so the new gem
 * is picked up.
 */
package org.jetbrains.plugins.ruby.gem.inspection.quickfixes;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;

public class InstallGemQuickFix implements LocalQuickFix {
  /**
   * May be null; applyFix checks this first and shows an error instead of installing.
   */
  private final Sdk mySdk;
  private final Module myModule;
  private final GemDependency myRequirement;

  public InstallGemQuickFix(Sdk sdk, Module module, GemDependency requirement) {
    mySdk = sdk;
    myModule = module;
    myRequirement = requirement;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    String url = myRequirement.getUrl();
    String name = myRequirement.getName();
    // A dependency with no URL gets the plain install message with just its name; one with a URL
    // also names that source in the label.
    return url == null ? RBundle.message("gems.inspection.try.to.install", name) :
           RBundle.message("gems.inspection.try.to.install.from", name, url);
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("gems.gems");
  }

  @Override
  public boolean startInWriteAction() {
    // applyFix edits no PSI and only schedules background work, so it runs without the platform's
    // write action.
    return false;
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    // The fix changes nothing in the file, so there is no diff to preview.
    return IntentionPreviewInfo.EMPTY;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    if (mySdk == null) {
      GemUiUtil.showNoSdkInstallError(project);
      return;
    }

    Map<GemDependency, String> errors = new HashMap<>();
    Runnable callback = () -> {
      // The install finishes later in the background; a module disposed by then is skipped rather
      // than touched.
      if (myModule.isDisposed()) return;

      RubySdkGemLibraryManager.getInstance().refreshRoots(mySdk);
    };

    GemInstallUtil.installGemsInBackground(mySdk, myModule, Collections.singletonList(myRequirement),
                                           new GemInstallCommandOptions().withNoDocument(),
                                           GemInstallProcessOptions.installMissingOnlyAsync(errors).withCallback(callback));
  }
}
