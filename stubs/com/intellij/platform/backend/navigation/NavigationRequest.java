// Stand-in for the host platform: what navigating to a target opens (a range of a file, a directory, or a navigatable).
package com.intellij.platform.backend.navigation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

public interface NavigationRequest {
  /**
   * These factories never return null here, while the platform's source request can be null when
   * the file cannot be navigated to.
   */
  static NavigationRequest sourceNavigationRequest(PsiFile file, TextRange range) {
    return new SourceNavigationRequest(file, range);
  }

  static NavigationRequest sourceNavigationRequest(Project project, VirtualFile file, int offset) {
    return new FileOffsetNavigationRequest(project, file, offset);
  }

  static NavigationRequest directoryNavigationRequest(PsiDirectory directory) {
    return new DirectoryNavigationRequest(directory);
  }

  static NavigationRequest rawNavigationRequest(Navigatable navigatable) {
    return new RawNavigationRequest(navigatable);
  }

  record SourceNavigationRequest(PsiFile file, TextRange range) implements NavigationRequest {
  }

  record FileOffsetNavigationRequest(Project project, VirtualFile file, int offset) implements NavigationRequest {
  }

  record DirectoryNavigationRequest(PsiDirectory directory) implements NavigationRequest {
  }

  record RawNavigationRequest(Navigatable navigatable) implements NavigationRequest {
  }
}
