// Stand-in for the host platform: makes documents and editors. No editor is open here, so the editor lists are empty.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

import java.util.stream.Stream;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();

  public static EditorFactory getInstance() {
    return INSTANCE;
  }

  /** A document holding the text, tied to no file. */
  public Document createDocument(CharSequence text) {
    return new DocumentImpl(text, false);
  }

  /** The open editors of the document in the project. */
  public Stream<Editor> editors(Document document, Project project) {
    return Stream.empty();
  }
}
