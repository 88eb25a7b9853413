// Stand-in for the host platform: the roots of a project's modules changed.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

import java.util.EventObject;

public class ModuleRootEvent extends EventObject {
  private final boolean myFileTypesChanged;

  public ModuleRootEvent(Project project, boolean fileTypesChanged) {
    super(project);
    myFileTypesChanged = fileTypesChanged;
  }

  public boolean isCausedByFileTypesChange() {
    return myFileTypesChanged;
  }
}
