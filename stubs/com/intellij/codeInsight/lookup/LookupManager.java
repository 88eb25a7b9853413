// Stand-in for the host platform: the completion list shown in a project's editors.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.project.Project;

public class LookupManager {
  private static final LookupManager INSTANCE = new LookupManager();

  public static LookupManager getInstance(Project project) {
    // The project is ignored in this stub: one instance serves all, while the platform keeps one
    // per project.
    return INSTANCE;
  }

  /** The completion list being shown; no editor shows one here, so null. */
  public Lookup getActiveLookup() {
    return null;
  }
}
