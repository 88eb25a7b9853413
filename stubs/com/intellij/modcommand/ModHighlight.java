// Stand-in for the host platform: a command that highlights ranges in a file.
package com.intellij.modcommand;

public record ModHighlight(Object file, java.util.List<Object> highlightInfo) implements ModCommand {
}
