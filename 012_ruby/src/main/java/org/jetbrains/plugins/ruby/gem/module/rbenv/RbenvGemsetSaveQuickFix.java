/*
 * Base quick fix for rbenv gemset problems. Applying it runs the subclass hook applyFix() and then
 * saves the module's gemset config file. Used directly, the hook is empty, so the fix only saves
 * the config. The visitor offers it this way when the configured and current gemset lists differ.
 */
package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public class RbenvGemsetSaveQuickFix implements LocalQuickFix {
  /**
   * Module whose gemset config is saved; subclasses also use it to find the SDK and project.
   */
  protected final @NotNull Module myModule;

  public RbenvGemsetSaveQuickFix(@NotNull Module module) {
    myModule = module;
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    return IntentionPreviewInfo.EMPTY;
  }

  /**
   * Hook for subclasses, always run before the config file is saved; it does nothing here.
   */
  protected void applyFix() {
  }

  @Override
  public @NotNull @IntentionFamilyName @Nls String getFamilyName() {
    return RBundle.message("ruby.rbenv.gemset.refresh.libs.inspection.fix.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    applyFix();

    RbenvGemsetManager.saveConfigFile(myModule);
  }
}
