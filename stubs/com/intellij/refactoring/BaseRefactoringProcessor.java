// Stand-in for the host platform: a refactoring run in steps: find the usages, let the subclass check them, then
// change the code in one command and write action. There is no usages view or conflicts dialog here: run() goes
// straight on, and conflicts stop it.
package com.intellij.refactoring;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.MultiMap;

public abstract class BaseRefactoringProcessor implements Runnable {
  private static final Logger LOG = Logger.getInstance(BaseRefactoringProcessor.class);
  protected final Project myProject;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract UsageInfo[] findUsages();

  protected abstract void performRefactoring(UsageInfo[] usages);

  protected abstract String getCommandName();

  /** Whether to go on with the usages (which may be changed); yes unless overridden. */
  protected boolean preprocessUsages(Ref<UsageInfo[]> refUsages) {
    return true;
  }

  /** With no one to show the conflicts to, they are logged and stop the refactoring; true when there are none. */
  protected boolean showConflicts(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    if (conflicts.isEmpty()) return true;
    LOG.warn(getCommandName() + ": " + conflicts.values());
    return false;
  }

  /**
   * Ignored here, so usages are never shown before the code changes, unlike the platform.
   */
  public void setPreviewUsages(boolean previewUsages) {
  }

  @Override
  public void run() {
    final Ref<UsageInfo[]> refUsages = Ref.create(findUsages());
    if (!preprocessUsages(refUsages)) return;
    CommandProcessor.getInstance().executeCommand(myProject, () -> WriteAction.run(() -> performRefactoring(refUsages.get())),
                                                  getCommandName(), null);
  }
}
