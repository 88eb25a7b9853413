// Stand-in for the host platform: adjusts a command typed into Run Anything before it runs; registered as runAnything.commandCustomizer extensions.
package com.intellij.ide.actions.runAnything.commands;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class RunAnythingCommandCustomizer {
  public static final ExtensionPointName<RunAnythingCommandCustomizer> EP_NAME = ExtensionPointName.create("com.intellij.runAnything.commandCustomizer");

  public GeneralCommandLine customizeCommandLine(VirtualFile workDirectory, DataContext dataContext, GeneralCommandLine commandLine) {
    return commandLine;
  }
}
