// Stand-in for the host platform: tells file references of the files it owns where their paths start; registered
// as psi.fileReferenceHelper extensions.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.List;

public abstract class FileReferenceHelper {
  /** The file or directory as an element; null when the PSI knows none. */
  public static PsiFileSystemItem getPsiFileSystemItem(Project project, VirtualFile file) {
    PsiManager manager = PsiManager.getInstance(project);
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }

  public PsiFileSystemItem findRoot(Project project, VirtualFile file) {
    return null;
  }

  public Collection<PsiFileSystemItem> getRoots(Module module) {
    return List.of();
  }

  public abstract Collection<PsiFileSystemItem> getContexts(Project project, VirtualFile file);

  public abstract boolean isMine(Project project, VirtualFile file);
}
