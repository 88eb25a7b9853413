// Stand-in for the host platform: one run of the whole-scope inspections.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface GlobalInspectionContext {
  Project getProject();

  /** The run's extension of the plugin that registered the key, or null. */
  <T> T getExtension(com.intellij.openapi.util.Key<T> key);
}
