// Stand-in for the host platform: TrustedProjects (whether a project's own scripts and tools may be run). The launcher
// opens only the project folder it is given, so projects opened here are trusted.
package com.intellij.ide.trustedProjects;

import com.intellij.openapi.project.Project;

public final class TrustedProjects {
  private TrustedProjects() {
  }

  public static boolean isProjectTrusted(Project project) {
    return true;
  }
}
