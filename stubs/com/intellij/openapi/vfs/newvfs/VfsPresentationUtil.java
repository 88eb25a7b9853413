// Stand-in for the host platform: how a file looks in lists; no file has a background colour here.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

public final class VfsPresentationUtil {
  private VfsPresentationUtil() {
  }

  public static Color getFileBackgroundColor(Project project, VirtualFile file) {
    return null;
  }
}
