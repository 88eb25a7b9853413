// Stand-in for the host platform: finds the module a file or directory belongs to: the one whose content roots hold it
// (the innermost of nested ones).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class ModuleUtilCore {
  private ModuleUtilCore() {
  }

  /** The module whose content holds the file: of nested modules, the innermost (the one with the longest content root). */
  public static Module findModuleForFile(VirtualFile file, Project project) {
    return file == null || project == null ? null : ProjectFileIndex.getInstance(project).getModuleForFile(file);
  }

  public static Module findModuleForPsiElement(PsiElement element) {
    if (element == null) return null;
    if (element instanceof com.intellij.psi.PsiDirectory directory) return findModuleForFile(directory.getVirtualFile(), directory.getProject());
    PsiFile file = element.getContainingFile();
    if (file == null || file.getVirtualFile() == null) return null;
    return findModuleForFile(file.getVirtualFile(), element.getProject());
  }

  public static Module findModuleForFile(PsiFile file) {
    return findModuleForPsiElement(file);
  }

  /** Put on a file that belongs to no module's roots (e.g. a console's input) to name its module. */
  public static final com.intellij.openapi.util.Key<Module> KEY_MODULE = new com.intellij.openapi.util.Key<>("Module");
}
