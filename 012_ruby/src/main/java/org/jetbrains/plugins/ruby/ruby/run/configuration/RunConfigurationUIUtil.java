package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.RawCommandLineEditor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pieces shared by the Ruby run configuration editors.
 */
public final class RunConfigurationUIUtil {
  private RunConfigurationUIUtil() {
  }

  /** A labelled command-line field; the field is also handed out through the ref. */
  @NotNull
  public static LabeledComponent<RawCommandLineEditor> createRawEditorComponent(@NotNull Ref<? super RawCommandLineEditor> editorRef,
                                                                                @NotNull String text) {
    RawCommandLineEditor editor = new RawCommandLineEditor();
    // The expanded-editor dialog uses the label text as its caption.
    editor.setDialogCaption(text);
    // The ref hands the field to the caller, who keeps it for reading and writing while placing
    // the labelled component.
    editorRef.set(editor);
    return LabeledComponent.create(editor, text);
  }

  /** Lets the browse button of the field pick one file. */
  public static void addFileChooser(@NotNull String title, @NotNull TextFieldWithBrowseButton field, @Nullable Project project) {
    // Only single files can be picked, and jar contents are excluded. The project may be null.
    field.addBrowseFolderListener(project, FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor().withTitle(title));
  }

  /** The paths one a line, as the test runner reads them from its environment. */
  @NotNull
  public static String joinFilenames(@NotNull List<String> paths) {
    // For example, ["a.rb", "b.rb"] gives "a.rb\nb.rb", and an empty list gives "".
    return String.join("\n", paths);
  }
}
