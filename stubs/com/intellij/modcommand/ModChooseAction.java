// Stand-in for the host platform: a command that lets the user choose one of several actions.
package com.intellij.modcommand;

public record ModChooseAction(String title, java.util.List<Object> actions) implements ModCommand {
}
