// Stand-in for the host platform: finds the module of a file or element. The launcher's projects have no
// modules, so none is found.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    return null;
  }

  public static Module findModuleForFile(VirtualFile file, Project project) {
    return null;
  }
}
