// Stand-in for the host platform: an intention or fix that describes its change as a command.
package com.intellij.modcommand;

public interface ModCommandAction {
  String getFamilyName();

  ModCommand perform(ActionContext context);
}
