// Stand-in for the host platform: a command that deletes a file.
package com.intellij.modcommand;

public record ModDeleteFile(Object file) implements ModCommand {
}
