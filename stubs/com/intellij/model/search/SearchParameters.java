// Stand-in for the host platform: what a search looks for, run by the searchers registered for its class.
package com.intellij.model.search;

import com.intellij.openapi.project.Project;

public interface SearchParameters<R> {
  Project getProject();

  /** Whether what is searched for still exists. */
  boolean areValid();
}
