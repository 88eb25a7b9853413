// Stand-in for the host platform: a command that starts a live template.
package com.intellij.modcommand;

public record ModStartTemplate(Object file, java.util.List<Object> fields, ModCommand templateFinishFunction) implements ModCommand {
}
