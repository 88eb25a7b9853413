// Stand-in for the host platform: a command that copies text to the clipboard.
package com.intellij.modcommand;

public record ModCopyToClipboard(String content) implements ModCommand {
}
