// Stand-in for the host platform: a text editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  Document getDocument();

  /** The project of the editor's file, or null. */
  Project getProject();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();

  ScrollingModel getScrollingModel();

  JComponent getComponent();

  JComponent getContentComponent();

  boolean isDisposed();

  EditorSettings getSettings();
}
