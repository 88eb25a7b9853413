// Stand-in for the host platform: a project's inspection runs, each with a new context.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.openapi.project.Project;

public class InspectionManagerEx extends InspectionManager {
  private final Project project;

  public InspectionManagerEx(Project project) {
    this.project = project;
  }

  @Override
  public Project getProject() {
    return project;
  }

  public GlobalInspectionContextImpl createNewGlobalContext() {
    return new GlobalInspectionContextImpl(project);
  }
}
