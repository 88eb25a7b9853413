// Stand-in for the host platform: the project's access to parsed files and directories; finds no file here (nothing
// is parsed), and each directory as a directory element.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiManager {
  private final Project myProject;

  public PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    // A new manager on each call; the platform keeps one per project, so identity checks differ
    // here.
    return new PsiManager(project);
  }

  public Project getProject() {
    return myProject;
  }

  public PsiFile findFile(VirtualFile file) {
    return null;
  }

  /** The directory element of a directory that is there; null for anything else. */
  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && file.isValid() && file.isDirectory() ? new com.intellij.psi.impl.file.PsiDirectoryImpl(this, file) : null;
  }

  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2 || element1 != null && element1.isEquivalentTo(element2);
  }

  /** Nothing is parsed here, so the listener is never told of a change; it is kept until the parent goes. */
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, com.intellij.openapi.Disposable parentDisposable) {
  }

  /** Whether the element's file is in the content of one of the project's modules. */
  public boolean isInProject(PsiElement element) {
    VirtualFile file = com.intellij.psi.util.PsiUtilCore.getVirtualFile(element);
    return file != null && com.intellij.openapi.roots.ProjectFileIndex.getInstance(myProject).isInContent(file);
  }

  /** Drops cached resolve results; none are cached here. */
  public void dropResolveCaches() {
  }
}
