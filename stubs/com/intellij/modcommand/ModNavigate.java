// Stand-in for the host platform: a command that moves the caret and selection in a file.
package com.intellij.modcommand;

public record ModNavigate(Object file, int selectionStart, int selectionEnd, int caret) implements ModCommand {
}
