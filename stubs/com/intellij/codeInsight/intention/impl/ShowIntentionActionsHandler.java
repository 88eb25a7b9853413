// Stand-in for the host platform: runs an intention the user chose, if it is available there.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class ShowIntentionActionsHandler {
  private ShowIntentionActionsHandler() {
  }

  /** Runs the intention when it is available in the file; true when it ran. */
  public static boolean chooseActionAndInvoke(PsiFile file, Editor editor, IntentionAction action, String text) {
    // Only the given file is tried in this stub, with no command or write action; the platform
    // also tries the injected fragment at the caret and wraps the run in a command.
    if (!action.isAvailable(file.getProject(), editor, file)) return false;
    action.invoke(file.getProject(), editor, file);
    return true;
  }
}
