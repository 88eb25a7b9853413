/*
 * Shows a modal dialog where the user edits the full Rake task command for a before-run step, and
 * returns the edited text. The static showDialog builds the dialog, and its init call triggers
 * createCenterPanel, which builds a RakeBeforeRunSettingsPanel from the project, module and
 * current command. After OK, the command is read back from that panel. In unit-test mode or a
 * headless environment no dialog is shown and null is returned, the same as a cancel.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public class RakeBeforeRunSettingsDialog extends DialogWrapper {
  @NotNull private final Project myProject;
  @Nullable private final Module myModule;
  @Nullable private final String myTaskFullCmd;
  private RakeBeforeRunSettingsPanel myContentPane;

  protected RakeBeforeRunSettingsDialog(@NotNull Project project, @Nullable Module module, @Nullable String taskFullCmd) {
    super(project);
    myProject = project;
    myModule = module;
    myTaskFullCmd = taskFullCmd;
    setTitle(RBundle.message("run.configuration.before.run.rake.settings.dialog.title"));
    // init must come after the fields are assigned, because it calls createCenterPanel, which
    // reads them.
    init();
  }

  protected JComponent createCenterPanel() {
    myContentPane = new RakeBeforeRunSettingsPanel(myProject, myModule, myTaskFullCmd);
    return myContentPane.getContentPane();
  }

  public JComponent getPreferredFocusedComponent() {
    return myContentPane.getPreferredFocusedComponent();
  }

  @Override
  protected void dispose() {
    super.dispose();
    Disposer.dispose(myContentPane);
  }

  @Nullable
  public static String showDialog(@NotNull final Project project, @Nullable Module module, @Nullable String taskFullCmd) {
    Application application = ApplicationManager.getApplication();
    if (!application.isUnitTestMode() && !application.isHeadlessEnvironment()) {
      final RakeBeforeRunSettingsDialog dialog = new RakeBeforeRunSettingsDialog(project, module, taskFullCmd);
      dialog.show();
      // Cancel leaves the result null, and configureTask treats null as clearing the command.
      if (dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE) {
        // The panel trims the text, so whitespace-only input comes back as an empty string, which
        // configureTask also treats as no command.
        return dialog.myContentPane.getTaskFullCmd();
      }
    }
    return null;
  }
}
