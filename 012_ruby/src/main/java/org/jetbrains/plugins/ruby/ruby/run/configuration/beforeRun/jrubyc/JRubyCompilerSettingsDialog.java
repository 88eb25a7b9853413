/*
 * Shows the jrubyc settings panel, built for a compile-before-run task, in a dialog and returns
 * what the user entered. showDialog is the only way in: it builds the dialog and reads the panel
 * only after OK.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun.jrubyc;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.compiler.JRubyCompilerSettings;
import org.jetbrains.plugins.ruby.ruby.compiler.JRubyCompilerSettingsPanel;

/**
 * Asks for the options of compiling with jrubyc before a run.
 */
final class JRubyCompilerSettingsDialog extends DialogWrapper {
  private final JRubyCompilerSettingsPanel myPanel;

  private JRubyCompilerSettingsDialog(@NotNull Project project, @NotNull JRubyCompileBeforeRunTask task) {
    super(project, true);
    myPanel = new JRubyCompilerSettingsPanel(project, task);
    setTitle(RBundle.message("run.configuration.before.run.jruby.compiler.settings.title"));
    // init() builds the window and calls createCenterPanel, so myPanel and the title have to be
    // set before it.
    init();
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    return myPanel.getMainPanel();
  }

  /** The options the user entered, or null when the dialog was cancelled. */
  static @Nullable JRubyCompilerSettings showDialog(@NotNull Project project, @NotNull JRubyCompileBeforeRunTask task) {
    JRubyCompilerSettingsDialog dialog = new JRubyCompilerSettingsDialog(project, task);
    // showAndGet returns only after the dialog closes and is true only for OK. The panel's apply()
    // result is returned then; a cancel gives null without reading the panel.
    return dialog.showAndGet() ? dialog.myPanel.apply() : null;
  }
}
