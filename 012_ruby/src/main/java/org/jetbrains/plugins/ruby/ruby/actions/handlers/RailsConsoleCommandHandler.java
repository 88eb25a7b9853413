/*
 * Claims any command line that begins with rails console, so trailing arguments after it still
 * match, but a leading space does not.
 */
package org.jetbrains.plugins.ruby.ruby.actions.handlers;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class RailsConsoleCommandHandler extends IrbCommandHandlerBase {
  @Override
  public boolean isMatched(@NotNull final Project project, @NotNull final String commandLine) {
    return commandLine.startsWith("rails console");
  }

}
