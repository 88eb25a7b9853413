/*
 * Shared code for the generator options pane. It copies the six general flags and the environment
 * between GeneratorOptions and the pane's check boxes and combo box, in both directions. It also
 * builds the switch string from the boxes and opens a generated file. initOptionsCheckBoxes and
 * saveSettings copy the same values in opposite directions, so a new flag needs a line in both and
 * a switch in calcGeneralOptionsString.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JCheckBox;

public final class GeneratorsUtil {
  private GeneratorsUtil() {
  }

  /**
   * Opens a generated file, given relative to the application home, in an editor; a file that was not
   * generated is skipped.
   */
  public static void openFileInEditor(@NotNull Project project, @Nullable String relativePath, @NotNull String applicationHomePath) {
    if (relativePath == null) return;
    // The path is refreshed first, so that a file the generator has just written is found. For
    // example, home "/app" and "app/models/user.rb" give "/app/app/models/user.rb"; a file that
    // does not exist gives null and nothing opens.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(applicationHomePath + "/" + relativePath);
    if (file != null) {
      FileEditorManager.getInstance(project).openFile(file, true);
    }
  }

  /** Shows the stored general generator flags and environment in the options pane. */
  public static void initOptionsCheckBoxes(@NotNull JCheckBox pretend, @NotNull JCheckBox force, @NotNull JCheckBox skip,
                                           @NotNull JCheckBox backtrace, @NotNull JCheckBox svn, @NotNull JCheckBox git,
                                           @NotNull ComboBox environment, @NotNull GeneratorOptions options) {
    pretend.setSelected(options.PRETEND);
    force.setSelected(options.FORCE);
    skip.setSelected(options.SKIP);
    backtrace.setSelected(options.BACK_TRACE);
    svn.setSelected(options.SVN);
    git.setSelected(options.GIT);
    // A null stored environment leaves the combo box's current selection in place.
    if (options.ENVIRONMENT != null) environment.setSelectedItem(options.ENVIRONMENT);
  }

  /** The generator script switches of the selected general flags, each followed by a space. */
  public static @NotNull String calcGeneralOptionsString(@NotNull JCheckBox backtrace, @NotNull JCheckBox force,
                                                         @NotNull JCheckBox pretend, @NotNull JCheckBox skip,
                                                         @NotNull JCheckBox svn, @NotNull JCheckBox git) {
    // The switches come in a fixed order: with force and git selected the result is "--force --git
    // ", and with none selected it is empty. The trailing space lets callers append the next
    // argument directly.
    StringBuilder args = new StringBuilder();
    if (backtrace.isSelected()) args.append("--backtrace ");
    if (force.isSelected()) args.append("--force ");
    if (pretend.isSelected()) args.append("--pretend ");
    if (skip.isSelected()) args.append("--skip ");
    if (svn.isSelected()) args.append("--svn ");
    if (git.isSelected()) args.append("--git ");
    return args.toString();
  }

  /** Stores the general flags and environment shown in the options pane. */
  public static void saveSettings(@NotNull JCheckBox pretend, @NotNull JCheckBox force, @NotNull JCheckBox skip,
                                  @NotNull JCheckBox backtrace, @NotNull JCheckBox svn, @NotNull JCheckBox git,
                                  @NotNull ComboBox environment, @NotNull GeneratorOptions options, Project project) {
    options.PRETEND = pretend.isSelected();
    options.FORCE = force.isSelected();
    options.SKIP = skip.isSelected();
    options.BACK_TRACE = backtrace.isSelected();
    options.SVN = svn.isSelected();
    options.GIT = git.isSelected();
    // The combo box items are strings. A null selection stores null, which initOptionsCheckBoxes
    // then skips on the next load.
    options.ENVIRONMENT = (String)environment.getSelectedItem();
  }
}
