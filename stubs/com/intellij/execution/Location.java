// Stand-in for the host platform: a place in the project a run or a test node points at: a PSI element.
package com.intellij.execution;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

public abstract class Location<E extends PsiElement> {
  public static final DataKey<Location<?>> DATA_KEY = DataKey.create("Location");

  public abstract E getPsiElement();

  public abstract Project getProject();

  /** The file or directory of the element: the element itself when it is one, else its file. */
  public VirtualFile getVirtualFile() {
    E element = getPsiElement();
    if (element instanceof PsiFileSystemItem item) return item.getVirtualFile();
    PsiFile file = element == null ? null : element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }

  public Module getModule() {
    E element = getPsiElement();
    return element == null ? null : ModuleUtilCore.findModuleForPsiElement(element);
  }
}
