/*
 * Quick fix that runs the registered Bundler install action for one module instead of changing the
 * file. applyFix delegates to executeInstallAction, which looks the action up by its ID, builds an
 * event whose data context carries only the module, and performs it.
 */
package org.jetbrains.plugins.ruby.gem.inspection.quickfixes;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public class RunBundlerInstallQuickFix implements LocalQuickFix {
  private final Module myModule;

  public RunBundlerInstallQuickFix(Module module) {
    myModule = module;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    return RBundle.message("gems.inspection.install.using.bundler");
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("gems.inspection.install.using.bundler");
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    // Running the action changes nothing in the current file, so no preview diff is offered.
    return IntentionPreviewInfo.EMPTY;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    executeInstallAction();
  }

  /**
   * Subclasses may override this to start the install differently; applyFix calls it and does no
   * other work.
   */
  protected void executeInstallAction() {
    AnAction action = ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction");
    DataContext context = SimpleDataContext.getSimpleContext(PlatformCoreDataKeys.MODULE, myModule);
    // The event has no presentation or input event and an unknown place, so the action sees only
    // the module from this context.
    AnActionEvent event = AnActionEvent.createEvent(action, context, null, ActionPlaces.UNKNOWN, ActionUiKind.NONE, null);

    ActionUtil.performAction(action, event);
  }

  @Override
  public boolean startInWriteAction() {
    // The install runs through an action rather than PSI edits, so no write action is needed
    // around it.
    return false;
  }
}
