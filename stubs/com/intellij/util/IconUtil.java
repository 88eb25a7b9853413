// Stand-in for the host platform: icons of files.
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public final class IconUtil {
  private IconUtil() {
  }

  /** The icon of the file's type (no read-only or other markers are drawn here). */
  public static Icon getIcon(VirtualFile file, int flags, Project project) {
    return file.getFileType().getIcon();
  }
}
