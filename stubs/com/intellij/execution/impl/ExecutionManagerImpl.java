// Stand-in for the host platform: the runs of a project.
package com.intellij.execution.impl;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ExecutionManagerImpl {
  private static final Map<Project, List<RunContentDescriptor>> DESCRIPTORS = new WeakHashMap<>();

  private ExecutionManagerImpl() {
  }

  /** The run contents shown for the project, oldest first. */
  public static List<RunContentDescriptor> getAllDescriptors(Project project) {
    synchronized (DESCRIPTORS) {
      return new ArrayList<>(DESCRIPTORS.getOrDefault(project, List.of()));
    }
  }

  /**
   * Shows the content of a run that started (there is no run tool window here: it is kept with the project's), starts
   * its process and tells the run's callback.
   */
  public static void showRunContent(ExecutionEnvironment environment, RunContentDescriptor descriptor) {
    if (descriptor != null) showRunContent(environment.getProject(), descriptor);
    if (environment.getCallback() != null) environment.getCallback().processStarted(descriptor);
  }

  /** Shows the content of a run in the project and starts its process. */
  public static void showRunContent(Project project, RunContentDescriptor descriptor) {
    synchronized (DESCRIPTORS) {
      DESCRIPTORS.computeIfAbsent(project, p -> new ArrayList<>()).add(descriptor);
    }
    if (descriptor.getProcessHandler() != null) descriptor.getProcessHandler().startNotify();
  }
}
