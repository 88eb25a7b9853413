// Stand-in for the host platform: an intention that can also be offered as a hint.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;

public interface HintAction extends IntentionAction {
  boolean showHint(Editor editor);
}
