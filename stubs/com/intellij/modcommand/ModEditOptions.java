// Stand-in for the host platform: a command that edits an inspection's options in a dialog.
package com.intellij.modcommand;

public record ModEditOptions(String title, ModCommand nextStep) implements ModCommand {
}
