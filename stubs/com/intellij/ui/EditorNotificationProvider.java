// Stand-in for the host platform: gives the banner to show over the editors of a file, if any.
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.util.function.Function;

public interface EditorNotificationProvider {
  /** Makes the banner for an editor of the file; null when the file gets none. */
  Function<? super FileEditor, ? extends JComponent> collectNotificationData(Project project, VirtualFile file);
}
