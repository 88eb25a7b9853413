// Stand-in for the host platform: makes documents and editors.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.DocumentImpl;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();

  public static EditorFactory getInstance() {
    return INSTANCE;
  }

  /** A document holding the text, tied to no file. */
  public Document createDocument(CharSequence text) {
    return new DocumentImpl(text, false);
  }
}
