/*
 * Shows a RakeActionPanel in a modal platform dialog, filling the panel from the existing run
 * configuration first and returning how the dialog was closed.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RakeDialogs {
  private RakeDialogs() {
  }

  /**
   * Shows the panel, filled from the existing run configuration, in a modal dialog; returns the
   * dialog's exit code, 0 when accepted.
   */
  public static int showDialog(@NotNull Module module,
                               @NlsContexts.DialogTitle @NotNull String title,
                               @NotNull RakeActionPanel panel,
                               @Nullable RunnerAndConfigurationSettings runSettings) {
    // The panel is filled before the dialog is built, so its widgets already hold the
    // configuration's values when they appear.
    panel.initBeforeShow(runSettings);
    DialogWrapper dialog = new DialogWrapper(module.getProject(), true) {
      {
        setTitle(title);
        // init() runs after setTitle inside the initializer. It builds the dialog's content
        // through createCenterPanel, which hands over the panel's own component.
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return panel.getContentPane();
      }

      @Override
      public JComponent getPreferredFocusedComponent() {
        return panel.getPreferredFocusedComponent();
      }
    };
    // show returns only once the modal dialog has closed, so the exit code read next reflects how
    // it closed.
    dialog.show();
    return dialog.getExitCode();
  }
}
