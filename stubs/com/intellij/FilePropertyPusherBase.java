// Stand-in for the host platform: pushes a value computed per project, module or directory onto files below them.
package com.intellij;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FilePropertyKey;

public abstract class FilePropertyPusherBase<T> {
  public abstract FilePropertyKey<T> getFilePropertyKey();

  public abstract T getImmediateValue(Project project, VirtualFile file);

  public abstract T getImmediateValue(Module module);

  public abstract boolean pushDirectoriesOnly();

  public abstract T getDefaultValue();

  public abstract boolean acceptsDirectory(VirtualFile file, Project project);

  public abstract void propertyChanged(Project project, VirtualFile fileOrDir, T actualValue);
}
