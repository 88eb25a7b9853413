// Stand-in for the host platform: one run of the whole-scope inspections. No inspection profile is kept here,
// so a run uses no tools.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.openapi.project.Project;
import java.util.List;

public class GlobalInspectionContextImpl implements GlobalInspectionContext {
  private final Project project;

  public GlobalInspectionContextImpl(Project project) {
    this.project = project;
  }

  @Override
  public Project getProject() {
    return project;
  }

  public List<Tools> getUsedTools() {
    return List.of();
  }
}
