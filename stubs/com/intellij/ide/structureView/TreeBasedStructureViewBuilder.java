// Stand-in for the host platform: makes a structure view from a tree model.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
  public abstract StructureViewModel createStructureViewModel(Editor editor);

  /** The view over the model made for the file editor's text editor; nothing is shown here. */
  public StructureView createStructureView(com.intellij.openapi.fileEditor.FileEditor fileEditor,
                                           com.intellij.openapi.project.Project project) {
    StructureViewModel model =
      createStructureViewModel(fileEditor instanceof com.intellij.openapi.fileEditor.TextEditor textEditor ? textEditor.getEditor() : null);
    return () -> model;
  }

  public boolean isRootNodeShown() {
    return true;
  }
}
