// Stand-in for the host platform: an editor action that changes the document, run as a write action.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

public abstract class EditorWriteActionHandler extends EditorActionHandler {
  @Override
  protected void doExecute(Editor editor, Caret caret, DataContext dataContext) {
    ApplicationManager.getApplication().runWriteAction(() -> executeWriteAction(editor, caret, dataContext));
  }

  public abstract void executeWriteAction(Editor editor, Caret caret, DataContext dataContext);
}
