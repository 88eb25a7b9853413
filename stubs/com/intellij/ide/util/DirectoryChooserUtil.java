// Stand-in for the host platform: asks the user to pick one of several directories.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Map;

public final class DirectoryChooserUtil {
  private DirectoryChooserUtil() {
  }

  /** There is no screen here to ask on: the default directory is the choice. */
  public static PsiDirectory chooseDirectory(PsiDirectory[] packageDirectories, PsiDirectory defaultDirectory, Project project,
                                             Map<PsiDirectory, String> postfixes) {
    return defaultDirectory;
  }
}
