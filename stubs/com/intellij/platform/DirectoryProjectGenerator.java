// Stand-in for the host platform: a new-project wizard entry that fills a new project's base directory.
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface DirectoryProjectGenerator<T> {
  String getName();

  Icon getLogo();

  ProjectGeneratorPeer<T> createPeer();

  void generateProject(Project project, VirtualFile baseDir, T settings, Module module);
}
