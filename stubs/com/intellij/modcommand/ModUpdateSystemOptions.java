// Stand-in for the host platform: a command that changes IDE options.
package com.intellij.modcommand;

public record ModUpdateSystemOptions(java.util.List<Object> options) implements ModCommand {
}
