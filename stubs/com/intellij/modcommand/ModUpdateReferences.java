// Stand-in for the host platform: a command that updates references after a change.
package com.intellij.modcommand;

public record ModUpdateReferences(Object file, String oldText, Object oldRange, Object newRange) implements ModCommand {
}
