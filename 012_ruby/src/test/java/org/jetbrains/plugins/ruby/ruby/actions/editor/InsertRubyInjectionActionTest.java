/*
 * Runs the Ruby injection insert action on a proxy editor whose document and caret are real enough
 * to edit, then checks the inserted tag and where the caret ends up.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class InsertRubyInjectionActionTest {
  /**
   * With the caret at offset 3, the tag goes between "<p>" and "</p>".
   */
  private final Document myDocument = new DocumentImpl("<p></p>", false);
  private int myOffset = 3;

  @Test
  void theTagIsInsertedWithTheCaretInside() {
    new InsertRubyInjectionAction().execute(editor());
    assertEquals("<p><%=  %></p>", myDocument.getText());
    // The caret lands after "<%= ": 3 for "<p>" plus 4 gives 7, which is between the two spaces.
    assertEquals(7, myOffset);
  }

  private Editor editor() {
    // An array holds the editor so the caret, made before the proxy exists, can still return it.
    Editor[] editor = new Editor[1];
    // The caret and the caret model share one offset field, so a move through either one is
    // visible to the test.
    Caret caret = new Caret() {
      public int getOffset() { return myOffset; }
      public void moveToOffset(int offset) { myOffset = offset; }
      public Editor getEditor() { return editor[0]; }
    };
    CaretModel caretModel = new CaretModel() {
      public int getOffset() { return myOffset; }
      public void moveToOffset(int offset) { myOffset = offset; }
      public Caret getCurrentCaret() { return caret; }
    };
    // Only getDocument and getCaretModel are answered; any other editor call returns null.
    editor[0] = (Editor)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Editor.class}, (proxy, method, args) ->
      switch (method.getName()) {
        case "getDocument" -> myDocument;
        case "getCaretModel" -> caretModel;
        default -> null;
      });
    return editor[0];
  }
}
