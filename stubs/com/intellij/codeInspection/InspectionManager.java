// Stand-in for the host platform: a project's inspection runs.
package com.intellij.codeInspection;

import com.intellij.codeInspection.ex.InspectionManagerEx;
import com.intellij.openapi.project.Project;

public abstract class InspectionManager {
  public static InspectionManager getInstance(Project project) {
    return new InspectionManagerEx(project);
  }

  public abstract Project getProject();
}
