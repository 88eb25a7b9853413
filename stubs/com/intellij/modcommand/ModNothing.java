// Stand-in for the host platform: a command that does nothing.
package com.intellij.modcommand;

public record ModNothing() implements ModCommand {
}
