/*
 * Wraps the editor's duplicate handler. In Ruby files it duplicates the caret line or the selected
 * block directly, and in other files it passes the call to the handler it was built with.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorWriteActionHandler;
import com.intellij.openapi.editor.actions.DuplicateAction;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;

public final class RubyNamedElementDuplicateHandler extends EditorWriteActionHandler {
  /**
   * The handler that was in place before this one; it receives every call made for non-Ruby files.
   */
  private final EditorActionHandler myOriginal;

  public RubyNamedElementDuplicateHandler(EditorActionHandler original) {
    myOriginal = original;
  }

  @Override
  public void executeWriteAction(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
    PsiFile psiFile = dataContext.getData(CommonDataKeys.PSI_FILE);
    if (psiFile instanceof RFileImpl) {
      // This call takes only the editor, so the caret argument is not used in Ruby files.
      DuplicateAction.duplicateLineOrSelectedBlockAtCaret(editor);
    }
    else {
      myOriginal.execute(editor, caret, dataContext);
    }
  }
}
