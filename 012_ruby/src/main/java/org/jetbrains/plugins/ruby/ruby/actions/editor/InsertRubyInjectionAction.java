/*
 * Inserts an ERB output tag at each caret and leaves the caret between the tag's two inner spaces.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.EditorModificationUtil;

import org.jetbrains.annotations.NotNull;

public class InsertRubyInjectionAction extends RubyEditorAction {
  @Override
  public void execute(@NotNull Caret caret) {
    EditorModificationUtil.insertStringAtCaret(caret.getEditor(), "<%=  %>");
    // The insert leaves the caret at the end of `<%=  %>`, so three columns back passes ` %>` and
    // lands between the spaces.
    caret.moveCaretRelatively(-3, 0, false, true);
  }

  @Override
  public String getId() {
    return "InsertRubyInjection";
  }

  @Override
  public String[] getFileTypes() {
    return new String[]{"ERB"};
  }
}
