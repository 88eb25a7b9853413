// Stand-in for the host platform: a project's project view (no window shows it here).
package com.intellij.ide.projectView;

import com.intellij.openapi.project.Project;

public class ProjectView {
  private static final com.intellij.openapi.util.Key<ProjectView> KEY = com.intellij.openapi.util.Key.create("ProjectView");

  public static ProjectView getInstance(Project project) {
    ProjectView view = project.getUserData(KEY);
    if (view == null) {
      view = new ProjectView();
      project.putUserData(KEY, view);
    }
    return view;
  }

  /** Redraws the view's tree; there is no tree here. */
  public void refresh() {
  }
}
