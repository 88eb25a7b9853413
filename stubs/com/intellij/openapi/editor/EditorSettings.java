// Stand-in for the host platform: the settings of one editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface EditorSettings {
  /** The column of the right margin. */
  int getRightMargin(Project project);

  /** Whether variables are renamed in the editor itself rather than in a dialog (the default). */
  default boolean isVariableInplaceRenameEnabled() {
    return true;
  }
}
