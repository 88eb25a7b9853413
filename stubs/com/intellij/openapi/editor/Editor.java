// Stand-in for the host platform: a text editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  Document getDocument();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();

  JComponent getComponent();

  JComponent getContentComponent();

  boolean isDisposed();

  EditorSettings getSettings();
}
