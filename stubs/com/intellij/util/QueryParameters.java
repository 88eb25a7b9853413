// Stand-in for the host platform: the parameters of a search.
package com.intellij.util;

import com.intellij.openapi.project.Project;

public interface QueryParameters {
  Project getProject();

  boolean isQueryValid();
}
