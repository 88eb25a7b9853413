// Stand-in for the host platform: Run Anything helpers.
package com.intellij.ide.actions.runAnything;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.util.Objects;

public final class RunAnythingUtil {
  private RunAnythingUtil() {
  }

  /** The project Run Anything was opened in. */
  public static Project fetchProject(DataContext dataContext) {
    return Objects.requireNonNull(CommonDataKeys.PROJECT.getData(dataContext));
  }
}
