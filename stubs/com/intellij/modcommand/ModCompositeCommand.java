// Stand-in for the host platform: a command that a sequence of commands run in order.
package com.intellij.modcommand;

public record ModCompositeCommand(java.util.List<ModCommand> commands) implements ModCommand {
}
