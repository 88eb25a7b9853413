// Stand-in for the host platform: gives the icon of a file.
package com.intellij.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface FileIconProvider {
  Icon getIcon(VirtualFile file, int flags, Project project);
}
