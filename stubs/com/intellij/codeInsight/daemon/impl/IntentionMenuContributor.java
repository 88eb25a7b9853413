// Stand-in for the host platform: adds actions to the intention (Alt+Enter) menu at a place in an editor.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface IntentionMenuContributor {
  void collectActions(Editor hostEditor, PsiFile hostFile, ShowIntentionsPass.IntentionsInfo intentions, int passIdToShowIntentionsFor,
                      int offset);
}
