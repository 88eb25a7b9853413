// Stand-in for the host platform: a change an intention or fix makes, described as data for an executor to perform.
package com.intellij.modcommand;

public sealed interface ModCommand permits ModCompositeCommand, ModUpdateSystemOptions, ModShowConflicts, ModEditOptions, ModUpdateFileText, ModCreateFile, ModDeleteFile, ModMoveFile, ModCopyToClipboard, ModOpenUrl, ModChooseAction, ModNavigate, ModUpdateReferences, ModDisplayMessage, ModHighlight, ModNothing, ModStartTemplate, ModStartRename {
  /** A command that shows [message] as an error and changes nothing. */
  static ModCommand error(String message) {
    return new ModDisplayMessage(message, true);
  }
}
