package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.RawCommandLineEditor;

import org.jetbrains.annotations.NotNull;

/**
 * Pieces of the run configuration editors.
 */
public final class RunConfigurationUIUtil {
  private RunConfigurationUIUtil() {
  }

  /**
   * A command line editor under the label text; the editor is also handed back through the ref.
   */
  public static @NotNull LabeledComponent<RawCommandLineEditor> createRawEditorComponent(@NotNull Ref<? super RawCommandLineEditor> editorRef,
                                                                                        @NotNull String text) {
    RawCommandLineEditor editor = new RawCommandLineEditor();
    editorRef.set(editor);
    return LabeledComponent.create(editor, text);
  }
}
