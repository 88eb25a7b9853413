/*
 * Base for actions on a directory in the project view. Both the action handler and the visibility
 * update read the PSI element from the event and ignore anything that is not a directory. They
 * then hand the directory to subclass hooks, which decide what the action does and how it is
 * shown.
 */
package org.jetbrains.plugins.ruby.rails.projectView;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class RailsMarkVendorLibraryRootActionBase extends DumbAwareAction {
  @Override
  public void actionPerformed(@NotNull final AnActionEvent event) {
    final PsiElement psiElement = event.getData(CommonDataKeys.PSI_ELEMENT);

    // A null or non-directory element makes the action a silent no-op.
    if (!(psiElement instanceof PsiDirectory)) return;
    actionPerformed((PsiDirectory)psiElement);
  }

  @NotNull
  @Override
  public ActionUpdateThread getActionUpdateThread() {
    // The update runs on a background thread, so subclass update hooks must not rely on running on
    // the UI thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull final AnActionEvent event) {
    final Presentation presentation = event.getPresentation();

    final PsiElement psiElement = event.getData(CommonDataKeys.PSI_ELEMENT);
    if (!(psiElement instanceof PsiDirectory)) {
      // Non-directory selections hide the action rather than disable it, and the subclass hook is
      // never consulted for them.
      presentation.setVisible(false);
      return;
    }

    update(presentation, (PsiDirectory) psiElement);
  }

  /**
   * Called only with a directory, after the type check in the event-based overload.
   */
  protected abstract void actionPerformed(@NotNull final PsiDirectory psiDirectory);
  protected abstract void update(@NotNull final Presentation presentation, @NotNull final PsiDirectory psiDirectory);
}
