// Stand-in for the host platform: a command that shows conflicts and asks whether to go on.
package com.intellij.modcommand;

public record ModShowConflicts(java.util.Map<Object, Object> conflicts, ModCommand nextStep) implements ModCommand {
}
