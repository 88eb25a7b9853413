// Stand-in for the host platform: reparses files. No parsed trees are kept here, so there is nothing to drop.
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public final class FileContentUtil {
  private FileContentUtil() {
  }

  public static void reparseFiles(Project project, Collection<? extends VirtualFile> files, boolean includeOpenFiles) {
  }
}
