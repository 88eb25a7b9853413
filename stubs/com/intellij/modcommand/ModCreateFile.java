// Stand-in for the host platform: a command that creates a file.
package com.intellij.modcommand;

public record ModCreateFile(Object file, String content) implements ModCommand {
}
