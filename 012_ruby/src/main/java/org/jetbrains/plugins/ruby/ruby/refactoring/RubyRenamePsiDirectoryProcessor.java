/*
 * Renames directories that belong to Ruby modules. canProcessElement claims a PsiDirectory only
 * when its module is a Ruby module. renameElement then rewrites each usage to the new name,
 * renames the directory itself, and notifies the listener if one is given.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiFileProcessor;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class RubyRenamePsiDirectoryProcessor extends RenamePsiFileProcessor {
  @Override
  public boolean canProcessElement(final @NotNull PsiElement element) {
    return element instanceof PsiDirectory &&
           RModuleUtil.getInstance().isRubyModule(ModuleUtilCore.findModuleForPsiElement(element));
  }

  @Override
  public void renameElement(final @NotNull PsiElement element, final @NotNull String newName, final UsageInfo @NotNull [] usages,
                            final @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
    // The cast relies on canProcessElement having accepted only directories.
    PsiDirectory aDirectory = (PsiDirectory)element;
    for (UsageInfo usage : usages) {
      RenameUtil.rename(usage, newName);
    }
    aDirectory.setName(newName);
    // The listener is optional; a null listener skips notification.
    if (listener != null) {
      listener.elementRenamed(aDirectory);
    }
  }
}
