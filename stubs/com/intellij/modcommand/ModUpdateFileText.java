// Stand-in for the host platform: a command that replaces a file's text.
package com.intellij.modcommand;

public record ModUpdateFileText(Object file, String oldText, String newText) implements ModCommand {
}
