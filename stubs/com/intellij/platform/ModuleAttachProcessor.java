// Stand-in for the host platform: the module of the project that was opened first (others may be attached).
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

public final class ModuleAttachProcessor {
  private ModuleAttachProcessor() {
  }

  /** The first module of the project, or null without modules. */
  public static Module getPrimaryModule(Project project) {
    // This stub takes the first module, while the platform looks for the module in the project's
    // base directory.
    Module[] modules = ModuleManager.getInstance(project).getModules();
    return modules.length > 0 ? modules[0] : null;
  }
}
