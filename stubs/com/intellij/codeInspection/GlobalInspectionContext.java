// Stand-in for the host platform: one run of the whole-scope inspections.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface GlobalInspectionContext {
  Project getProject();
}
