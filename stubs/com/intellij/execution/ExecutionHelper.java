// Stand-in for the host platform: shows errors of a run. There is no errors tool window here: each is logged.
package com.intellij.execution;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;

public final class ExecutionHelper {
  private static final Logger LOG = Logger.getInstance(ExecutionHelper.class);

  private ExecutionHelper() {
  }

  public static void showErrors(Project project, List<? extends Exception> errors, String tabDisplayName, VirtualFile file) {
    for (Exception error : errors) {
      LOG.warn(tabDisplayName + ": " + error.getMessage());
    }
  }
}
