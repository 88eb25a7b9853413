package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * A runner that needs the project when a process is started for no module.
 */
public interface ProjectAwareRubyRunner extends RubyRunner {
  /**
   * Gives the runner the project it cannot reach through a module.
   */
  void setProject(@NotNull Project project);
}
