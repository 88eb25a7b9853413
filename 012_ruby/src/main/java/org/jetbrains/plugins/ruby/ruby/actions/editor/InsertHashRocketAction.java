/*
 * Inserts the Ruby hash separator ` => ` at each caret in the editor.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.EditorModificationUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InsertHashRocketAction extends RubyEditorAction {
  @Override
  public void execute(@NotNull Caret caret) {
    EditorModificationUtil.insertStringAtCaret(caret.getEditor(), " => ");
  }

  @Override
  public String getId() {
    return "InsertHashRocket";
  }

  /**
   * Null means no file type list, so the base class enables this action only for Ruby files or
   * when no file is known.
   */
  @Override
  public String @Nullable [] getFileTypes() {
    return null;
  }
}
