/*
 * Claims a console command line only when it is exactly irb; any arguments, flags or extra spaces
 * stop it from matching.
 */
package org.jetbrains.plugins.ruby.ruby.actions.handlers;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class IrbCommandHandler extends IrbCommandHandlerBase {
  @Override
  public boolean isMatched(@NotNull final Project project, @NotNull final String commandLine) {
    return commandLine.equals("irb");
  }
}
