// Stand-in for the host platform: a command that moves a file.
package com.intellij.modcommand;

public record ModMoveFile(Object file, Object targetFile) implements ModCommand {
}
