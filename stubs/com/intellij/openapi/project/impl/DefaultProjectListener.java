// Stand-in for the host platform: hears the default project's implementation created.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;

public interface DefaultProjectListener {
  void defaultProjectImplCreated(Project defaultProject);
}
