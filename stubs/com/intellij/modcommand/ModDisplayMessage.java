// Stand-in for the host platform: a command that shows a message.
package com.intellij.modcommand;

public record ModDisplayMessage(String messageText, boolean error) implements ModCommand {
}
