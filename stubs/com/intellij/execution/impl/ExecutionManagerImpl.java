// Stand-in for the host platform: the runs of a project.
package com.intellij.execution.impl;

import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

import java.util.List;

public final class ExecutionManagerImpl {
  private ExecutionManagerImpl() {
  }

  /** The run contents shown for the project: none, as there is no run tool window here. */
  public static List<RunContentDescriptor> getAllDescriptors(Project project) {
    return List.of();
  }
}
